/*
 * A seek bar shown vertically by swapping width and height when measuring and sizing, then
 * rotating the canvas before the base class draws. Touch Y is mapped to progress with the top as
 * max. Every progress change re-runs the swapped size change so the base class recomputes its
 * track for the rotated bounds.
 */
package velnetra.app.mirror.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class VerticalSeekBar extends AppCompatSeekBar {

    public VerticalSeekBar(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public void refreshRotatedSize() {
        // Passes height as width, so the base class lays its track out along the view's tall side.
        super.onSizeChanged(getHeight(), getWidth(), 0, 0);
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The -90 degree rotation moves the drawing above the view, and translating by -height
        // brings it back, so the base class draws bottom to top.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);

        super.onDraw(canvas);
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are swapped and the result swapped back: a 60 x 400 slot is measured by the
        // base as 400 wide and 60 tall, then reported as 60 x 400.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int progress = 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                // With max 100 and height 400, a touch at Y 100 gives 100 - 25 = 75; the top gives
                // max and the bottom gives 0, and setProgress clamps values outside the range.
                progress = this.getMax() -
                        (int) (this.getMax() * event.getY() / getHeight());
                // Draw progress
                setProgress(progress);
                progress = getProgress();
                refreshRotatedSize();
                break;
        }
        // Consumes every event while enabled so the whole gesture keeps arriving here.
        return true;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        refreshRotatedSize();
    }
}

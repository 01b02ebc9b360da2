/*
 * A frame layout whose height is derived from its width divided by an integer ratio, so it is
 * square by default. setRatioWidthHeight changes the ratio and re-measures at once if a width is
 * already known.
 */
package velnetra.app.mirror.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {

    /**
     * Must be positive because measuring divides the width by it; 2 gives a box half as tall as
     * wide.
     */
    public int ratio = 1;

    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is width / ratio with the width's mode: width EXACTLY 600 and ratio 2
        // gives height EXACTLY 300, and under AT_MOST the height is capped at 300.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(widthMeasureSpec)/ratio, MeasureSpec.getMode(widthMeasureSpec)));
    }

    public void setRatioWidthHeight(int ratio) {
        this.ratio = ratio;
        int w = getMeasuredWidth();
        // Re-measures and asks for a new layout only once a width exists. Otherwise the new ratio
        // applies on the next onMeasure.
        if(w > 0){
            measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(w/this.ratio, MeasureSpec.EXACTLY));
            requestLayout();
        }
    }
}

// Stand-in for the colour picker library's ColorPickerView: a hue/saturation wheel drawn as rings of dots
// (density rings) at the current lightness; a touch picks the colour under it and reports it.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends View {
    /** The view's tag, so a test finds it in the dialog with findViewWithTag(ColorPickerView.TAG). */
    public static final String TAG = "ColorPickerView";

    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnColorSelectedListener> listeners = new ArrayList<>();
    private final float[] hsv = {0f, 0f, 1f};
    private int density = 10;
    private WHEEL_TYPE wheelType = WHEEL_TYPE.FLOWER;

    public ColorPickerView(Context context) {
        super(context);
        setTag(TAG);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidate();
    }

    public void setWheelType(WHEEL_TYPE wheelType) {
        this.wheelType = wheelType;
        invalidate();
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        listeners.add(listener);
    }

    /** Shows color: its hue and saturation on the wheel, its value as the lightness. */
    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    /** Lightness (HSV value) from 0 to 1; the colour shown changes with it. */
    public void setLightness(float lightness) {
        hsv[2] = Math.max(0f, Math.min(1f, lightness));
        invalidate();
        notifyListeners();
    }

    public float getLightness() {
        return hsv[2];
    }

    public int getSelectedColor() {
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = getDefaultSize(Math.round(240 * getResources().getDisplayMetrics().density), widthMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            size = Math.min(size, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        float step = radius / (density - 0.5f);
        float dot = step * (wheelType == WHEEL_TYPE.FLOWER ? 0.55f : 0.45f);
        float[] sample = new float[3];
        paint.setStyle(Paint.Style.FILL);
        for (int ring = 0; ring < density; ring++) {
            float ringRadius = ring * step;
            int count = ring == 0 ? 1 : ring * 6;
            for (int i = 0; i < count; i++) {
                double angle = 2 * Math.PI * i / count;
                sample[0] = (float) Math.toDegrees(angle);
                sample[1] = ring / (density - 1f);
                sample[2] = hsv[2];
                paint.setColor(Color.HSVToColor(sample));
                canvas.drawCircle(cx + ringRadius * (float) Math.cos(angle), cy - ringRadius * (float) Math.sin(angle), dot, paint);
            }
        }
        double selectedAngle = Math.toRadians(hsv[0]);
        float selectedRadius = hsv[1] * (density - 1) * step;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dot / 3);
        paint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(cx + selectedRadius * (float) Math.cos(selectedAngle), cy - selectedRadius * (float) Math.sin(selectedAngle), dot, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f;
        float dy = getHeight() / 2f - event.getY();
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float wheelRadius = radius * (density - 1) / (density - 0.5f);
        hsv[0] = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        hsv[1] = wheelRadius <= 0 ? 0f : Math.min(1f, (float) Math.hypot(dx, dy) / wheelRadius);
        invalidate();
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            notifyListeners();
        }
        return true;
    }

    private void notifyListeners() {
        int color = getSelectedColor();
        for (OnColorSelectedListener listener : listeners) {
            listener.onColorSelected(color);
        }
    }
}

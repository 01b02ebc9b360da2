/*
 * Turns drags on the camera preview into seek bar changes: horizontal moves drive the brightness
 * bar, vertical moves the zoom bar, and a double tap flips the light toggle. While the capture
 * views are showing, all three gestures are ignored. onTouchDown sets both start values back to
 * -1, which means "not captured yet". The first move of a drag then records the bar's current
 * progress, and later moves are offset from it. Each range is 80% of its bar's width or height. It
 * is computed on the first move and cached, and onTouchDown does not clear it. Example: width 500
 * gives a range of 400. A move of 100 gives a rate of 0.25, so with a max of 100 and a start of 40
 * the progress becomes 65, clamped to 0..max.
 */
package app.listener;

import android.content.Context;
import android.view.MotionEvent;

import app.mirror.camera.GestureTouchListener;
import velnetra.app.mirror.view.activity.ActMain;

public class BrightnessZoomGestureListener extends GestureTouchListener {

    public final ActMain activity;
    public int startBrightness = -1;
    public int startZoom = -1;
    public float zoomRange = -1;
    public float brightnessRange = -1;

    public BrightnessZoomGestureListener(ActMain activity, Context context) {
        this.activity = activity;

    }

    @Override
    public void onHorizontalMove(float moved) {
        // Prevent overlapping with capture progress
        if (ActMain.isCaptureViewsVisibleFor(activity)) return;

        if (brightnessRange < 0)
            brightnessRange = 0.8f * activity.mSeekBarBrightness.getWidth();
        float movedRate = (moved / brightnessRange);
        if (startBrightness < 0) startBrightness = activity.mSeekBarBrightness.getProgress();
        int newProgress = (int) ((startBrightness + (movedRate * activity.mSeekBarBrightness.getMax())));
        if (newProgress > activity.mSeekBarBrightness.getMax()) {
            newProgress = activity.mSeekBarBrightness.getMax();
        } else if (newProgress < 0) {
            newProgress = 0;
        }
        activity.mSeekBarBrightness.setProgress(newProgress);
    }

    @Override
    public void onTouchDown(MotionEvent e) {
        // Hide controls
        ActMain.setControlsVisibleFor(activity, false);

        startBrightness = -1;
        startZoom = -1;
    }

    @Override
    public void onVerticalMove(float moved) {
        // The sign is flipped so a negative vertical move raises the zoom and a positive one
        // lowers it.
        moved = -moved;
        // Prevent overlapping with capture progress
        if (ActMain.isCaptureViewsVisibleFor(activity)) return;

        if (zoomRange < 0) zoomRange = 0.8f * activity.mSeekBarZoom.getHeight();
        float movedRate = (moved / zoomRange);
        if (startZoom < 0) startZoom = activity.mSeekBarZoom.getProgress();
        int newProgress = (int) ((startZoom + (movedRate * activity.mSeekBarZoom.getMax())));
        if (newProgress > activity.mSeekBarZoom.getMax()) {
            newProgress = activity.mSeekBarZoom.getMax();
        } else if (newProgress < 0) {
            newProgress = 0;
        }
        activity.mSeekBarZoom.setProgress(newProgress);
    }

    @Override
    public void onDoubleTap(MotionEvent e) {
        try {
            // Prevent overlapping with capture progress
            if (ActMain.isCaptureViewsVisibleFor(activity)) return;

            activity.mToggleButtonLight.setChecked(!activity.mToggleButtonLight.isChecked());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}

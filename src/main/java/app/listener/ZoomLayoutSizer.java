/*
 * Makes the zoom seek bar's height equal to the brightness seek bar's width.
 */
package app.listener;

import android.view.ViewGroup;

import velnetra.app.mirror.view.activity.ActMain;

public class ZoomLayoutSizer implements Runnable {

    public final ActMain activity;

    public ZoomLayoutSizer(ActMain activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A width of 0 means the brightness bar has no size yet, and the zoom bar is then left
        // unchanged.
        if (activity.mSeekBarBrightness.getWidth() > 0) {
            ViewGroup.LayoutParams layoutParams = activity.mSeekBarZoom.getLayoutParams();
            layoutParams.height = activity.mSeekBarBrightness.getWidth();
            activity.mSeekBarZoom.setLayoutParams(layoutParams);
        }
    }
}

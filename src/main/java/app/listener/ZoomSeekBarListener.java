/*
 * Applies each zoom seek bar change to the camera and hides the activity's controls.
 */
package app.listener;

import android.widget.SeekBar;

import velnetra.app.mirror.view.activity.ActMain;

public class ZoomSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final ActMain activity;

    public ZoomSeekBarListener(ActMain activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so changes made from code also set the zoom and hide the controls.
        ActMain.setCameraZoomFor(activity, progress);
        activity.setControlsVisible(false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}

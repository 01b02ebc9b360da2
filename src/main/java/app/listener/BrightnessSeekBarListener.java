/*
 * Seek bar listener that passes each progress value straight to ActMain as screen brightness, then
 * hides the on-screen controls. Starting and stopping a touch do nothing.
 */
package app.listener;

import android.widget.SeekBar;

import velnetra.app.mirror.view.activity.ActMain;

public class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final ActMain activity;

    public BrightnessSeekBarListener(ActMain activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar,
                                  int progress,
                                  boolean fromUser) {
        // Every progress change, from the user or from code, applies brightness and hides the
        // controls. fromUser is not checked.
        ActMain.applyScreenBrightnessFor(activity, progress);
        // Because this runs after every step, a drag hides the controls on its first step and
        // keeps them hidden through every later one.
        activity.setControlsVisible(false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

}

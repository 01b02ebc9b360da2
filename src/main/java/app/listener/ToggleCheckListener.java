/*
 * Reacts to a change of the flash toggle: it hides the controls, then turns the flash on or off to
 * match the checked state. An exception from either step is printed and swallowed.
 */
package app.listener;

import android.widget.CompoundButton;

import velnetra.app.mirror.view.activity.ActMain;

public class ToggleCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final ActMain activity;

    public ToggleCheckListener(ActMain activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            // Hide controls
            ActMain.setControlsVisibleFor(activity, false);

            // Set flash mode
            ActMain.setFlashEnabledFor(activity, isChecked);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

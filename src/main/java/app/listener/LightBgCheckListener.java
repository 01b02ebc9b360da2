/*
 * Reacts to a change of the light toggle: it hides the controls, then animates the light
 * background layout to match the new checked state. An exception from either step is printed and
 * swallowed.
 */
package app.listener;

import android.widget.CompoundButton;

import velnetra.app.mirror.view.activity.ActMain;

public class LightBgCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final ActMain activity;

    public LightBgCheckListener(ActMain activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            // Hide controls
            ActMain.setControlsVisibleFor(activity, false);

            // Toggle light background
            ActMain.animateViewPressFor(activity, isChecked, activity.mLayoutRootLightBg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

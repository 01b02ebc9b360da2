/*
 * Animation callbacks that show or hide ActMain's light background around a button press. Each
 * animation gets its own instance, picked by the pressed flag, and each callback acts only for
 * that side, so the two instances never undo each other's work. Repeats do nothing. Hiding uses
 * INVISIBLE rather than GONE, so the layer keeps its place in the layout between presses.
 */
package app.core.mirror.ui.main;

import android.view.View;
import android.view.animation.Animation;

import velnetra.app.mirror.view.activity.ActMain;

/**
 * Used by ActMain.animateViewPressFor on the light background: the press animation shows it as it
 * starts, the release animation hides it once it ends.
 */
public class ViewPressAnimationListener implements Animation.AnimationListener {

    public final ActMain activity;
    /**
     * Fixed when the listener is built: true on the press animation's listener, false on the
     * release one.
     */
    public final boolean pressed;

    public ViewPressAnimationListener(ActMain activity, boolean pressed) {
        this.activity = activity;
        this.pressed = pressed;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (pressed) {
            activity.mLayoutRootLightBg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!pressed) {
            activity.mLayoutRootLightBg.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

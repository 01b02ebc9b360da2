/*
 * Holds the color activity so that this object can serve as its color-selection listener under the
 * ColorAdapter listener interface.
 */
package app.listener;

import app.mirror.picker.ColorAdapter;
import velnetra.app.mirror.view.activity.ActColors;

public class ColorsHolder implements ColorAdapter.OnColorSelectListener {

    public final ActColors activity;

    public ColorsHolder(ActColors activity) {
        this.activity = activity;
    }
}

/*
 * Handles a tap on a color swatch. When the adapter has a listener and the tap is not too soon
 * after the last one, it stores the tapped index and applies the color through the listener's
 * activity.
 */
package app.mirror.picker;

import android.view.View;

import common.utils.ImageUtils;
import app.listener.ColorsHolder;
import app.analytics.AnalyticsEvents;

import velnetra.app.mirror.view.activity.ActColors;

public class ColorClickListener implements View.OnClickListener {

    public final ColorAdapter adapter;
    public final int index;

    public ColorClickListener(ColorAdapter adapter, int index) {
        super();
        this.adapter = adapter;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        ColorAdapter.OnColorSelectListener listener = adapter.listener;
        if (listener != null) {
            // The cast requires the adapter's listener to be a ColorsHolder.
            ColorsHolder holder = (ColorsHolder) listener;
            // ignore clicks that come too quickly after the previous one
            if (!ImageUtils.isFastClick(null)) {
                // The stored value is the item position, so it only stays meaningful while the
                // colors array keeps its order.
                AnalyticsEvents.putInt(holder.activity, "KEY_THEME_COLOR_SELECTED_INDEX", index);
                ActColors.applyColorSelection(holder.activity);
            }
        }
    }
}

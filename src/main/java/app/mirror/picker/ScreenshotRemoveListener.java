/*
 * Removes one screenshot from the adapter's list when its row's remove button is tapped.
 */
package app.mirror.picker;

import android.view.View;

public class ScreenshotRemoveListener implements View.OnClickListener {

    public final ScreenshotAdapter adapter;
    public final int position;

    public ScreenshotRemoveListener(ScreenshotAdapter adapter, int position) {
        super();
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.uris != null) {
            // The bounds check makes a tap on a stale position a no-op instead of an exception.
            if (position >= 0 && position < adapter.uris.size()) {
                adapter.uris.remove(position);
                // The full refresh rebinds every row, so the remaining listeners are recreated
                // with their new positions.
                adapter.notifyDataSetChanged();
            }
        }
    }
}

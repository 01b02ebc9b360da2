/*
 * Click handler for a dialog button that closes the dialog and opens the app settings through
 * ActMain; rapid repeat clicks, as judged by ImageUtils.isFastClick, do nothing.
 */
package app.listener;

import android.app.Dialog;
import android.view.View;

import common.utils.ImageUtils;
import velnetra.app.mirror.view.activity.ActMain;

public class DismissClickListener implements View.OnClickListener {

    public final ActMain activity;
    public final Dialog dialog;

    public DismissClickListener(ActMain activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Prevent spamming
        if (ImageUtils.isFastClick(v)) return;

        dialog.dismiss();
        ActMain.openAppSettingsFor(activity);
    }
}

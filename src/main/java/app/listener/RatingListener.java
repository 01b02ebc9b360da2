/*
 * Handles the rating dialog's result: a rating of exactly 4 shows a thanks toast, and the main
 * activity is then finished for any rating. A call that isFastClick flags returns early and leaves
 * the activity open.
 */
package app.listener;

import common.utils.ImageUtils;
import feature.rating.dialog.RatingDialogListener;
import velnetra.app.mirror.R;
import velnetra.app.mirror.view.activity.ActMain;

public class RatingListener implements RatingDialogListener {

    public final ActMain activity;

    public RatingListener(ActMain activity) {
        this.activity = activity;
    }

    @Override
    public void onRate(int rate) {
            // Prevent spamming
            if (ImageUtils.isFastClick(null)) return;

            try {
                if (rate == 4) {
                    activity.toastHelper.showToast(activity.getString(R.string.rate_dialog_thanks_message_for_rated_in_app));
                }
                ActMain.finishActivityFor(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }

    }
}

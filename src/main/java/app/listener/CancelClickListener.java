package app.listener;

import android.view.View;

import app.analytics.AnalyticsEvents;
import velnetra.app.mirror.view.activity.ActMain;

/**
 * Logs that the rewarded-ad dialog was cancelled, tagged with the request code it was opened for.
 * Logging failures are only printed.
 */
public class CancelClickListener implements View.OnClickListener {

    public final ActMain activity;
    public final int requestCode;

    public CancelClickListener(ActMain activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(View v) {
        try {
            AnalyticsEvents.logRewardAdDialog(activity.analyticsTracker, "ShowDialog", "ClickedCancel", requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

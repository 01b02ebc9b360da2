package app.listener;

import android.view.View;

import app.analytics.AnalyticsEvents;
import velnetra.app.mirror.view.activity.ActMain;

/**
 * Logs that the rewarded-ad dialog was cancelled, tagged with the click count it was opened with.
 * Logging failures are only printed.
 */
public class CancelClickListener implements View.OnClickListener {

    public final ActMain activity;
    public final int countClicked;

    public CancelClickListener(ActMain activity, int countClicked) {
        this.activity = activity;
        this.countClicked = countClicked;
    }

    @Override
    public void onClick(View v) {
        try {
            AnalyticsEvents.logRewardAdDialog(activity.analyticsTracker, "ShowDialog", "ClickedCancel", countClicked);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package app.listener;

import android.view.View;

import app.analytics.AnalyticsEvents;
import velnetra.app.mirror.view.activity.ActMain;

public class ViewClickListener implements View.OnClickListener {

    public final ActMain activity;
    public final int requestCode;

    public ViewClickListener(ActMain activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(View v) {
        try {
            // The rewarded ad is requested before logging, so a logging failure can't block it. An
            // exception from the ad call skips the log.
            ActMain.showRewardedAdFor(activity);
            AnalyticsEvents.logRewardAdDialog(activity.analyticsTracker, "ShowDialog", "ClickedView", requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

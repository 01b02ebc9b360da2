/*
 * Handles the view button of the rewarded-ad dialog: it shows the rewarded ad, then logs a
 * ClickedView event tagged with the click count given at construction. Both calls share one try,
 * so if showing the ad throws, the event is not logged.
 */
package app.listener;

import android.view.View;

import app.analytics.AnalyticsEvents;
import velnetra.app.mirror.view.activity.ActMain;

public class ViewClickListener implements View.OnClickListener {

    public final ActMain activity;
    public final int countClicked;

    public ViewClickListener(ActMain activity, int countClicked) {
        this.activity = activity;
        this.countClicked = countClicked;
    }

    @Override
    public void onClick(View v) {
        try {
            ActMain.showRewardedAdFor(activity);
            AnalyticsEvents.logRewardAdDialog(activity.analyticsTracker, "ShowDialog", "ClickedView", countClicked);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

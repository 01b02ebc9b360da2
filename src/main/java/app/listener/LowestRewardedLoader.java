/*
 * Last step of the rewarded-ad fallback chain, with no further unit to try. Any failure clears the
 * stored ad and the loading flag and logs the error with the tag Lowest. Success stores the ad and
 * notifies the activity.
 */
package app.listener;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.analytics.AnalyticsEvents;
import velnetra.app.mirror.view.activity.ActMain;

public class LowestRewardedLoader extends RewardedAdLoadCallback {

    public final ActMain activity;

    public LowestRewardedLoader(ActMain activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        activity.rewardedAd = null;
        // Every error code ends the chain here, including no fill.
        activity.rewardedAdLoading = false;
        try {
            AnalyticsEvents.logRewardAdLoadFailed(activity.analyticsTracker, loadAdError.getCode(), loadAdError.getMessage(), "Lowest");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
        activity.rewardedAd = rewardedAd;
        activity.rewardedAdLoading = false;
        ActMain.onRewardedAdLoadedFor(activity, "Lowest");
    }

}

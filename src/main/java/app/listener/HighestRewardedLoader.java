/*
 * First step of the rewarded-ad fallback chain. If this unit reports either no-fill code, it loads
 * the High 2 unit with High2RewardedLoader. Otherwise it ends the chain. Every failure is logged
 * with the tag Highest. On success it stores the ad on the activity, clears the loading flag and
 * reports the load tagged Highest.
 */
package app.listener;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.analytics.AnalyticsEvents;
import velnetra.app.mirror.R;
import velnetra.app.mirror.view.activity.ActMain;

public class HighestRewardedLoader extends RewardedAdLoadCallback {

    public final ActMain activity;

    public HighestRewardedLoader(ActMain activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Clears the stored ad before any retry, so a failed load never leaves an older ad in
        // place.
        activity.rewardedAd = null;
        if (loadAdError.getCode() == AdRequest.ERROR_CODE_MEDIATION_NO_FILL || loadAdError.getCode() == AdRequest.ERROR_CODE_NO_FILL) {
            // No fill: fall back to the High 2 ad unit
            try {
                // A throw from this load is only printed, and the loading flag is not cleared.
                RewardedAd.load(activity, activity.getString(R.string.admob_reward_video_main_high_2),
                        activity.buildAdRequest(), new High2RewardedLoader(activity));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // rewardedAdLoading stays set while a fallback is loading. Any other error code ends the
            // chain and clears it.
            activity.rewardedAdLoading = false;
        }
        try {
            // Runs for no-fill failures too, so a fallback that succeeds still logs one failure
            // per earlier unit.
            AnalyticsEvents.logRewardAdLoadFailed(activity.analyticsTracker, loadAdError.getCode(), loadAdError.getMessage(), "Highest");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
        // The ad is stored before the flag is cleared and before the activity is notified, so the
        // handler sees the new ad.
        activity.rewardedAd = rewardedAd;
        activity.rewardedAdLoading = false;
        ActMain.onRewardedAdLoadedFor(activity, "Highest");
    }

}

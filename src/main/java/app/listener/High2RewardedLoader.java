/*
 * Second step of the rewarded-ad fallback chain that starts with HighestRewardedLoader. If this
 * unit reports no fill, it loads the Lowest unit with LowestRewardedLoader and leaves
 * rewardedAdLoading set. Any other error ends the chain and clears that flag. Every failure is
 * logged with the tag High2. On success it stores the ad, clears the flag and notifies the
 * activity.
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

public class High2RewardedLoader extends RewardedAdLoadCallback {

    public final ActMain activity;

    public High2RewardedLoader(ActMain activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Clears any earlier ad so the activity does not hold a stale one while the fallback
        // loads.
        activity.rewardedAd = null;
        if (loadAdError.getCode() == AdRequest.ERROR_CODE_MEDIATION_NO_FILL || loadAdError.getCode() == AdRequest.ERROR_CODE_NO_FILL) {
            // No fill: fall back to the Lowest ad unit
            try {
                // If this call throws, the exception is only printed and rewardedAdLoading keeps
                // its current value.
                RewardedAd.load(activity, activity.getString(R.string.admob_reward_video_main_lowest),
                        activity.buildAdRequest(), new LowestRewardedLoader(activity));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            activity.rewardedAdLoading = false;
        }
        try {
            // Logging runs after the fallback has started and has its own try, so a logging error
            // cannot affect the load.
            AnalyticsEvents.logRewardAdLoadFailed(activity.analyticsTracker, loadAdError.getCode(), loadAdError.getMessage(), "High2");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
        activity.rewardedAd = rewardedAd;
        activity.rewardedAdLoading = false;
        ActMain.onRewardedAdLoadedFor(activity, "High2");
    }

}

/*
 * Preloads a rewarded ad and an interstitial for the main screen, each only when none is held and
 * none is already loading. Nothing is requested while the activity is finishing, while ads are
 * off, or while an interstitial is showing. Each loading flag is set before its load call, so a
 * second run before the result arrives does not start a duplicate request. Results go to
 * HighestRewardedLoader and MainHighestInterstitialLoader.
 */
package app.listener;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

import velnetra.app.mirror.R;
import velnetra.app.mirror.view.activity.ActMain;

public class LoadAdsRunnable implements Runnable {

    public final ActMain activity;

    public LoadAdsRunnable(ActMain activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if (activity.isFinishing() || !ActMain.shouldShowAdsFor(activity) || activity.interstitialShowing) {
                return;
            }

            // Rewarded ad
            try {
                if (activity.shouldShowAds() && !activity.stopRewardAd
                        && activity.rewardedAd == null && !activity.rewardedAdLoading) {
                    activity.rewardedAdLoading = true;
                    // The watch-video button stays hidden while the rewarded ad loads.
                    activity.setWatchVideoButtonVisible(false);
                    try {
                        RewardedAd.load(activity, activity.getString(R.string.admob_reward_video_main_highest),
                                activity.buildAdRequest(), new HighestRewardedLoader(activity));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Interstitial ad
            try {
                if (!activity.appConfig.interstitialBeforeExit || !activity.shouldShowAds()
                        || activity.interstitialAd != null || activity.interstitialLoading) {
                    // This return only skips the interstitial request, because the rewarded step
                    // above has already run.
                    return;
                }
                activity.interstitialLoading = true;
                try {
                    InterstitialAd.load(activity, activity.getString(R.string.admob_full_highest),
                            activity.buildAdRequest(), new MainHighestInterstitialLoader(activity));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

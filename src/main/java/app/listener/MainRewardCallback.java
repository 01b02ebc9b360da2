/*
 * Handles full-screen events of a shown rewarded ad. Impressions and clicks are tracked in
 * Mixpanel as RewardAd_ events ending in adType, with the activity's rewardMediationName.
 * Dismissal clears the stored ad. A failure to show clears it only if the ad had not already
 * shown. Unlike the interstitial callback, dismissal opens no other screen.
 */
package app.listener;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import velnetra.app.mirror.view.activity.ActMain;

import org.json.JSONObject;

public class MainRewardCallback extends FullScreenContentCallback {

    public final ActMain activity;
    public final String adType;
    /**
     * Becomes true in onAdShowedFullScreenContent and is never reset, so one instance serves one
     * showing.
     */
    public boolean shown = false;

    public MainRewardCallback(ActMain activity, String adType) {
        this.activity = activity;
        this.adType = adType;
    }

    @Override
    public void onAdImpression() {
        try {
            MixpanelAPI tracker = activity.analyticsTracker;
            String mediation = activity.rewardMediationName;
            JSONObject params = new JSONObject();
            params.put("_TypeAd", adType);
            params.put("_Mediation", mediation);
            // For an adType of X the event name is RewardAd_Impression_X.
            tracker.track("RewardAd_Impression_" + adType, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdClicked() {
        try {
            MixpanelAPI tracker = activity.analyticsTracker;
            String mediation = activity.rewardMediationName;
            JSONObject params = new JSONObject();
            params.put("_TypeAd", adType);
            params.put("_Mediation", mediation);
            tracker.track("RewardAd_Clicked_" + adType, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Clearing the ad on dismissal means each rewarded ad is shown at most once.
        activity.rewardedAd = null;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        if (!shown) {
            activity.rewardedAd = null;
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        shown = true;
    }

}

/*
 * Handles full-screen events of a shown interstitial. Impressions and clicks are tracked in
 * Mixpanel under names ending in adType, with adType and the activity's current mediation name as
 * properties. A click sets returnToThankYou, and dismissing the ad then skips opening the
 * thank-you screen. Once the ad shows, a delayed task swaps the waiting background for the
 * thank-you background if the activity still reports the interstitial as showing.
 */
package app.listener;

import android.os.Handler;
import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import velnetra.app.mirror.view.activity.ActMain;

import org.json.JSONObject;

public class MainInterstitialCallback extends FullScreenContentCallback {

    public final ActMain activity;
    public final String adType;
    /**
     * Set once the ad has shown, so that a later show-failure report does not clear the ad
     * reference.
     */
    public boolean shown = false;

    public MainInterstitialCallback(ActMain activity, String adType) {
        this.activity = activity;
        this.adType = adType;
    }

    @Override
    public void onAdImpression() {
        try {
            MixpanelAPI tracker = activity.analyticsTracker;
            String mediation = activity.fullAdMediationName;
            JSONObject params = new JSONObject();
            params.put("_TypeAd", adType);
            params.put("_Mediation", mediation);
            // For an adType of X the event name is FullAd_Impression_X.
            tracker.track("FullAd_Impression_" + adType, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdClicked() {
        // Set before tracking, so the flag is in place even if tracking throws.
        activity.returnToThankYou = true;
        try {
            MixpanelAPI tracker = activity.analyticsTracker;
            String mediation = activity.fullAdMediationName;
            JSONObject params = new JSONObject();
            params.put("_TypeAd", adType);
            params.put("_Mediation", mediation);
            tracker.track("FullAd_Clicked_" + adType, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        activity.interstitialAd = null;
        try {
            // The thank-you screen opens only if the ad was not clicked.
            if (!activity.returnToThankYou) {
                activity.openThankYouActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // The ad reference is cleared only if the ad never showed.
        if (!shown) {
            activity.interstitialAd = null;
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        shown = true;
        // The no-argument Handler posts to the looper of the thread that runs this callback. After
        // 500 ms the background is swapped, but only if interstitialShowing is still true then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.interstitialShowing) {
                    activity.mBgWaitingMessage.setVisibility(View.GONE);
                    activity.mBgThankYou.setVisibility(View.VISIBLE);
                }
            }
        }, 500);
    }
}

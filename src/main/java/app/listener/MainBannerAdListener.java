/*
 * Reports banner ad events to the main activity and to analytics. A load sets bannerAdLoaded and
 * notifies the activity with adType. A click clears that flag and logs the click. Impressions and
 * load failures are logged with adType. Each analytics call has its own try, so a tracking error
 * never reaches the ad SDK callback.
 */
package app.listener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import app.analytics.AnalyticsEvents;
import velnetra.app.mirror.view.activity.ActMain;

public class MainBannerAdListener extends AdListener {

    public final ActMain activity;
    public final String tag;
    public final String adType;

    public MainBannerAdListener(ActMain activity, String tag, String adType) {
        this.activity = activity;
        this.tag = tag;
        this.adType = adType;
    }

    @Override
    public void onAdLoaded() {
        // Set before the activity handler runs, so the handler sees the banner as loaded.
        activity.bannerAdLoaded = true;
        ActMain.onBannerAdLoadedFor(activity, adType);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        try {
            AnalyticsEvents.logBannerAdLoadFailed(activity.analyticsTracker, loadAdError.getCode(), loadAdError.getMessage(), adType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        // A click marks the banner as not loaded.
        activity.bannerAdLoaded = false;
        try {
            // The mediation name is read from the activity when the event fires, so it reflects
            // whatever the activity last stored.
            AnalyticsEvents.logBannerAdClicked(activity.analyticsTracker, adType, activity.bannerMediationName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        try {
            AnalyticsEvents.logBannerAdImpression(activity.analyticsTracker, adType, activity.bannerMediationName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
    }
}

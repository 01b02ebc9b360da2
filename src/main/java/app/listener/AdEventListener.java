/*
 * Listens to a banner ad on the main screen, updates ActMain's banner state and sends each outcome
 * to analytics tagged with eventName. A load that fails with either no-fill code asks
 * ActMain.loadLowestBannerAdFor for a replacement banner. A successful load marks the banner as
 * loaded and notifies ActMain. A click marks it as not loaded. Every analytics call is wrapped so
 * that a logging error is only printed.
 */
package app.listener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import app.analytics.AnalyticsEvents;
import velnetra.app.mirror.view.activity.ActMain;

public class AdEventListener extends AdListener {

    public final ActMain activity;
    public final String tag;
    public final String eventName;

    public AdEventListener(ActMain activity, String tag, String eventName) {
        this.activity = activity;
        this.tag = tag;
        this.eventName = eventName;
    }


    @Override
    public void onAdClosed() {
        super.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        super.onAdFailedToLoad(adError);

        // Handle no-fill error
        if (adError.getCode() == AdRequest.ERROR_CODE_MEDIATION_NO_FILL || adError.getCode() == AdRequest.ERROR_CODE_NO_FILL) {
            // Only the plain and mediation no-fill codes request the replacement; any other error
            // code is just logged below.
            ActMain.loadLowestBannerAdFor(activity);
        }

        // Analytics
        try {
            AnalyticsEvents.logBannerAdLoadFailed(activity.analyticsTracker, adError.getCode(), adError.getMessage(), eventName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
    }

    @Override
    public void onAdLoaded() {
        // The flag is set before onBannerAdLoadedFor runs, so anything that call reads already
        // sees the banner as loaded.
        activity.bannerAdLoaded = true;

        ActMain.onBannerAdLoadedFor(activity, eventName);
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        activity.bannerAdLoaded = false;

        // Analytics
        try {
            AnalyticsEvents.logBannerAdClicked(activity.analyticsTracker,
                    eventName, activity.bannerMediationName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        // Analytics
        try {
            AnalyticsEvents.logBannerAdImpression(activity.analyticsTracker,
                    eventName, activity.bannerMediationName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

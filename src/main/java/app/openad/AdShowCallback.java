/*
 * Handles the full-screen lifecycle of one app-open ad that AppOpenManager.showAd hands over, with
 * a new instance made for each show. When the ad is dismissed, or a show failure is not retried,
 * it clears the manager slot holding this ad, releases the manager's showing flag, resumes the
 * caller through continueCallback and starts a new load chain. Error code 3 instead retries the
 * show, counted by the manager's retryCount, which is reset once an ad really appears. Show and
 * click events go to analytics with the tier name and the retry count.
 */
package app.openad;

import android.app.Activity;
import android.os.Handler;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

import app.analytics.AnalyticsEvents;

public class AdShowCallback extends FullScreenContentCallback {
    public final AppOpenManager manager;
    public final AppOpenAd ad;
    public final String adType;
    public final long loadTime;
    public final AppOpenManager.ContinueCallback continueCallback;

    public final Activity activity;
    /**
     * Set once the ad has appeared; after that, a non-retried show failure for this instance
     * returns without ending the flow a second time.
     */
    public boolean shown;

    public AdShowCallback(AppOpenManager manager,
                          String adType,
                          AppOpenAd ad,
                          AppOpenManager.ContinueCallback callback,
                          Activity activity, long loadTime) {
        super();

        this.shown = false;
        this.continueCallback = callback;
        this.manager = manager;
        this.activity = activity;
        this.ad = ad;
        this.adType = adType;
        this.loadTime = loadTime;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Compares by reference, so only a slot still holding this exact ad is cleared; a slot
        // refilled by a newer load in the meantime keeps its ad.
        if (ad == manager.highestAd) {
            manager.highestAd = null;
        } else if (ad == manager.high2Ad) {
            manager.high2Ad = null;
        } else if (ad == manager.lowestAd) {
            manager.lowestAd = null;
        }

        // Must be released before loadAd or any later showAd, because showAd returns without doing
        // anything while this flag is true.
        manager.showing = false;

        // Resumes the caller first; loadAd then resets retryCount and splashMode and starts at the
        // highest tier.
        continueCallback.onContinue();
        manager.loadAd(activity);
    }

    /**
     * Called when ad fails to show.
     */
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // retryCount is checked before it is increased, so values 0 to 5 pass and become 1 to 6.
        // Values 1 to 3 re-show at once, 4 to 6 re-show after 100 ms, and a seventh failure falls
        // through to the give-up path. Any other error code gives up at once.
        if (adError.getCode() == 3 && manager.retryCount <= 5) {
            manager.retryCount +=1;
            // Cleared so the showAd call below is not stopped by the showing guard.
            manager.showing = false;

            if (manager.retryCount <= 3) {
                // showAd chooses the ad again and, if it gets as far as showing, attaches a new
                // AdShowCallback; it may also just resume the caller, for example within a minute
                // of the last show.
                manager.showAd(activity, continueCallback);
                try {
                    AnalyticsEvents.logAppOpenAdFailedToShowReShow(manager.analytics, adError.getCode(), adError.getMessage(),
                            adType, manager.retryCount);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else {
                // new Handler() binds to the current thread's Looper, so RetryShowTask runs on
                // this thread after 100 ms.
                new Handler().postDelayed(new RetryShowTask(this), 100);

                try {
                    AnalyticsEvents.logAppOpenAdFailedToShowDelay(manager.analytics, adError.getCode(), adError.getMessage(),
                            adType, manager.retryCount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Returning here keeps the retry path from also clearing the slot, resuming the caller
            // and reloading.
            return;
        }

        if (shown) {
            return;
        }

        if (ad == manager.highestAd) {
            manager.highestAd = null;
        } else if (ad == manager.high2Ad) {
            manager.high2Ad = null;
        } else if (ad == manager.lowestAd) {
            manager.lowestAd = null;
        }

        manager.showing = false;
        continueCallback.onContinue();
        manager.loadAd(activity);
        try {
            AnalyticsEvents.logAppOpenAdFailedToShow(manager.analytics, adError.getCode(), adError.getMessage(),
                    adType, manager.retryCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        try {
            AnalyticsEvents.logAppOpenAdShowed(manager.analytics, adType, manager.retryCount, loadTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Gives the next failure chain its full retry budget; lastShownTime feeds the one-minute
        // gap check in showAd.
        manager.retryCount = 0;
        shown = true;
        manager.lastShownTime = (new Date()).getTime();
        super.onAdShowedFullScreenContent();
    }

    @Override
    public void onAdClicked() {
        try {
            AnalyticsEvents.logAppOpenAdClicked(manager.analytics, adType, manager.retryCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onAdClicked();
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
    }
}

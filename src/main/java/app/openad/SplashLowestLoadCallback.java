/*
 * Receives the result of the splash lowest load that AppOpenManager.loadSplashLowestAd starts
 * after a no-fill on the highest splash unit.
 */
package app.openad;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

import app.listener.SplashScreenListener;

/**
 * Last step of the splash chain. Both load and any failure call launchMainActivity, so the splash always
 * ends here. A loaded ad goes into the lowest slot for showAd to use later.
 */
public class SplashLowestLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    /**
     * Must be a SplashScreenListener; both methods cast it.
     */
    public final AppOpenManager.SplashListener callback;
    public final AppOpenManager manager;

    public SplashLowestLoadCallback(AppOpenManager manager,
                                    AppOpenManager.SplashListener callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        try {
            String network = "Lowest";
            int errorCode = loadAdError.getCode();
            String errorMessage = loadAdError.getMessage();

            AppOpenManager.logFailed(manager, errorCode, errorMessage, network);

            // Cleared before the splash ends so a later loadLowest can request again.
            manager.lowestLoading = false;

            ((SplashScreenListener) callback).splash.launchMainActivity();

            // Because the try covers the whole method, a failed cast or launch is printed and the
            // super call is skipped.
            super.onAdFailedToLoad(loadAdError);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLoaded(AppOpenAd appOpenAd) {
        try {
            AppOpenManager.logLoaded(manager, "Lowest");

            manager.lowestAd = appOpenAd;
            manager.lowestLoading = false;
            // Stamps freshness so showAd counts this ad for four hours.
            manager.lowestLoadTime = (new Date()).getTime();

            ((SplashScreenListener) callback).splash.launchMainActivity();
            super.onAdLoaded(appOpenAd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

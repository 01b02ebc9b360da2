/*
 * Receives the result of a lowest load started by AppOpenManager.loadLowest, the last regular
 * tier. Success stores the ad with its load time. Failure only logs and clears the loading flag,
 * so the chain ends until the next loadAd.
 */
package app.openad;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class LowestLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    public final AppOpenManager manager;

    public LowestLoadCallback(AppOpenManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        int errorCode = loadAdError.getCode();
        String errorMessage = loadAdError.getMessage();

        AppOpenManager.logFailed(manager, errorCode, errorMessage, "Lowest");

        // Lets the next loadLowest request again.
        manager.lowestLoading = false;

        super.onAdFailedToLoad(loadAdError);
    }

    @Override
    public void onAdLoaded(AppOpenAd appOpenAd) {
        AppOpenManager.logLoaded(manager, "Lowest");

        manager.lowestAd = appOpenAd;
        manager.lowestLoading = false;
        manager.lowestLoadTime = (new Date()).getTime();

        super.onAdLoaded(appOpenAd);
    }
}

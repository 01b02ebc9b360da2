/*
 * Receives the result of a high2 load started by AppOpenManager.loadHigh2. Success stores the ad
 * with its load time. Failure logs the error and, only on a no-fill, moves the chain on to the
 * lowest tier.
 */
package app.openad;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class High2LoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    public final AppOpenManager manager;
    /**
     * Kept only to pass to loadLowest.
     */
    public final Context context;

    public High2LoadCallback(AppOpenManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        int errorCode = loadAdError.getCode();
        String errorMessage = loadAdError.getMessage();

        AppOpenManager.logFailed(manager, errorCode, errorMessage, "High2");

        // Cleared before loadLowest so a later loadHigh2 can request again.
        manager.high2Loading = false;

        super.onAdFailedToLoad(loadAdError);

        if (loadAdError.getCode()==AdRequest.ERROR_CODE_MEDIATION_NO_FILL
                || loadAdError.getCode()==AdRequest.ERROR_CODE_NO_FILL) {
            manager.loadLowest(context);
        }
    }

    @Override
    public void onAdLoaded(AppOpenAd appOpenAd) {
        AppOpenManager.logLoaded(manager, "High2");

        manager.high2Ad = appOpenAd;
        manager.high2Loading = false;
        // Stamps freshness; showAd treats the ad as available for four hours from here.
        manager.high2LoadTime = (new Date()).getTime();

        super.onAdLoaded(appOpenAd);
    }
}

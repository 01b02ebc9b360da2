/*
 * Receives the result of a highest load started by AppOpenManager.loadAd. Success stores the ad
 * with its load time. Failure logs the error and, only on a no-fill, moves the chain on to high2.
 */
package app.openad;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class HighestLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    public final AppOpenManager manager;
    /**
     * Kept only to pass to loadHigh2.
     */
    public final Context context;

    public HighestLoadCallback(AppOpenManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        int errorCode = loadAdError.getCode();
        String errorMessage = loadAdError.getMessage();

        AppOpenManager.logFailed(manager, errorCode, errorMessage, "Highest");

        // Cleared so a later loadAd can request again.
        manager.highestLoading = false;

        super.onAdFailedToLoad(loadAdError);

        if (loadAdError.getCode()==AdRequest.ERROR_CODE_MEDIATION_NO_FILL || loadAdError.getCode()==AdRequest.ERROR_CODE_NO_FILL) {
            manager.loadHigh2(context);
        }
    }

    @Override
    public void onAdLoaded(AppOpenAd appOpenAd) {
        AppOpenManager.logLoaded(manager, "Highest");

        manager.highestAd = appOpenAd;
        manager.highestLoading = false;
        // Stamps freshness; isHighestAvailable counts the ad for four hours from here.
        manager.highestLoadTime = (new Date()).getTime();

        super.onAdLoaded(appOpenAd);
    }
}

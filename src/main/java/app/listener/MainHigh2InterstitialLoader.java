/*
 * Second step of the interstitial fallback chain. If this unit reports no fill, it loads the
 * Lowest unit with MainLowestInterstitialLoader and leaves interstitialLoading set. Any other
 * error clears the flag. Every failure is logged through the activity with the tag High2. On
 * success it stores the ad and notifies the activity.
 */
package app.listener;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import velnetra.app.mirror.R;
import velnetra.app.mirror.view.activity.ActMain;

public class MainHigh2InterstitialLoader extends InterstitialAdLoadCallback {

    public final ActMain activity;

    public MainHigh2InterstitialLoader(ActMain activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Cleared first so that no older interstitial stays in place during the fallback.
        activity.interstitialAd = null;
        if (loadAdError.getCode() == AdRequest.ERROR_CODE_MEDIATION_NO_FILL || loadAdError.getCode() == AdRequest.ERROR_CODE_NO_FILL) {
            // No fill: fall back to the Lowest ad unit
            try {
                // A throw here is only printed and interstitialLoading keeps its value.
                InterstitialAd.load(activity, activity.getString(R.string.admob_full_lowest),
                        activity.buildAdRequest(), new MainLowestInterstitialLoader(activity));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            activity.interstitialLoading = false;
        }
        // Logged on every failure, including the no-fill case that has already started a fallback.
        ActMain.logAdError(activity, loadAdError.getCode(), loadAdError.getMessage(), "High2");
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        activity.interstitialAd = interstitialAd;
        activity.interstitialLoading = false;
        ActMain.onFullAdLoadedFor(activity, "High2");
    }

}

/*
 * First step of the interstitial fallback chain. Either no-fill code moves on to the High 2 unit.
 * Any other error clears interstitialLoading and ends the chain. Each failure is logged with the
 * tag Highest. Success stores the ad, clears the flag and notifies the activity with that tag.
 */
package app.listener;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import velnetra.app.mirror.R;
import velnetra.app.mirror.view.activity.ActMain;

public class MainHighestInterstitialLoader extends InterstitialAdLoadCallback {

    public final ActMain activity;

    public MainHighestInterstitialLoader(ActMain activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Cleared before a fallback starts, so the activity never holds an older ad while a new
        // one loads.
        activity.interstitialAd = null;
        if (loadAdError.getCode() == AdRequest.ERROR_CODE_MEDIATION_NO_FILL || loadAdError.getCode() == AdRequest.ERROR_CODE_NO_FILL) {
            // No fill: fall back to the High 2 ad unit
            try {
                // If this load throws, the exception is only printed and interstitialLoading stays
                // set.
                InterstitialAd.load(activity, activity.getString(R.string.admob_full_high_2),
                        activity.buildAdRequest(), new MainHigh2InterstitialLoader(activity));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            activity.interstitialLoading = false;
        }
        // The failure is logged even when a fallback has been started.
        ActMain.logAdError(activity, loadAdError.getCode(), loadAdError.getMessage(), "Highest");
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        activity.interstitialAd = interstitialAd;
        activity.interstitialLoading = false;
        ActMain.onFullAdLoadedFor(activity, "Highest");
    }

}

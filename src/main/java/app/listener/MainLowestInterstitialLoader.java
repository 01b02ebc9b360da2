/*
 * Last step of the interstitial fallback chain. Any failure clears the ad and the loading flag and
 * logs with the tag Lowest, with no further retry. Success stores the ad and notifies the
 * activity.
 */
package app.listener;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import velnetra.app.mirror.view.activity.ActMain;

public class MainLowestInterstitialLoader extends InterstitialAdLoadCallback {

    public final ActMain activity;

    public MainLowestInterstitialLoader(ActMain activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        activity.interstitialAd = null;
        // Every error code, including no fill, ends loading here.
        activity.interstitialLoading = false;
        ActMain.logAdError(activity, loadAdError.getCode(), loadAdError.getMessage(), "Lowest");
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        activity.interstitialAd = interstitialAd;
        activity.interstitialLoading = false;
        ActMain.onFullAdLoadedFor(activity, "Lowest");
    }

}

// Stand-in for Google Mobile Ads' AppOpenAd: a load (with orientation) answers on the main looper with a
// plain ad, or the failure a test set (MobileAds.setTestFailure); show() reports shown, impression, dismissed.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public abstract class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    private FullScreenContentCallback callback;

    /**
     * Context, request and orientation are ignored here, while the real SDK uses them to fetch a
     * fitting ad.
     */
    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            final AppOpenAdLoadCallback loadCallback) {
        MobileAds.answerLoad(adUnitId, new MobileAds.LoadAnswer() {
            @Override
            public void onAnswer(LoadAdError error) {
                if (error != null) {
                    loadCallback.onAdFailedToLoad(error);
                } else {
                    loadCallback.onAdLoaded(new AppOpenAd() {
                    });
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * The activity is ignored here, while the real SDK presents the ad over it.
     */
    public void show(Activity activity) {
        MobileAds.showFullScreen(callback, null);
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError error) {
        }
    }
}

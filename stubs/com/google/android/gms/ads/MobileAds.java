// Stand-in for Google Mobile Ads' MobileAds: initialisation and request configuration, plus the one shared
// place where a test makes an ad unit fail and where every load and show of these stand-ins is answered.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobileAds {

    /** Answers a load: error is null for a fill, else the failure a test set for the ad unit. */
    public interface LoadAnswer {
        void onAnswer(LoadAdError error);
    }

    private static final Map<String, Integer> testFailures = new HashMap<>();

    /** Every ad unit id that was asked for, in order (for tests). */
    public static final List<String> requestedAdUnits = new ArrayList<>();

    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus() {
                });
            }
        });
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    /** Test hook: every later load of adUnitId fails with code (e.g. AdRequest.ERROR_CODE_NO_FILL). */
    public static void setTestFailure(String adUnitId, int code) {
        testFailures.put(adUnitId, code);
    }

    /** Test hook: every ad unit fills again; the list of requested ad units is emptied too. */
    public static void clearTestFailures() {
        testFailures.clear();
        requestedAdUnits.clear();
    }

    /** Records the request and answers it on the main looper. */
    public static void answerLoad(String adUnitId, final LoadAnswer answer) {
        requestedAdUnits.add(adUnitId);
        final Integer code = testFailures.get(adUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                answer.onAnswer(code == null ? null : new LoadAdError(code, "Test failure for ad unit " + adUnitId));
            }
        });
    }

    /** A full-screen show: shown and impression now, then (posted) beforeDismiss and dismissed. */
    public static void showFullScreen(final FullScreenContentCallback callback, final Runnable beforeDismiss) {
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (beforeDismiss != null) {
                    beforeDismiss.run();
                }
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}

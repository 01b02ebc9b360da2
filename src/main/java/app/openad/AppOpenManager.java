/*
 * Caches up to three app-open ads in tiers named highest, high2 and lowest, fills them through a
 * fallback chain of loads and shows the best fresh one. loadAd starts the chain at the highest
 * unit, and each load callback moves to the next tier only on a no-fill error, so any other error
 * ends the chain. showSplashAd runs its own two-step chain with splash unit ids. showAd takes the
 * first tier whose ad is under four hours old, keeps shows at least one minute apart and hands the
 * ad to an AdShowCallback. All state lives in public fields that the callback classes read and
 * write.
 */
package app.openad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.Date;

import app.analytics.AnalyticsEvents;
import app.listener.SplashScreenListener;

import velnetra.app.mirror.R;
import velnetra.app.mirror.app.MyApp;

import org.json.JSONObject;

public class AppOpenManager {
    /**
     * Unit ids for the regular chain, read from string resources in the constructor; the splash
     * chain reads its two ids from other resources at load time.
     */
    public String lowestAdId;
    public String high2AdId;
    public String highestAdId;
    public MixpanelAPI analytics;

    /**
     * True from showSplashAd until the next loadAd; it only changes the names sent to analytics,
     * which get a "Splash_" prefix.
     */
    public boolean splashMode = false;

    /**
     * Epoch milliseconds stamped when each tier's ad arrives; together with a non-null ad they
     * decide freshness.
     */
    public long lowestLoadTime = 0L;
    public long high2LoadTime = 0L;
    public long highestLoadTime = 0L;

    /**
     * Set by AdShowCallback when an ad appears; the initial 0 lets the first show pass the
     * one-minute gap check.
     */
    public long lastShownTime = 0L;
    /**
     * Shared by show retries in AdShowCallback; reset by loadAd, showSplashAd and a successful
     * show.
     */
    public int retryCount = 0;

    public AppOpenAd lowestAd = null;
    /**
     * Each loading flag keeps a second request for the same tier from starting while one is in
     * flight; the tier's load callback clears it on both success and failure.
     */
    public boolean lowestLoading = false;

    public AppOpenAd high2Ad = null;
    public boolean high2Loading = false;

    public AppOpenAd highestAd = null;
    public boolean highestLoading = false;

    /**
     * True from ad.show until AdShowCallback ends or retries the show; showAd returns without
     * calling its callback while it is set.
     */
    public boolean showing = false;

    public AppOpenManager(MyApp application) {
        Resources rs = application.getResources();

        lowestAdId = rs.getString(R.string.admob_app_open_lowest);
        high2AdId = rs.getString(R.string.admob_app_open_high_2);
        highestAdId = rs.getString(R.string.admob_app_open_highest);

        analytics = MixpanelAPI.getInstance(application,
                application.getString(R.string.mixpanel_token), true);
    }

    /**
     * The splash ends with launchMainActivity exactly once: right away if any tier is fresh, otherwise from
     * whichever load callback ends the chain, or from the catch when a load throws. callback must be a
     * SplashScreenListener.
     */
    public void showSplashAd(Context context, SplashListener callback) {
        try {
            // Makes load events from this chain carry the Splash_ prefix.
            splashMode = true;
            retryCount = 0;

            // A fresh ad in any tier skips the splash load and ends the splash at once.
            if (hasAvailableAd()) {
                ((SplashScreenListener) callback).splash.launchMainActivity();
                return;
            }

            // Only the highest flag is set, so a loadAd started in the meantime sees it and does
            // not request a second highest ad.
            highestLoading = true;
            AdRequest request = new AdRequest.Builder().build();

            AppOpenAd.load(context, context.getResources().getString(R.string.admob_app_open_splash_highest), request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd appOpenAd) {
                            try {
                                logLoaded(AppOpenManager.this, "Highest");

                                // Stored in the same highest slot the regular chain uses, so
                                // showAd can show it after the splash.
                                highestAd = appOpenAd;
                                highestLoading = false;
                                highestLoadTime = (new Date()).getTime();

                                ((SplashScreenListener) callback).splash.launchMainActivity();
                                super.onAdLoaded(appOpenAd);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            try {
                                String network = "Highest";
                                int errorCode = loadAdError.getCode();
                                String errorMessage = loadAdError.getMessage();

                                logFailed(AppOpenManager.this, errorCode, errorMessage, network);

                                highestLoading = false;

                                // Only a no-fill moves on to the lowest splash unit, skipping
                                // high2; any other error ends the splash with no further request.
                                if (loadAdError.getCode()==AdRequest.ERROR_CODE_MEDIATION_NO_FILL ||
                                        loadAdError.getCode()==AdRequest.ERROR_CODE_NO_FILL) {
                                    loadSplashLowestAd(context, callback);
                                } else {
                                    ((SplashScreenListener) callback).splash.launchMainActivity();
                                }

                                super.onAdFailedToLoad(loadAdError);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
            ((SplashScreenListener) callback).splash.launchMainActivity();
        }
    }

    /**
     * Checks hasAvailableAd again, since a regular load may have filled a tier while the highest
     * splash request ran.
     */
    private void loadSplashLowestAd(Context context, SplashListener callback) {
        try {
            if (hasAvailableAd()) {
                ((SplashScreenListener) callback).splash.launchMainActivity();
                return;
            }

            lowestLoading = true;

            AdRequest request = new AdRequest.Builder().build();
            AppOpenAd.load(context, context.getString(R.string.admob_app_open_splash_lowest), request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    new SplashLowestLoadCallback(this, callback));
        } catch (Exception e) {
            e.printStackTrace();
            ((SplashScreenListener) callback).splash.launchMainActivity();
        }
    }

    /**
     * Only the highest tier is checked here, so with a fresh high2 ad but no highest ad, a new
     * highest request still starts; repeated calls while it is loading return early.
     */
    public final void loadAd(Context context) {
        try {
            // splashMode is read when a callback fires, so splash-chain results that arrive after
            // this call are logged without the prefix.
            splashMode = false;
            retryCount = 0;

            if (highestLoading || isHighestAvailable()) {
                return;
            }

            highestLoading = true;
            AdRequest request = new AdRequest.Builder().build();

            AppOpenAd.load(context, highestAdId, request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    new HighestLoadCallback(this, context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached from HighestLoadCallback after a no-fill; does nothing if high2 is already loading
     * or fresh.
     */
    void loadHigh2(Context context) {
        try {
            if (!high2Loading && !isHigh2Available()) {
                high2Loading = true;
                AdRequest request = new AdRequest.Builder().build();

                AppOpenAd.load(context, high2AdId, request,
                        AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                        new High2LoadCallback(this, context));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last tier of the regular chain; LowestLoadCallback does not start another load.
     */
    void loadLowest(Context context) {
        try {
            if (!lowestLoading && !isLowestAvailable()) {
                lowestLoading = true;
                AdRequest request = new AdRequest.Builder().build();

                AppOpenAd.load(context, lowestAdId, request,
                        AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                        new LowestLoadCallback(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: numHours 4 gives 14,400,000 ms, so an ad loaded 3 h 59 min ago passes and one
     * loaded exactly 4 h ago fails, because the comparison is strict. A loadTime in the future
     * gives a negative difference and passes.
     */
    public final boolean wasLoadTimeLessThanNHoursAgo(long numHours, long loadTime) {
        long dateDifference = (new Date()).getTime() - loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    public final boolean isHighestAvailable() {
        return highestAd != null && wasLoadTimeLessThanNHoursAgo(4, highestLoadTime);
    }

    public final boolean isHigh2Available() {
        return high2Ad != null && wasLoadTimeLessThanNHoursAgo(4, high2LoadTime);
    }

    public final boolean isLowestAvailable() {
        return lowestAd != null && wasLoadTimeLessThanNHoursAgo(4, lowestLoadTime);
    }

    /**
     * Same priority order that showAd uses to pick the ad.
     */
    public final boolean hasAvailableAd() {
        return isHighestAvailable() || isHigh2Available() || isLowestAvailable();
    }

    /**
     * Every path that does not show an ad resumes the caller at once, except the showing guard,
     * which returns silently. A shown ad resumes the caller later from AdShowCallback.
     */
    public void showAd(Activity activity, ContinueCallback callback) {
        if (showing) {
            return;
        }

        if (!hasAvailableAd()) {
            try {
                long hoursSinceLoad = -1;
                String network = "null";

                // Logs how many whole hours old the expired ad is, e.g. 5 h 30 min gives 5. If no
                // ad exists, hoursSinceLoad stays -1 and nothing is logged.
                if (highestAd != null) {
                    network = "Highest";
                    hoursSinceLoad = ((new Date()).getTime() - highestLoadTime) / DateUtils.HOUR_IN_MILLIS;
                } else if (high2Ad != null) {
                    network = "High2";
                    hoursSinceLoad = ((new Date()).getTime() - high2LoadTime) / DateUtils.HOUR_IN_MILLIS;
                } else if (lowestAd != null) {
                    network = "Lowest";
                    hoursSinceLoad = ((new Date()).getTime() - lowestLoadTime) / DateUtils.HOUR_IN_MILLIS;
                }

                if (hoursSinceLoad >= 0) {
                    String type = splashMode? "Splash_" + network : network;
                    AnalyticsEvents.logAppOpenAdTimeout(analytics, (int)hoursSinceLoad, type);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Resumes the caller, then starts a new chain; the stale ad stays in its slot until a
            // load replaces it.
            callback.onContinue();
            loadAd(activity);
            return;
        }

        // Example: 1000 * 60 = 60,000 ms, so a call 45 s after an ad appeared only resumes the
        // caller, without showing or loading.
        boolean canShowAdWithTime = ((new Date()).getTime() - lastShownTime) > 1000 * 60;

        if (!canShowAdWithTime) {
            callback.onContinue();
            return;
        }

        AppOpenAd ad;
        String network;
        long adTime;

        // Each availability is checked again, in the same order as hasAvailableAd, to pick the
        // tier name, load time and ad together.
        if (isHighestAvailable()) {
            network = (splashMode? "Splash_" : "") + "Highest";
            adTime = highestLoadTime;
            ad = highestAd;
        } else if (isHigh2Available()) {
            network = (splashMode? "Splash_" : "") + "High2";
            adTime = high2LoadTime;
            ad = high2Ad;
        } else if (isLowestAvailable()){
            network = (splashMode? "Splash_" : "") + "Lowest";
            adTime = lowestLoadTime;
            ad = lowestAd;
        } else {
            callback.onContinue();
            loadAd(activity);

            try {
                AnalyticsEvents.logSos(analytics, "S.O.S kiem tra roi ma deo hieu sao The app open ad is not ready yet. than return");
            } catch (Exception e) {
               e.printStackTrace();
            }

            return;
        }

        // adTime goes to the callback as loadTime and is reported with the shown event.
        AdShowCallback fullScreenContentCallback =
                new AdShowCallback(this, network, ad, callback, activity, adTime);

        // Set before show so every showAd call returns early until the callback releases the flag.
        showing = true;

        ad.setFullScreenContentCallback(fullScreenContentCallback);
        ad.show(activity);
    }

    /**
     * Declares no methods; each use in this package casts it to SplashScreenListener, so another
     * implementation throws ClassCastException there.
     */
    public interface SplashListener {
    }

    public interface ContinueCallback {
        void onContinue();
    }

    /**
     * Example: in splash mode the highest tier is tracked as "AppOpenAd_Loaded_Splash_Highest",
     * with "Splash_Highest" as the _TypeAd property. Any exception is printed and swallowed, so
     * tracking never breaks a load callback.
     */
    public static void logLoaded(AppOpenManager manager, String network) {
        try {
            String type = manager.splashMode? "Splash_" + network : network;
            MixpanelAPI analytics = manager.analytics;
            try {
                JSONObject props = new JSONObject();
                props.put("_TypeAd", type);
                analytics.track("AppOpenAd_Loaded_" + type, props);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the same Splash_ prefix as logLoaded; exceptions are printed and swallowed.
     */
    public static void logFailed(AppOpenManager manager, int errorCode, String errorMessage, String network) {
        try {
            String type = manager.splashMode? "Splash_" + network : network;
            AnalyticsEvents.logAppOpenAdLoadFailed(manager.analytics, errorCode, errorMessage, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

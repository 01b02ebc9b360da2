/*
 * Application that sets up ads and analytics at startup and decides when to show an app-open ad.
 * onCreate registers this object for activity lifecycle callbacks and for process-level ON_START
 * events. It then loads the no-ads purchase flag, copies the loaded ad settings and initializes
 * the ads SDK along with AppOpenManager and RewardTimeStore. onActivityStarted tracks
 * currentActivity and whether an AdActivity is present, and onMoveToForeground uses both, together
 * with shouldShowAds, to choose where to show the ad. Each ad shown is logged to Mixpanel with a
 * label naming where it was triggered.
 */
package velnetra.app.mirror.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import butterknife.ButterKnife;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import app.analytics.AnalyticsEvents;
import app.settings.AdConfig;
import app.openad.AppOpenManager;
import app.openad.RewardTimeStore;

import app.util.GeneralPrefs;

import velnetra.app.mirror.R;
import velnetra.app.mirror.view.activity.ActMain;
import velnetra.app.mirror.view.activity.ActSplash;

/**
 * Custom Application that shows app open ads when the app comes to the foreground.
 */
public class MyApp extends Application
        implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    public AppOpenManager adManager;
    /**
     * Holds the last activity seen in onActivityStarted. It is read by onMoveToForeground and by
     * the splash-to-main check.
     */
    public Activity currentActivity;
    public RewardTimeStore adGate;
    public AdConfig settings;
    /**
     * Stays true from the start of an AdActivity until its destruction, and onMoveToForeground
     * shows nothing while it is set.
     */
    public boolean adActivityShowing;

    public MyApp() {
        // Created here so that copySettings, which throws if settings is null, can fill it during
        // onCreate.
        settings = new AdConfig();
    }

    public final void initAds() {
        try {
            // Initialize the Google Mobile Ads SDK.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            AnalyticsEvents.setTestDeviceIds();
            adManager = new AppOpenManager(this);
            adGate = new RewardTimeStore(this);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called before the application is created.
     */
    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        MultiDex.install(this);
    }

    /**
     * Null until loaded. shouldShowAds loads it from GeneralPrefs on first use.
     */
    public Boolean noAdsPurchased;
    public boolean shouldShowAds() {
        if (noAdsPurchased == null) {
            loadPurchaseState();
        }
        // Ads show only when no-ads was not bought and no reward period is active. Example: not
        // purchased but with a reward active, this returns false.
        return (!noAdsPurchased && !isAdBlocked());
    }
    public boolean isAdBlocked() {
        // Created on demand, so the check still works if initAds did not reach the point of
        // assigning adGate.
        if (adGate == null) {
            adGate = new RewardTimeStore(this);
        }
        return adGate.isRewardActive();
    }
    public final void loadPurchaseState() {
        noAdsPurchased = GeneralPrefs.isPurchasedNoAds(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        try {
            if (activity instanceof AdActivity) {
                adActivityShowing = true;
            }

            // Handles the move from splash to main. currentActivity still holds the previous
            // activity here because it is updated only after this check, so a main activity
            // starting right after the splash shows the app-open ad when ads are allowed.
            if (activity.getClass() == ActMain.class
                    && currentActivity != null
                    && currentActivity.getClass() == ActSplash.class
                    && shouldShowAds()
            ) {
                ActMain currAct = (ActMain) activity;
                currAct.showAppOpenAd();
                trackEvent("Splash");
            }
            currentActivity = activity;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the flag only when an AdActivity is destroyed, not when it stops.
        if (activity instanceof AdActivity) {
            adActivityShowing = false;
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // These two registrations drive onActivityStarted and onMoveToForeground.
        registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Loaded early, so shouldShowAds does not need to load it lazily.
        loadPurchaseState();

        ButterKnife.setDebug(false);

        copySettings(AnalyticsEvents.loadSettings(this));

        try {
            initAds();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    /**
     * LifecycleObserver that utilizes the AppOpenManager to display an app open ad when the app is
     * moved to the foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        try {
            // Returns early when the user bought no-ads or a reward period is active.
            if (!shouldShowAds())
                return;

            if (adActivityShowing) {
                return;
            }

            //Show the ad (if available) when the app moves to foreground.
            if (currentActivity != null && currentActivity instanceof ActMain) {
                ActMain currAct = (ActMain) currentActivity;

                if (!currAct.isInterstitialShowing() && currentActivity instanceof ActMain) {
                    currAct.showAppOpenAd();
                    trackEvent("ActMain");
                }

            } else if (currentActivity != null && (
                    currentActivity.getClass() == ActSplash.class
                    || currentActivity.getClass() == AdActivity.class
            )) {
                return;

            } else {
                // Any other activity, including a null currentActivity, goes straight to the
                // AppOpenManager with a callback that does nothing.
                adManager.showAd(currentActivity, new AppOpenManager.ContinueCallback() {
                    @Override
                    public void onContinue() {
                    }
                });
                trackEvent("OthersAct");
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void copySettings(AdConfig other) {
        // settings is set in the constructor, so it must never be cleared before this call.
        if (settings == null) {
            throw new NullPointerException();
        }
        settings.admobEnabled = other.admobEnabled;
        settings.facebookEnabled = other.facebookEnabled;
        settings.inmobiEnabled = other.inmobiEnabled;
        settings.userFeedbackEnabled = other.userFeedbackEnabled;
        settings.userRequestMirrorFrame = other.userRequestMirrorFrame;
        settings.adInMenu = other.adInMenu;
        settings.interstitialBeforeExit = other.interstitialBeforeExit;
        settings.rewardAdForMirrorFrame = other.rewardAdForMirrorFrame;
        settings.rewardAdBeforeExit = other.rewardAdBeforeExit;
        settings.enableAutoSizeOfBannerInMain = other.enableAutoSizeOfBannerInMain;
        settings.enableAutoSizeOfBannerInMainFirstLaunch = other.enableAutoSizeOfBannerInMainFirstLaunch;
        settings.enableLoadBanner3TypesInMain = other.enableLoadBanner3TypesInMain;
    }

    public final void trackEvent(String eventName) {
        try {
            //Create a Mixpanel instance using the project token.
            String mixpanelToken = this.getString(R.string.mixpanel_token);
            // Fetches the Mixpanel instance for the token on each call and logs the event labelled
            // by eventName. Failures are only printed.
            MixpanelAPI mixpanel = MixpanelAPI.getInstance(this, mixpanelToken, true);
            AnalyticsEvents.logAppOpenAdCallShow(mixpanel, eventName);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

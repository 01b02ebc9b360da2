/*
 * Runs once per instance on first resume. It records the install time, the installed version
 * history and the launch time and count, classifies the user as old or returning, logs a launch
 * event with screen details, and starts a remote config fetch. It then either hands off to an ad
 * flow or opens ActMain. Each step sits in its own try block so one failure does not stop the
 * rest. Several paths can reach launchMainActivity, and the launched flag makes ActMain start at
 * most once per instance.
 */
package velnetra.app.mirror.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.analytics.AnalyticsEvents;
import app.listener.SplashScreenListener;
import app.util.GeneralPrefs;

import com.google.firebase.crashlytics.internal.common.CommonUtils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import common.utils.ImageUtils;

import java.util.Calendar;
import java.util.Locale;

import velnetra.app.mirror.R;
import velnetra.app.mirror.app.MyApp;

public class ActSplash extends AppCompatActivity {

    /**
     * Resuming again, for example after an ad screen, returns early so nothing is logged or
     * launched twice.
     */
    public boolean hasResumed = false;
    public boolean launched = false;
    public boolean isOldUser = false;
    public boolean hasUpdatedFromOldVersion = false;
    public boolean isReturningUser = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hasResumed) {
            hasResumed = true;
        } else {
            return;
        }

        // get app first time install
        long firstTimeInstallApp = GeneralPrefs.getLongPref(this, "KEY_FIRST_TIME_INSTALL_APP", 0L);
        // A stored value of 0 means no record yet, so the current time is saved and used for this
        // run's checks.
        if (firstTimeInstallApp <= 0) {
            GeneralPrefs.firstInstallTime = System.currentTimeMillis();
            GeneralPrefs.putLongPref(this, "KEY_FIRST_TIME_INSTALL_APP", GeneralPrefs.firstInstallTime);
            firstTimeInstallApp = GeneralPrefs.firstInstallTime;
        }

        String currentVersionCode = String.valueOf(254);
        try {
            SharedPreferences prefs = getSharedPreferences("pref_general", MODE_PRIVATE);
            String allVersionCodes = prefs.getString("KEY_ALL_VERSION_CODE_INSTALLED", "");
            // Appends this version code to a '#'-separated history: "250" becomes "250#254", and
            // an empty history becomes "254"; commit() writes synchronously.
            if (!allVersionCodes.contains(currentVersionCode)) {
                if (!allVersionCodes.isEmpty()) {
                    allVersionCodes = allVersionCodes + "#" + currentVersionCode;
                } else {
                    allVersionCodes = currentVersionCode;
                }

                SharedPreferences.Editor editor = getSharedPreferences("pref_general", MODE_PRIVATE).edit();
                editor.putString("KEY_ALL_VERSION_CODE_INSTALLED", allVersionCodes);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        GeneralPrefs.putLongPref(this, "KEY_LAST_TIME_LAUNCH_APP", System.currentTimeMillis());
        GeneralPrefs.incrementLaunchCount(this);

        try {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -33);
            // Installed more than 33 days ago means old, and old also sets isReturningUser;
            // without the update flag a newer install is not old; with the flag the threshold
            // drops to 10 days, so a 15-day-old updated install is old but not returning.
            isOldUser = firstTimeInstallApp > 0 && firstTimeInstallApp < calendar.getTimeInMillis();

            hasUpdatedFromOldVersion = AnalyticsEvents.getBoolean(this, "KEY_HAS_UPDATED_FROM_OLD_VERSION", false);

            if (isOldUser) {
                isReturningUser = true;
            } else if (!hasUpdatedFromOldVersion) {
                isOldUser = false;
            } else {
                calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, -10);
                isOldUser = firstTimeInstallApp > 0 && firstTimeInstallApp < calendar.getTimeInMillis();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            WindowManager windowManager = getWindowManager();
            DisplayMetrics outMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(outMetrics);

            // size in dp, rounded down to a multiple of 10
            float widthDp = outMetrics.widthPixels / outMetrics.density / 10;
            // Rounds dp down to a multiple of 10: 1080 px at density 2.625 is 411.4 dp, 41.14
            // after dividing by 10, truncated to 41, giving 410.
            widthDp = ((int) widthDp) * 10;

            float heightDp = outMetrics.heightPixels / outMetrics.density / 10;
            heightDp = ((int) heightDp) * 10;

            // Example result: "410 x 840 --> " followed by a string resource, for a 1080 x 2220 px
            // screen at density 2.625.
            String deviceSizeDp = (int) widthDp + " x " + (int) heightDp + " --> " + getString(R.string.dkm);
            String deviceScreenSize = outMetrics.widthPixels + " x " + outMetrics.heightPixels
                    + " (px) " + "density: " + outMetrics.density;

            String deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(firstTimeInstallApp);
            String dateFormat = "yyyy/MM/dd HH:mm:ss 'GMT+0700'";
            String firstTimeInstallAppStr = ImageUtils.formatDate(calendar.getTime(), dateFormat, Locale.US);

            AnalyticsEvents.logLaunch(MixpanelAPI.getInstance(this, getString(R.string.mixpanel_token), true),
                    deviceID, (deviceSizeDp + " | " + deviceScreenSize),
                    firstTimeInstallAppStr, isOldUser, hasUpdatedFromOldVersion, isReturningUser,
                    CommonUtils.isRooted());

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Configure and refresh remote config
        try {
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
            // Fetches are served from cache unless an hour has passed; fetchAndActivate is not
            // awaited, so the splash continues right away.
            settingsBuilder.setMinimumFetchIntervalInSeconds(3600L);
            FirebaseRemoteConfigSettings configSettings = settingsBuilder.build();
            remoteConfig.setConfigSettingsAsync(configSettings);
            remoteConfig.fetchAndActivate();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The ad path is only tried when the camera permission is granted, or before M where
        // runtime permissions do not exist; otherwise ActMain opens directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ContextCompat.checkSelfPermission(ActSplash.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (((MyApp)getApplication()).shouldShowAds()) {
                try {
                    MyApp application = (MyApp) getApplication();
                    try {
                        if (!application.adManager.hasAvailableAd()) {
                            // No fresh ad: the splash units are loaded and their callbacks open ActMain.
                            application.adManager.showSplashAd(ActSplash.this, new SplashScreenListener(ActSplash.this));
                            return;
                        }
                        // With an ad ready, launchMainActivity is passed as the completion so
                        // ActMain opens once the ad flow finishes.
                        application.adManager.showAd(ActSplash.this, this::launchMainActivity);
                    } catch (Exception e) {
                        // Any failure in the ad calls falls back to opening ActMain so the user is
                        // never left on the splash.
                        e.printStackTrace();
                        launchMainActivity();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    launchMainActivity();
                }
            } else {
                launchMainActivity();
            }
        } else {
            launchMainActivity();
        }

    }

    /**
     * Forwards isOldUser to ActMain and finishes the splash so Back from ActMain does not return
     * here, then fades between the screens.
     */
    public final void launchMainActivity() {
        if (launched) {
            return;
        }

        launched = true;

        Intent intent = new Intent(ActSplash.this, ActMain.class);
        intent.putExtra("mIsOldUser", isOldUser);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.alpha_increase, R.anim.alpha_decrease);
    }

    @Override
    public void onBackPressed() {
        // Back is disabled on the splash screen
    }
}

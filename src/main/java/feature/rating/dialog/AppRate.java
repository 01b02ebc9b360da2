/*
 * Persistence layer for the rating dialog. monitor counts launches and records the first launch
 * time. The static setters write the flags that the click listeners change. isOverDate turns a
 * stored timestamp into an "enough days passed" check. Every read and write goes through
 * getPreferences, so all keys share one private preferences file. with keeps one shared instance
 * built on the application context.
 */
package feature.rating.dialog;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the rating dialog's counters in the "android_rate_pref_file" preferences. The conditions
 * themselves are checked by ActMain.onBackPressed.
 */
public class AppRate {

    public static final String PREF_FILE_NAME = "android_rate_pref_file";
    public static final String KEY_INSTALL_DATE = "android_rate_install_date";
    public static final String KEY_LAUNCH_TIMES = "android_rate_launch_times";
    public static final String KEY_REMIND_INTERVAL = "android_rate_remind_interval";
    public static final String KEY_IS_AGREE_SHOW_DIALOG = "android_rate_is_agree_show_dialog";
    /**
     * Unlike the other keys, this one has no file prefix. OkClickListener sets it after a high
     * rating.
     */
    public static final String KEY_RATED_IN_APP = "PREF_KEY_RATED_IN_APP";

    /**
     * A rating of this many stars or more counts as high.
     */
    public static final int HIGH_RATING = 4;
    /**
     * Zero stars. Reported by every listener that ends the dialog without a given rating.
     */
    public static final int NO_RATING = 0;

    /**
     * Public and mutable, so the test host can reset it to null between tests.
     */
    public static AppRate singleton;

    public Context context;
    public DialogOptions options;
    public int installDays;
    public int launchTimes;
    public int remindInterval;
    public boolean debug;

    public AppRate(Context context) {
        this.context = context;
        this.options = new DialogOptions();
    }

    /**
     * Only the first caller's context is used. Later calls return the same instance even when they
     * pass a different context.
     */
    public static AppRate with(Context context) {
        if (singleton == null) {
            singleton = new AppRate(context.getApplicationContext());
        }
        return singleton;
    }

    /**
     * true once thresholdDays whole days have passed since targetDate (milliseconds).
     */
    public static boolean isOverDate(long targetDate, int thresholdDays) {
        // The 24L makes the product a long. For 30 days the threshold is 2,592,000,000 ms, which
        // is more than the largest int and would wrap around without the L. A targetDate in the
        // future gives a negative difference, so the answer is false for any threshold above zero.
        return System.currentTimeMillis() - targetDate >= thresholdDays * 24L * 60 * 60 * 1000;
    }

    /**
     * Counts one launch. The install date is stored on the first call only.
     */
    public void monitor() {
        SharedPreferences prefs = getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // contains is checked before the edit is applied, so only a launch with no stored date
        // writes one. Later launches keep the first timestamp.
        if (!prefs.contains(KEY_INSTALL_DATE)) {
            editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        }
        // A missing count reads as 0, so the first launch stores 1.
        editor.putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1);
        // Both changes go in one asynchronous apply, so the launch count and the install date are
        // saved together.
        editor.apply();
    }

    public static void setAgreeShowDialog(Context context, boolean agree) {
        getPreferences(context).edit().putBoolean(KEY_IS_AGREE_SHOW_DIALOG, agree).apply();
    }

    public static void setRatedInApp(Context context, boolean rated) {
        getPreferences(context).edit().putBoolean(KEY_RATED_IN_APP, rated).apply();
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }
}

/*
 * Reads and writes general app values in the private "pref_general" SharedPreferences file: long
 * values by key, the no-ads purchase flag, a launch counter and the first install time. Each
 * method treats a null Context as a no-op or returns the default value. firstInstallTime caches
 * the stored install time in memory, so getFirstInstallDate reads preferences only until a
 * positive value is known.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import common.utils.ImageUtils;

import java.util.Calendar;
import java.util.Locale;

/**
 *
 * Save some general data in the app.
 *
 */

public class GeneralPrefs {
    /**
     * Any value of zero or below means not yet known. getFirstInstallDate and QuickJobService both
     * assign it.
     */
    public static long firstInstallTime = -1;

    public static long getLongPref(Context context, String name, long defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        SharedPreferences settings = context.getSharedPreferences("pref_general", Context.MODE_PRIVATE);
        return settings.getLong(name, defaultValue);
    }

    public static void putLongPref(Context context, String name, long value) {
        if (context == null) {
            return;
        }
        SharedPreferences settings = context.getSharedPreferences("pref_general", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(name, value);
        // commit writes synchronously, so the value is stored by the time this returns.
        editor.commit();
    }

    public static boolean isPurchasedNoAds(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences settings = context.getSharedPreferences("pref_general", Context.MODE_PRIVATE);
        // Defaults to false when the key was never written, so ads count as not bought.
        boolean purchasedNoAds = settings.getBoolean("KEY_IS_PURCHASED_NO_ADS", false);
        return purchasedNoAds;
    }

    public static void setPurchasedNoAds(Context context, boolean purchasedNoAds) {
        if (context == null) {
            return;
        }
        SharedPreferences settings = context.getSharedPreferences("pref_general", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("KEY_IS_PURCHASED_NO_ADS", purchasedNoAds);
        editor.commit();
    }

    public static void incrementLaunchCount(Context context) {
        int launched;
        if (context == null) {
            launched = 0;
        } else {
            SharedPreferences settings = context.getSharedPreferences("pref_general", Context.MODE_PRIVATE);
            launched = settings.getInt("KEY_COUNT_LAUNCH_APP", 0);
        }
        // Example: a stored count of 4 becomes 5, and a missing count becomes 1.
        launched = launched + 1;

        // With a null context the increment above still ran, but nothing is written.
        if (context == null) {
            return;
        }
        SharedPreferences settings = context.getSharedPreferences("pref_general", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("KEY_COUNT_LAUNCH_APP", launched);
        editor.commit();
    }

    public static String getFirstInstallDate(Context context) {
        String installDate = "";
        try {
            Calendar calendar = Calendar.getInstance();
            // On the first call this loads the persisted time. If none was stored, it uses the
            // current time and persists it, so later calls and restarts report the same instant.
            if (firstInstallTime <= 0) {
                firstInstallTime = GeneralPrefs.getLongPref(context, "KEY_FIRST_TIME_INSTALL_APP", 0);
                if (firstInstallTime <= 0) {
                    firstInstallTime = System.currentTimeMillis();
                    GeneralPrefs.putLongPref(context, "KEY_FIRST_TIME_INSTALL_APP", firstInstallTime);
                }
            }
            String dateFormat = "yyyy/MM/dd HH:mm:ss 'GMT+0700'";
            calendar.setTimeInMillis(firstInstallTime);
            installDate = ImageUtils.formatDate(calendar.getTime(), dateFormat, Locale.US);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return installDate;
    }
}

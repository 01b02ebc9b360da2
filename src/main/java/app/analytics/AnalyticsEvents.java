package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import e.c.f.e_2;
import e.d.a.a.g_2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.settings.AdConfig;
import app.settings.RemoteSettings;

import org.json.JSONObject;

/**
 * Static helpers over one preferences file, plus one logger per analytics event. Each logger
 * catches every exception and only prints it, so a failed put or tracker call never reaches the
 * caller.
 */
public class AnalyticsEvents {

    public static final String PREF_FILE_NAME = "pref_general_mirror";

    public static final String KEY_COUNT_REWARDED = "KEY_COUNT_REWARDED";
    public static final String KEY_LIST_OF_SKU_PURCHASED = "KEY_LIST_OF_SKU_PURCHASED";

    public static final String KEY_THEME_COLOR_SELECTED_INDEX = "KEY_THEME_COLOR_SELECTED_INDEX";
    public static final String KEY_SPECIAL_COLOR = "KEY_SPECIAL_COLOR";

    public static final String KEY_SETTING_JSON_STRING = "KEY_SETTING_JSON_STRING";

    public static String getString(Context context, String key, String defaultValue) {
        // A null context returns the default without touching storage. The put methods likewise do
        // nothing for a null context.
        if (context == null) return defaultValue;
        // Mode 0 is Context.MODE_PRIVATE. Every accessor in this class shares this one file.
        return context.getSharedPreferences(PREF_FILE_NAME, 0).getString(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        if (context == null) return defaultValue;
        return context.getSharedPreferences(PREF_FILE_NAME, 0).getBoolean(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        if (context == null) return defaultValue;
        return context.getSharedPreferences(PREF_FILE_NAME, 0).getInt(key, defaultValue);
    }

    public static void logLaunch(g_2 tracker, String userId, String deviceInfo, String installDate, boolean isOldUser, boolean isSkipConsentInput, boolean isOverInstallDayInput, boolean isRootedDevice) {

        try {
            JSONObject dic = new JSONObject();

            dic.put("__InstallDate", installDate);

            dic.put("__IsOldUser", isOldUser);
            dic.put("__HasUpdateOnce", isSkipConsentInput);
            dic.put("__IsOverInstallDays", isOverInstallDayInput);
            dic.put("__DeviceInfo", deviceInfo);
            dic.put("__Api", Build.VERSION.SDK_INT);
            dic.put("__IsRooted", isRootedDevice);

            // Both this event and the tracker.g call are skipped while tracker.a() is true. The
            // user properties below are set regardless of it.
            if (!tracker.a())
                tracker.a("LaunchApp", dic, false);

            if (!tracker.a())
                tracker.g.b(dic);

            // The user id and user properties are set only for a non-null, non-empty userId.
            if (!TextUtils.isEmpty(userId)) {
                tracker.a(userId, true);

                tracker.f.a("_IsOldUser", isOldUser);
                tracker.f.a("_HasUpdateOnce", isSkipConsentInput);
                tracker.f.a("_InstallDate", installDate);

                tracker.f.a("_IsRooted", isRootedDevice);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logAppOpenAdTimeout(g_2 tracker, int timeOutMin, String typeAd) {
        try {
            JSONObject dic = new JSONObject();
            dic.put("_Hours", timeOutMin);
            dic.put("_TypeAd", typeAd);
            dic.put("_Api", Build.VERSION.SDK_INT);

            // The ad type and timeout are part of the event name, so each combination is reported
            // as a separate event.
            tracker.a("AppOpenAd_TimeOut4Hours_" + typeAd + "_" + timeOutMin, dic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logFullAdLoadFailed(g_2 tracker, int errorCode, String errorMsg, String typeAd) {
        try {
            JSONObject dic = new JSONObject();
            dic.put("_ErrorCode", errorCode);
            dic.put("_Message", errorMsg);
            dic.put("_TypeAd", typeAd);

            tracker.a("FullAd_LoadFailed_" + typeAd + "_" + errorCode, dic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logRewardAdRewarded(g_2 tracker, String typeAd, int countRewarded, String mediation) {
        try {
            JSONObject dic = new JSONObject();
            dic.put("_CountRewarded", countRewarded);
            dic.put("_TypeAd", typeAd);
            dic.put("_Mediation", mediation);
            tracker.a("RewardAd_Rewarded_" + typeAd + "_" + countRewarded, dic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void logAppUpdate(g_2 tracker, String installDate) {
        try {
            JSONObject dic = new JSONObject();

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+7:00"));
            String message2 = calendar.getTime().toString();

            dic.put("_UpdateTime", message2);
            dic.put("_InstallDate", installDate);
            dic.put("_Api", Build.VERSION.SDK_INT);
            if (!tracker.a())
                tracker.a("UpdateApp", dic, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logAppOpenAdFailedToShowReShow(g_2 tracker, int errorCode, String errorMsg, String typeAd, int countFail) {
        try {
            JSONObject dic = new JSONObject();
            dic.put("_ErrorCode", errorCode);
            dic.put("_Message", errorMsg);
            dic.put("_TypeAd", typeAd);
            dic.put("_CountFail", countFail);

            tracker.a("AppOpenAd_FailedToShow_ReShow_" + typeAd + "_countFail_" + countFail, dic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logAppOpenAdFailedToShowDelay(g_2 tracker, int errorCode, String errorMsg, String typeAd, int countFail) {
        try {
            JSONObject dic = new JSONObject();
            dic.put("_ErrorCode", errorCode);
            dic.put("_Message", errorMsg);
            dic.put("_TypeAd", typeAd);
            dic.put("_CountFail", countFail);

            tracker.a("AppOpenAd_FailedToShow_ReShow_Delay_" + typeAd + "_countFail_" + countFail, dic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logPaymentError(g_2 tracker, String sku, int billingResponseCode, String errorMessage) {
        try {
            JSONObject dic = new JSONObject();
            dic.put("_Sku", sku);
            dic.put("_ErrorCode", billingResponseCode);
            dic.put("_Message", errorMessage);

            // String concatenation turns a null sku into "PaymentError_null" rather than failing.
            tracker.a("PaymentError_" + sku, dic);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logRewardAdLoadFailed(g_2 tracker, int errorCode, String errorMsg, String typeAd) {
        try {
            JSONObject dic = new JSONObject();
            dic.put("_ErrorCode", errorCode);
            dic.put("_Message", errorMsg);
            dic.put("_TypeAd", typeAd);

            tracker.a("RewardAd_LoadFailed_" + typeAd + "_" + errorCode, dic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logPendingPayment(g_2 tracker, String sku) {
        try {
            JSONObject dic = new JSONObject();
            dic.put("_Sku", sku);
            dic.put("_Api", Build.VERSION.SDK_INT);

            tracker.a("PendingPayment_" + sku, dic);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logAppOpenAdFailedToShow(g_2 tracker, int errorCode, String errorMsg, String typeAd, int countFail) {
        try {
            JSONObject dic = new JSONObject();
            dic.put("_ErrorCode", errorCode);
            dic.put("_Message", errorMsg);
            dic.put("_TypeAd", typeAd);
            dic.put("_CountFail", countFail);

            tracker.a("AppOpenAd_FailedToShow_" + typeAd + "_countFail_" + countFail, dic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logAppOpenAdCallShow(g_2 tracker, String contextName) {
        try {
            JSONObject dic = new JSONObject();
            dic.put("_ContextName", contextName);

            tracker.a("AppOpenAd_CallShowAd_" + contextName, dic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logDonated(g_2 tracker, String sku, final List<String> listPurchasedSku) {
        try {
            JSONObject dic = new JSONObject();
            dic.put("__Donated_sku", sku);
            dic.put("__ListPurchasedSku", listPurchasedSku);
            dic.put("__Api", Build.VERSION.SDK_INT);
            dic.put("__UserType", "Donated");
            tracker.a("Donated_" + sku, dic);

            // Same gate as in logLaunch. The tracker.f properties below are written whether or not
            // it passes.
            if (!tracker.a())
                tracker.g.b(dic);

            tracker.f.a("_Donated_sku", sku);
            tracker.f.a("_ListPurchasedSku", listPurchasedSku);
            tracker.f.a("_Donated", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void logAppOpenAdClicked(g_2 tracker, String typeAd, int countFail) {
        try {
            JSONObject dic = new JSONObject();
            dic.put("_TypeAd", typeAd);
            dic.put("_CountFail", countFail);

            tracker.a("AppOpenAd_Clicked_" + typeAd + "_countFail_" + countFail, dic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logAppOpenAdShowed(g_2 tracker, String typeAd, int countFail, long loadedTimeStamp) {
        try {
            long former = new Date().getTime();

            // Whole minutes since loadedTimeStamp, truncated by integer division: a difference of
            // 150000 ms gives 2.
            int mins = (int) (former - loadedTimeStamp) / (60 * 1000);

            JSONObject dic = new JSONObject();
            dic.put("_TypeAd", typeAd);
            dic.put("_CountFail", countFail);
            dic.put("_MinutesFromLoaded", mins);

            tracker.a("AppOpenAd_Showed_" + typeAd + "_countFail_" + countFail, dic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logAppOpenAdLoadFailed(g_2 tracker, int errorCode, String errorMsg, String typeAd) {
        try {
            JSONObject dic = new JSONObject();
            dic.put("_ErrorCode", errorCode);
            dic.put("_Message", errorMsg);
            dic.put("_TypeAd", typeAd);
            tracker.a("AppOpenAd_LoadFailed_" + typeAd + "_" + errorCode, dic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void logCameraInfo(g_2 tracker, int screenHeight, int screenWidth, final int cameraHeight, final int cameraWidth, String focusMode, final List<String> listPreviewSize, final List<String> listFocus) {
        // Only this logger returns early on a null tracker. The others call into a null tracker,
        // throw NullPointerException, and end in their catch.
        if (tracker == null) return;
        try {
            JSONObject dic = new JSONObject();
            dic.put("_screen_h", screenHeight);
            dic.put("_screen_w", screenWidth);
            // Float division, so 1080 over 2340 gives about 0.4615. A zero height gives NaN or
            // Infinity, which JSONObject.put rejects with JSONException, and the whole event is
            // dropped in the catch.
            dic.put("_screen_ratio", (float) screenWidth / (float) screenHeight);
            dic.put("_camera_h", cameraHeight);
            dic.put("_camera_w", cameraWidth);
            dic.put("_camera_ratio", (float) cameraWidth / (float) cameraHeight);
            dic.put("_camera_focus_mode", focusMode);

            if (listPreviewSize != null)
                for (int i = 0; i < listPreviewSize.size(); i++) {
                    // Keys are numbered from 01 with two digits, e.g. "_preview_01". Locale.US
                    // keeps the digits ASCII. Past 99 the number grows to three digits.
                    dic.put("_preview_" + String.format(Locale.US, "%02d", i + 1), listPreviewSize.get(i));
                }

            if (listFocus != null)
                for (int i = 0; i < listFocus.size(); i++) {
                    dic.put("_camera_focus_" + String.format(Locale.US, "%02d", i + 1), listFocus.get(i));
                }

            if (!tracker.a())
                tracker.a("camera_info", dic, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Banner
    public static void logBannerAdLoadFailed(g_2 tracker, int errorCode, String errorMsg, String typeAd) {
        try {
            JSONObject dic = new JSONObject();
            dic.put("_ErrorCode", errorCode);
            dic.put("_Message", errorMsg);
            dic.put("_TypeAd", typeAd);

            tracker.a("BannerAd_LoadFailed_" + typeAd + "_" + errorCode, dic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logBannerAdImpression(g_2 tracker, String typeAd, String mediation) {
        try {
            JSONObject dic = new JSONObject();
            dic.put("_TypeAd", typeAd);
            dic.put("_Mediation", mediation);
            tracker.a("BannerAd_Impression_" + typeAd, dic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logBannerAdClicked(g_2 tracker, String typeAd, String mediation) {
        try {
            JSONObject dic = new JSONObject();
            dic.put("_TypeAd", typeAd);
            dic.put("_Mediation", mediation);
            tracker.a("BannerAd_Clicked_" + typeAd, dic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logBannerAdLoaded(g_2 tracker, String typeAd, int Width, int Height, int screenHeight, String mediation) {
        try {
            JSONObject dic = new JSONObject();
            dic.put("_TypeAd", typeAd);
            dic.put("_Width", Width);
            dic.put("_Height", Height);
            // Height as a percentage of screen height with two decimals: 150 of 2000 gives "7.50
            // %". The value is put as a String, so a zero screenHeight yields "Infinity" or "NaN"
            // text instead of throwing.
            dic.put("_Height_%", String.format(Locale.US, "%.2f", (100 * ((float) Height) / ((float) screenHeight))) + " %");
            dic.put("_Mediation", mediation);

            tracker.a("BannerAd_Loaded_" + typeAd + "_" + Height, dic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Reward Dialog
    public static void logRewardAdDialog(g_2 tracker, String showDialogOrViewDirectly, String userCancelOrView, int countClicked) {
        try {
            JSONObject dic = new JSONObject();
            dic.put("_ShowDialogOrViewDirectly", showDialogOrViewDirectly);
            dic.put("_UserCancelOrView", userCancelOrView);
            dic.put("_CountClicked", countClicked);
            dic.put("_Api", Build.VERSION.SDK_INT);

            if (!tracker.a())
                tracker.a("RewardAd_Dialog", dic, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logExitApp(g_2 tracker, int timeUsed, boolean hasCameraPermission) {
        try {
            // Seconds are not zero-padded, so 125 gives "2:5". The text also goes into the event
            // name, so every distinct duration is logged under its own name.
            int min = timeUsed / 60;
            int sec = timeUsed - min * 60;
            String time = "" + min + ":" + sec;

            JSONObject dic = new JSONObject();
            dic.put("_TimeUsedApp", time);
            dic.put("_GrantCamera", hasCameraPermission);

            tracker.a("ExitApp_" + time, dic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logMoveTaskToBack(g_2 tracker, int timeUsed) {
        try {
            // Same formatting as logExitApp: 60 gives "1:0".
            int min = timeUsed / 60;
            int sec = timeUsed - min * 60;
            String time = "" + min + ":" + sec;

            JSONObject dic = new JSONObject();
            dic.put("_TimeUsedApp", time);

            tracker.a("MoveTaskToBack_" + time, dic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logSos(g_2 tracker, String eventName) {
        try {
            JSONObject dic = new JSONObject();
            dic.put("_Message", eventName);

            tracker.a(("SOS_" + eventName), dic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Misc
    public static void setTestDeviceIds2() {

        try {
            List<String> testDeviceIds = new ArrayList<>();
            // These IDs are handed to MobileAds as test devices. The configuration applies to ad
            // requests made after this call.
            testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
            testDeviceIds.add("6DA0DE817EE45106B25E51A7778896E6");
            testDeviceIds.add("160C9934F50EBB4A00AFBECB84B63657");
            testDeviceIds.add("AD825CB28D88BE7710CD6414B5C5C59F");
            testDeviceIds.add("3CE562C0B5AF36DFA9B24C5E203DA988");
            testDeviceIds.add("7FE4675D86684E476D3DC2DB7A2A8BEE");
            testDeviceIds.add("A4A5152CF343988D617B1DAB945339D2");
            testDeviceIds.add("9A707DC6501535BC288075482A4C068F");
            testDeviceIds.add("B8DFC1E77D2E9BB23BB4CA94A721490C");

            RequestConfiguration configuration =
                    new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
            MobileAds.setRequestConfiguration(configuration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addPurchasedSku(Context context, String sku) {
        String allSkus = getString(context, KEY_LIST_OF_SKU_PURCHASED, "");

        // Wrapping both sides in ### makes the check match whole entries only, so a sku that is a
        // prefix of a stored one still counts as new. Stored "###gold" gives all "######gold###".
        // The key "###gold2###" is absent there, so the list becomes "###gold###gold2". A sku
        // already present is not appended again.
        String all = "###" + allSkus + "###";
        String key = "###" + sku + "###";

        if (!all.contains(key)) {
            // Every entry, the first included, is prefixed with ###, so a non-empty stored value
            // always starts with the separator.
            allSkus += "###" + sku;
            putString(context, KEY_LIST_OF_SKU_PURCHASED, allSkus);
        }
    }

    public static int getSpecialColor(Context context, int defaultValue) {
        return getInt(context, KEY_SPECIAL_COLOR, defaultValue);
    }

    public static int getThemeColorIndex(Context context) {
        return getInt(context, KEY_THEME_COLOR_SELECTED_INDEX, 0);
    }

    public static AdConfig loadSettings(Context context) {
        try {
            // A missing key yields null, and a null or empty value skips parsing entirely.
            String settingsJson = getString(context, KEY_SETTING_JSON_STRING, null);

            // The stored settings are only parsed and checked; the defaults are always returned.
            if (!TextUtils.isEmpty(settingsJson)) {
                RemoteSettings remoteSettings = new e_2().a().a(settingsJson, RemoteSettings.class);
                // Routes a null parse result into the same catch as a parse exception.
                if (remoteSettings == null) throw new NullPointerException();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new AdConfig();
    }

    public static int incrementRewardedCount(Context context) {
        // The first call returns 1, since a missing count reads as 0.
        int countRewarded = getInt(context, KEY_COUNT_REWARDED, 0) + 1;
        putInt(context, KEY_COUNT_REWARDED, countRewarded);
        return countRewarded;
    }

    public static void putString(Context context, String key, String value) {
        if (context == null) return;
        SharedPreferences.Editor e = context.getSharedPreferences(PREF_FILE_NAME, 0).edit();
        e.putString(key, value);
        // commit writes synchronously and returns only after the file is saved, unlike apply.
        e.commit();
    }

    public static void putInt(Context context, String key, int value) {
        if (context == null) return;
        SharedPreferences.Editor e = context.getSharedPreferences(PREF_FILE_NAME, 0).edit();
        e.putInt(key, value);
        e.commit();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (context == null) return;
        SharedPreferences.Editor e = context.getSharedPreferences(PREF_FILE_NAME, 0).edit();
        e.putBoolean(key, value);
        e.commit();
    }
}

/*
 * Serves two jobs: static loggers that fill a JSONObject with properties and send it to a Mixpanel
 * tracker, and typed get/put helpers over one private SharedPreferences file. Most event names
 * embed a value such as the ad type, error code or count. Every logger catches Exception and only
 * prints the stack trace, so a failed log does not reach the caller. The preference helpers do
 * nothing on a null Context, and reads then return the given default. addPurchasedSku,
 * incrementRewardedCount and loadSettings are built on those reads and writes, and
 * setTestDeviceIds sets the Mobile Ads request configuration.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import com.google.gson.GsonBuilder;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.settings.AdConfig;

import org.json.JSONObject;

public class AnalyticsEvents {

    /**
     * Every getter and putter opens this file, so renaming it would leave values already written
     * under the old name unread.
     */
    public static final String PREF_FILE_NAME = "pref_general_mirror";

    public static final String KEY_COUNT_REWARDED = "KEY_COUNT_REWARDED";
    /**
     * Holds the purchased SKUs as one string joined by ###, which addPurchasedSku writes.
     */
    public static final String KEY_LIST_OF_SKU_PURCHASED = "KEY_LIST_OF_SKU_PURCHASED";

    public static final String KEY_THEME_COLOR_SELECTED_INDEX = "KEY_THEME_COLOR_SELECTED_INDEX";
    public static final String KEY_SPECIAL_COLOR = "KEY_SPECIAL_COLOR";

    /**
     * Holds the Gson-serialised AdConfig that loadSettings reads back.
     */
    public static final String KEY_SETTING_JSON_STRING = "KEY_SETTING_JSON_STRING";

    public static String getString(Context context, String key, String defaultValue) {
        // A null Context returns the caller's default instead of throwing, and the other getters
        // do the same.
        if (context == null) return defaultValue;
        // Every accessor in this class shares this one file.
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        if (context == null) return defaultValue;
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        if (context == null) return defaultValue;
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    /**
     * Besides the event, registers the same properties as super properties, so they are attached
     * to every later event from this tracker; the people profile is written only when userId is
     * non-empty.
     */
    public static void logLaunch(MixpanelAPI tracker, String userId, String deviceInfo, String installDate, boolean isOldUser, boolean hasUpdatedFromOldVersion, boolean isOverInstallDays, boolean isRootedDevice) {

        try {
            JSONObject dic = new JSONObject();

            dic.put("__InstallDate", installDate);

            dic.put("__IsOldUser", isOldUser);
            dic.put("__HasUpdateOnce", hasUpdatedFromOldVersion);
            dic.put("__IsOverInstallDays", isOverInstallDays);
            dic.put("__DeviceInfo", deviceInfo);
            // The API level is recorded here and in several other events, so they can be split by
            // Android version.
            dic.put("__Api", Build.VERSION.SDK_INT);
            dic.put("__IsRooted", isRootedDevice);

            // Both this event and the super properties are skipped while the user has opted out
            // of tracking.
            tracker.track("LaunchApp", dic);

            tracker.registerSuperProperties(dic);

            // identify runs before the people set calls, so those properties are tied to this user
            // id.
            if (!TextUtils.isEmpty(userId)) {
                tracker.identify(userId, true);

                // People properties use a single underscore prefix, unlike the double underscore
                // on the event and super properties.
                tracker.getPeople().set("_IsOldUser", isOldUser);
                tracker.getPeople().set("_HasUpdateOnce", hasUpdatedFromOldVersion);
                tracker.getPeople().set("_InstallDate", installDate);

                tracker.getPeople().set("_IsRooted", isRootedDevice);
            }

        } catch (Exception e) {
            // A JSON or tracker failure, including a null tracker, is only printed, and the launch
            // then goes unlogged.
            e.printStackTrace();
        }
    }

    public static void logAppOpenAdTimeout(MixpanelAPI tracker, int hours, String typeAd) {
        try {
            JSONObject dic = new JSONObject();
            dic.put("_Hours", hours);
            dic.put("_TypeAd", typeAd);
            dic.put("_Api", Build.VERSION.SDK_INT);

            // The type and hours become part of the name, so each pair logs as its own event, e.g.
            // "Open" and 4 give AppOpenAd_TimeOut4Hours_Open_4.
            tracker.track("AppOpenAd_TimeOut4Hours_" + typeAd + "_" + hours, dic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logFullAdLoadFailed(MixpanelAPI tracker, int errorCode, String errorMsg, String typeAd) {
        try {
            JSONObject dic = new JSONObject();
            dic.put("_ErrorCode", errorCode);
            dic.put("_Message", errorMsg);
            dic.put("_TypeAd", typeAd);

            // Each error code gets its own event name, e.g. type "Inter" and code 3 give
            // FullAd_LoadFailed_Inter_3, and the code is also kept as a property.
            tracker.track("FullAd_LoadFailed_" + typeAd + "_" + errorCode, dic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logRewardAdRewarded(MixpanelAPI tracker, String typeAd, int countRewarded, String mediation) {
        try {
            JSONObject dic = new JSONObject();
            dic.put("_CountRewarded", countRewarded);
            dic.put("_TypeAd", typeAd);
            dic.put("_Mediation", mediation);
            // The count is appended to the name, so the first and second rewards of a type log as
            // separate events ending _1 and _2.
            tracker.track("RewardAd_Rewarded_" + typeAd + "_" + countRewarded, dic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void logAppUpdate(MixpanelAPI tracker, String installDate) {
        try {
            JSONObject dic = new JSONObject();

            Calendar calendar = Calendar.getInstance();
            // Setting the Calendar's zone does not move the instant; only the formatter's zone,
            // copied from it two lines below, makes the text show GMT+7 wall-clock time.
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+7:00"));
            // Locale.US keeps weekday and month names in English whatever the device language; the
            // pattern gives weekday, month, day, time, zone name and year.
            SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
            format.setTimeZone(calendar.getTimeZone());
            String updateTime = format.format(calendar.getTime());

            dic.put("_UpdateTime", updateTime);
            dic.put("_InstallDate", installDate);
            dic.put("_Api", Build.VERSION.SDK_INT);
            tracker.track("UpdateApp", dic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logAppOpenAdFailedToShowReShow(MixpanelAPI tracker, int errorCode, String errorMsg, String typeAd, int countFail) {
        try {
            JSONObject dic = new JSONObject();
            dic.put("_ErrorCode", errorCode);
            dic.put("_Message", errorMsg);
            dic.put("_TypeAd", typeAd);
            dic.put("_CountFail", countFail);

            // The fail count follows _countFail_ in the name, so each retry count is a separate
            // event.
            tracker.track("AppOpenAd_FailedToShow_ReShow_" + typeAd + "_countFail_" + countFail, dic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logAppOpenAdFailedToShowDelay(MixpanelAPI tracker, int errorCode, String errorMsg, String typeAd, int countFail) {
        try {
            JSONObject dic = new JSONObject();
            dic.put("_ErrorCode", errorCode);
            dic.put("_Message", errorMsg);
            dic.put("_TypeAd", typeAd);
            dic.put("_CountFail", countFail);

            // Differs from the ReShow event only by the _Delay_ segment in the name.
            tracker.track("AppOpenAd_FailedToShow_ReShow_Delay_" + typeAd + "_countFail_" + countFail, dic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logPaymentError(MixpanelAPI tracker, String sku, int billingResponseCode, String errorMessage) {
        try {
            JSONObject dic = new JSONObject();
            dic.put("_Sku", sku);
            dic.put("_ErrorCode", billingResponseCode);
            dic.put("_Message", errorMessage);

            // Each SKU gets its own event name, while the billing response code stays a property
            // only.
            tracker.track("PaymentError_" + sku, dic);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logRewardAdLoadFailed(MixpanelAPI tracker, int errorCode, String errorMsg, String typeAd) {
        try {
            JSONObject dic = new JSONObject();
            dic.put("_ErrorCode", errorCode);
            dic.put("_Message", errorMsg);
            dic.put("_TypeAd", typeAd);

            tracker.track("RewardAd_LoadFailed_" + typeAd + "_" + errorCode, dic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logPendingPayment(MixpanelAPI tracker, String sku) {
        try {
            JSONObject dic = new JSONObject();
            dic.put("_Sku", sku);
            dic.put("_Api", Build.VERSION.SDK_INT);

            tracker.track("PendingPayment_" + sku, dic);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logAppOpenAdFailedToShow(MixpanelAPI tracker, int errorCode, String errorMsg, String typeAd, int countFail) {
        try {
            JSONObject dic = new JSONObject();
            dic.put("_ErrorCode", errorCode);
            dic.put("_Message", errorMsg);
            dic.put("_TypeAd", typeAd);
            dic.put("_CountFail", countFail);

            // E.g. type "Open" with countFail 2 logs AppOpenAd_FailedToShow_Open_countFail_2.
            tracker.track("AppOpenAd_FailedToShow_" + typeAd + "_countFail_" + countFail, dic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logAppOpenAdCallShow(MixpanelAPI tracker, String contextName) {
        try {
            JSONObject dic = new JSONObject();
            dic.put("_ContextName", contextName);

            // The context name is both the only property and the event name suffix.
            tracker.track("AppOpenAd_CallShowAd_" + contextName, dic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logDonated(MixpanelAPI tracker, String sku, final List<String> listPurchasedSku) {
        try {
            JSONObject dic = new JSONObject();
            dic.put("__Donated_sku", sku);
            dic.put("__ListPurchasedSku", listPurchasedSku);
            dic.put("__Api", Build.VERSION.SDK_INT);
            dic.put("__UserType", "Donated");
            // Once this map is registered as super properties below, later events carry __UserType
            // = Donated and the SKU fields too.
            tracker.track("Donated_" + sku, dic);

            // Skipped while the user has opted out of tracking, as in logLaunch.
            tracker.registerSuperProperties(dic);

            // The people profile mirrors the event fields under single-underscore keys and marks
            // the user as donated.
            tracker.getPeople().set("_Donated_sku", sku);
            tracker.getPeople().set("_ListPurchasedSku", listPurchasedSku);
            tracker.getPeople().set("_Donated", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void logAppOpenAdClicked(MixpanelAPI tracker, String typeAd, int countFail) {
        try {
            JSONObject dic = new JSONObject();
            dic.put("_TypeAd", typeAd);
            dic.put("_CountFail", countFail);

            tracker.track("AppOpenAd_Clicked_" + typeAd + "_countFail_" + countFail, dic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logAppOpenAdShowed(MixpanelAPI tracker, String typeAd, int countFail, long loadedTimeStamp) {
        try {
            long now = new Date().getTime();

            // Whole minutes since the ad loaded, truncated: loaded 150,000 ms ago gives 150000 /
            // 60000 = 2.
            int mins = (int) (now - loadedTimeStamp) / (60 * 1000);

            JSONObject dic = new JSONObject();
            dic.put("_TypeAd", typeAd);
            dic.put("_CountFail", countFail);
            dic.put("_MinutesFromLoaded", mins);

            tracker.track("AppOpenAd_Showed_" + typeAd + "_countFail_" + countFail, dic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logAppOpenAdLoadFailed(MixpanelAPI tracker, int errorCode, String errorMsg, String typeAd) {
        try {
            JSONObject dic = new JSONObject();
            dic.put("_ErrorCode", errorCode);
            dic.put("_Message", errorMsg);
            dic.put("_TypeAd", typeAd);
            tracker.track("AppOpenAd_LoadFailed_" + typeAd + "_" + errorCode, dic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void logCameraInfo(MixpanelAPI tracker, int screenHeight, int screenWidth, final int cameraHeight, final int cameraWidth, String focusMode, final List<String> listPreviewSize, final List<String> listFocus) {
        // Only this logger checks the tracker for null up front; the others rely on their catch
        // block.
        if (tracker == null) return;
        try {
            JSONObject dic = new JSONObject();
            dic.put("_screen_h", screenHeight);
            dic.put("_screen_w", screenWidth);
            // Ratios are width over height as floats, e.g. 1080 by 2340 gives about 0.4615. A zero
            // height gives a non-finite value, which JSONObject.put rejects with a JSONException,
            // so the catch drops the whole event.
            dic.put("_screen_ratio", (float) screenWidth / (float) screenHeight);
            dic.put("_camera_h", cameraHeight);
            dic.put("_camera_w", cameraWidth);
            dic.put("_camera_ratio", (float) cameraWidth / (float) cameraHeight);
            dic.put("_camera_focus_mode", focusMode);

            if (listPreviewSize != null)
                for (int i = 0; i < listPreviewSize.size(); i++) {
                    // Keys are numbered from 01 with two-digit padding, so the third preview size
                    // is stored as _preview_03; a hundredth entry would get three digits.
                    dic.put("_preview_" + String.format(Locale.US, "%02d", i + 1), listPreviewSize.get(i));
                }

            if (listFocus != null)
                for (int i = 0; i < listFocus.size(); i++) {
                    // Focus modes use the same 01-based two-digit numbering as the preview sizes.
                    dic.put("_camera_focus_" + String.format(Locale.US, "%02d", i + 1), listFocus.get(i));
                }

            tracker.track("camera_info", dic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Banner
    public static void logBannerAdLoadFailed(MixpanelAPI tracker, int errorCode, String errorMsg, String typeAd) {
        try {
            JSONObject dic = new JSONObject();
            dic.put("_ErrorCode", errorCode);
            dic.put("_Message", errorMsg);
            dic.put("_TypeAd", typeAd);

            tracker.track("BannerAd_LoadFailed_" + typeAd + "_" + errorCode, dic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logBannerAdImpression(MixpanelAPI tracker, String typeAd, String mediation) {
        try {
            JSONObject dic = new JSONObject();
            dic.put("_TypeAd", typeAd);
            dic.put("_Mediation", mediation);
            tracker.track("BannerAd_Impression_" + typeAd, dic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logBannerAdClicked(MixpanelAPI tracker, String typeAd, String mediation) {
        try {
            JSONObject dic = new JSONObject();
            dic.put("_TypeAd", typeAd);
            dic.put("_Mediation", mediation);
            tracker.track("BannerAd_Clicked_" + typeAd, dic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logBannerAdLoaded(MixpanelAPI tracker, String typeAd, int width, int height, int screenHeight, String mediation) {
        try {
            JSONObject dic = new JSONObject();
            dic.put("_TypeAd", typeAd);
            dic.put("_Width", width);
            dic.put("_Height", height);
            // Banner height as a share of screen height, with two decimals and a trailing " %",
            // e.g. 50 of 1000 px gives "5.00 %".
            dic.put("_Height_%", String.format(Locale.US, "%.2f", (100 * ((float) height) / ((float) screenHeight))) + " %");
            dic.put("_Mediation", mediation);

            // The height is in the name, so banners of different heights log as separate events.
            tracker.track("BannerAd_Loaded_" + typeAd + "_" + height, dic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Reward Dialog
    public static void logRewardAdDialog(MixpanelAPI tracker, String showDialogOrViewDirectly, String userCancelOrView, int countClicked) {
        try {
            JSONObject dic = new JSONObject();
            dic.put("_ShowDialogOrViewDirectly", showDialogOrViewDirectly);
            dic.put("_UserCancelOrView", userCancelOrView);
            dic.put("_CountClicked", countClicked);
            dic.put("_Api", Build.VERSION.SDK_INT);

            tracker.track("RewardAd_Dialog", dic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logExitApp(MixpanelAPI tracker, int timeUsed, boolean hasCameraPermission) {
        try {
            // timeUsed is split into whole minutes and the remainder, with no zero padding, so 125
            // becomes "2:5".
            int min = timeUsed / 60;
            int sec = timeUsed - min * 60;
            String time = "" + min + ":" + sec;

            JSONObject dic = new JSONObject();
            dic.put("_TimeUsedApp", time);
            dic.put("_GrantCamera", hasCameraPermission);

            // The formatted time is in the event name, so each distinct session length is a
            // distinct event.
            tracker.track("ExitApp_" + time, dic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logMoveTaskToBack(MixpanelAPI tracker, int timeUsed) {
        try {
            int min = timeUsed / 60;
            int sec = timeUsed - min * 60;
            // Same minutes:remainder format as logExitApp, e.g. 61 gives "1:1".
            String time = "" + min + ":" + sec;

            JSONObject dic = new JSONObject();
            dic.put("_TimeUsedApp", time);

            tracker.track("MoveTaskToBack_" + time, dic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logSos(MixpanelAPI tracker, String eventName) {
        try {
            JSONObject dic = new JSONObject();
            dic.put("_Message", eventName);

            // The message is both the name suffix and the _Message property.
            tracker.track(("SOS_" + eventName), dic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Misc
    public static void setTestDeviceIds() {

        try {
            // These identifiers are handed to the Mobile Ads SDK as test devices, so ad requests
            // from them are served as test ads.
            List<String> testDeviceIds = new ArrayList<>();
            testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
            testDeviceIds.add("6DAE73B7514464BE24CAB581AE814FE9");
            testDeviceIds.add("163D245AB4F647AE6B556F86301618AE");
            testDeviceIds.add("AD4DD8F61F69305FA2AB54971B0310B2");
            testDeviceIds.add("3CC6469EE70E84618A128B6763A87B1E");
            testDeviceIds.add("7F9F72C0AADDA420097E5BE9824377F9");
            testDeviceIds.add("A4E637FE23D4B4742044F6F67AB93993");
            testDeviceIds.add("9AE128F6F5FA690361567950646CF209");
            testDeviceIds.add("B8C0685F7EF52BD15AAE461C4895C558");

            RequestConfiguration configuration =
                    new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
            MobileAds.setRequestConfiguration(configuration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a SKU to the ###-joined list unless it is already present, so repeated purchases of
     * one SKU are stored once.
     */
    public static void addPurchasedSku(Context context, String sku) {
        String allSkus = getString(context, KEY_LIST_OF_SKU_PURCHASED, "");

        // Wrapping both sides in ### makes the check match whole entries only: stored "###a"
        // becomes "######a###", which contains "###a###" but not "###ab###", so "ab" is still
        // added.
        String all = "###" + allSkus + "###";
        String key = "###" + sku + "###";

        if (!all.contains(key)) {
            // Each SKU is appended with a leading ###, so the stored string starts with the
            // delimiter: "" becomes "###a", then "###a###ab".
            allSkus += "###" + sku;
            putString(context, KEY_LIST_OF_SKU_PURCHASED, allSkus);
        }
    }

    public static int getSpecialColor(Context context, int defaultValue) {
        // Falls back to the caller's default when nothing is stored or the context is null.
        return getInt(context, KEY_SPECIAL_COLOR, defaultValue);
    }

    public static int getThemeColorIndex(Context context) {
        // Index 0 is used when nothing has been selected.
        return getInt(context, KEY_THEME_COLOR_SELECTED_INDEX, 0);
    }

    public static AdConfig loadSettings(Context context) {
        try {
            // A null default lets TextUtils.isEmpty treat a missing key and an empty string alike.
            String settingsJson = getString(context, KEY_SETTING_JSON_STRING, null);

            // The stored settings are parsed and returned; the defaults are returned when nothing is
            // stored or parsing fails.
            if (!TextUtils.isEmpty(settingsJson)) {
                AdConfig remoteSettings = new GsonBuilder().create().fromJson(settingsJson, AdConfig.class);
                // Gson returns null for JSON text such as null; throwing here sends that case to
                // the same fallback as a parse error.
                if (remoteSettings == null) throw new NullPointerException();
                return remoteSettings;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new AdConfig();
    }

    public static int incrementRewardedCount(Context context) {
        // Read, add one, write back: with nothing stored the first call saves and returns 1, and
        // with a null context nothing is saved and 1 is returned on every call.
        int countRewarded = getInt(context, KEY_COUNT_REWARDED, 0) + 1;
        putInt(context, KEY_COUNT_REWARDED, countRewarded);
        return countRewarded;
    }

    public static void putString(Context context, String key, String value) {
        // A null context makes every putter a silent no-op, matching the getters.
        if (context == null) return;
        SharedPreferences.Editor e = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).edit();
        e.putString(key, value);
        // commit writes synchronously before returning, and its boolean result is ignored.
        e.commit();
    }

    public static void putInt(Context context, String key, int value) {
        if (context == null) return;
        SharedPreferences.Editor e = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).edit();
        e.putInt(key, value);
        e.commit();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (context == null) return;
        SharedPreferences.Editor e = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).edit();
        e.putBoolean(key, value);
        e.commit();
    }
}

/*
 * Keeps a locally stored copy of the remote ad configuration fresh, reading it from Firestore at
 * most about once a day after a success. A shared preference holds the time of the last success.
 * The check before the request reads it and the write after a valid parse updates it, so a failed
 * or invalid fetch leaves the timer untouched and the next call tries again.
 */
package app.feedback;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;
import com.google.gson.GsonBuilder;

import app.analytics.AnalyticsEvents;
import app.settings.AdConfig;

import java.util.Map;

public class RemoteSettingsFetcher implements StoragePaths {

    /**
     * Reads the "json" field of one Firestore settings document and parses it as AdConfig. A valid
     * document is kept under KEY_SETTING_JSON_STRING for AnalyticsEvents.loadSettings, together
     * with the success time. The read runs asynchronously, and no exception ever reaches the caller.
     */
    public static void fetchRemoteSettings(final Context context) {
        try {
            long lastTimeGet = 0;
            // A null context leaves lastTimeGet at 0, so the daily gate is skipped and the server
            // is asked every time.
            if (context != null) lastTimeGet = context.getSharedPreferences(
                    "pref_general_mirror",
                    Context.MODE_PRIVATE).getLong("KEY_LAST_TIME_GET_FIREEBASE_SETTING_SUCCESS", 0);
            // DAY_IN_MILLIS is 86,400,000. A success 3 hours earlier is 10,800,000 ms ago and
            // returns here, while one 25 hours earlier goes on to a new read.
            if (lastTimeGet > 0 && (System.currentTimeMillis() - lastTimeGet) < DateUtils.DAY_IN_MILLIS) {
                return; // Fetched successfully less than a day ago
            }

            FirebaseFirestore db = FirebaseFirestore.getInstance();
            DocumentReference rf = db.collection("setting").document("json_2022_08_15");
            // Source.SERVER bypasses the Firestore cache, so a device that cannot reach the server
            // gets a failed task rather than cached data.
            rf.get(Source.SERVER).addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(Task<DocumentSnapshot> task) {
                    try {
                        Map<String, Object> dataMap;
                        if (task.isSuccessful()) {
                            DocumentSnapshot result = task.getResult();
                            dataMap = result.getData();
                            if (dataMap != null && dataMap.containsKey("json")) {
                                // A non-string json value throws ClassCastException here, which
                                // the outer catch in this listener prints.
                                String settingsJson = (String) dataMap.get("json");
                                if (!TextUtils.isEmpty(settingsJson)) {
                                    try {
                                        AdConfig settings = new GsonBuilder().create().fromJson(settingsJson, AdConfig.class);
                                        // Parsing only checks validity; the raw string, not the
                                        // AdConfig object, is stored. A null parse result is
                                        // turned into an exception so it is handled like malformed
                                        // JSON and nothing is stored.
                                        if (settings == null) {
                                            throw new NullPointerException();
                                        }
                                        // The timestamp is written only after the string, so it
                                        // marks a parsed, stored value; commit writes
                                        // synchronously on the callback thread.
                                        AnalyticsEvents.putString(context, AnalyticsEvents.KEY_SETTING_JSON_STRING, settingsJson);
                                        if (context != null) context.getSharedPreferences("pref_general_mirror",
                                                Context.MODE_PRIVATE).edit().putLong("KEY_LAST_TIME_GET_FIREEBASE_SETTING_SUCCESS",
                                                System.currentTimeMillis()).commit();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        } else {
                            task.getException();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Keeps the time of the last reward in memory and in private shared preferences, and says whether
 * the reward window is still open.
 */
package app.openad;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class RewardTimeStore {
    /**
     * Epoch milliseconds; 0 when nothing was saved or no application was given.
     */
    public long lastRewardTime = 0L;

    public RewardTimeStore(Application application) {
        lastRewardTime = application != null? application.getSharedPreferences("pref_general_mirror",
                Context.MODE_PRIVATE).getLong("KEY_LAST_TIME_REWARDED",0L) : 0L;

        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(lastRewardTime);
    }

    public boolean isRewardActive() {
        try {
            long now = System.currentTimeMillis();
            // reward stays active for 3 days
            long endTime = lastRewardTime + 259200000L;

            // Example: a reward saved at time T is active from T to T + 259,200,000 ms, both ends
            // included; a saved time later than now counts as inactive.
            return now>=lastRewardTime && now<=endTime;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void saveRewardTime(Context context, long time) {
        try {
            // Memory is updated even when context is null, so isRewardActive reflects the time
            // though nothing is persisted.
            lastRewardTime = time;

            if (context != null) {
                SharedPreferences.Editor editor = context.getSharedPreferences("pref_general_mirror",
                        Context.MODE_PRIVATE).edit();

                editor.putLong("KEY_LAST_TIME_REWARDED", lastRewardTime);
                // apply writes in the background and returns at once.
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Background IntentService that records launch data when it receives an intent carrying a job code
 * in EXTRA_QUICK_JOB.
 */
package velnetra.app.mirror.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import app.util.GeneralPrefs;

public class QuickJobService extends IntentService {

    public QuickJobService() {
        super("Smile Service");
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, QuickJobService.class);
        // Code 102 matches no case in onHandleIntent, so it takes the default branch there.
        intent.putExtra("EXTRA_QUICK_JOB", 102);
        return intent;
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        try {
            // A missing extra reads as 0, which also takes the default branch.
            int action = intent.getIntExtra("EXTRA_QUICK_JOB", 0);
            switch (action) {
                // Code 100 keeps any stored first install time, or else stores the current time
                // and caches it in GeneralPrefs.firstInstallTime. It then stamps the last launch
                // time and adds one to the launch count.
                case 100: {
                    long firstInstallTime = GeneralPrefs.getLongPref(this, "KEY_FIRST_TIME_INSTALL_APP", 0);
                    if (firstInstallTime <= 0) {
                        GeneralPrefs.putLongPref(this, "KEY_FIRST_TIME_INSTALL_APP", GeneralPrefs.firstInstallTime = System.currentTimeMillis());
                    }
                    GeneralPrefs.putLongPref(this, "KEY_LAST_TIME_LAUNCH_APP", System.currentTimeMillis());
                    GeneralPrefs.incrementLaunchCount(this);
                    break;
                }
                default:
                    break;
            }
            // Reached for every code, after the switch, unless an exception skips it.
            stopSelf();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

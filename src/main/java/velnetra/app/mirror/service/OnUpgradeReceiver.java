/*
 * Broadcast receiver that marks the app as updated from an earlier version and sends an update
 * event to Mixpanel, with the first install date attached.
 */
package velnetra.app.mirror.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import app.util.GeneralPrefs;

import app.analytics.AnalyticsEvents;

import velnetra.app.mirror.R;

/**
 * Records that the app was upgraded and logs the update event.
 */
public class OnUpgradeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            // Stored first, so the flag is kept even if the analytics steps below throw.
            AnalyticsEvents.putBoolean(context, "KEY_HAS_UPDATED_FROM_OLD_VERSION", true);

            //Create a Mixpanel instance using the project token.
            String mixpanelToken = context.getString(R.string.mixpanel_token);
            MixpanelAPI mixpanel = MixpanelAPI.getInstance(context, mixpanelToken, true);
            // If no install time was stored yet, this call saves the current time as the install
            // time.
            String firstInstallDate = GeneralPrefs.getFirstInstallDate(context);
            AnalyticsEvents.logAppUpdate(mixpanel, firstInstallDate);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

/*
 * Later button of the store question. It saves the time of the tap and then ends the dialog, so
 * the next prompt can be timed from that moment.
 */
package feature.rating.dialog;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Starts the remind interval from now and closes the dialog without a rating.
 */
public class LaterClickListener implements View.OnClickListener {

    public final Activity activity;
    public final RatingDialogListener listener;
    public final AlertDialog dialog;

    public LaterClickListener(Activity activity, RatingDialogListener listener, AlertDialog dialog) {
        this.activity = activity;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Despite the key name, this stores a timestamp in milliseconds, not a length of time.
        // apply writes it in the background.
        AppRate.getPreferences(activity).edit()
                .putLong(AppRate.KEY_REMIND_INTERVAL, System.currentTimeMillis()).apply();
        dialog.dismiss();
        if (listener != null) {
            // Reported like Exit and No thanks, so the listener cannot tell a postponement from a
            // refusal.
            listener.onRate(AppRate.NO_RATING);
        }
    }
}

/*
 * No thanks button of the store question. It turns the dialog off for good by clearing the agree
 * flag, which shouldShowRateDialog then reads as false, and ends without a rating.
 */
package feature.rating.dialog;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * The dialog is not shown again; closes it without a rating.
 */
public class NoThanksClickListener implements View.OnClickListener {

    public final Activity activity;
    public final RatingDialogListener listener;
    public final AlertDialog dialog;

    public NoThanksClickListener(Activity activity, RatingDialogListener listener, AlertDialog dialog) {
        this.activity = activity;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The flag is written before dismiss, so the listener called later already sees the dialog
        // as turned off.
        AppRate.setAgreeShowDialog(activity, false);
        dialog.dismiss();
        if (listener != null) {
            listener.onRate(AppRate.NO_RATING);
        }
    }
}

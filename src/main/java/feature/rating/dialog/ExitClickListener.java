/*
 * Exit button of the rating layout: it closes the dialog and reports a rating of none.
 */
package feature.rating.dialog;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Closes the dialog without a rating.
 */
public class ExitClickListener implements View.OnClickListener {

    public final RatingDialogListener listener;
    public final AlertDialog dialog;

    public ExitClickListener(RatingDialogListener listener, AlertDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener hears about it, so the listener never sees
        // it on screen.
        dialog.dismiss();
        if (listener != null) {
            listener.onRate(AppRate.NO_RATING);
        }
    }
}

/*
 * OK button of the star layout. It splits on the star count: four or more switch the same dialog
 * over to the store question, which is left to the Later, No thanks and Rate it now listeners to
 * end. Fewer stars end the dialog right here. It keeps references to every view of both layouts,
 * because it swaps their visibility in place rather than opening a new dialog.
 */
package feature.rating.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import velnetra.app.mirror.R;

/**
 * A high rating is kept as rated in the app and the dialog turns into the store question (Later, No
 * thanks, Rate it now), whose buttons end the dialog. A low rating stops the dialog from showing
 * again, closes it and reports the stars.
 */
public class OkClickListener implements View.OnClickListener {

    public final RatingBar ratingBar;
    public final Activity activity;
    public final RatingDialogListener listener;
    public final AlertDialog dialog;
    public final Button ok;
    public final Button exit;
    public final Button later;
    public final Button noThanks;
    public final Button rateNow;
    public final View lineNoThanks;
    public final View lineRateNow;
    public final TextView title;
    public final DialogOptions options;
    public final TextView message;

    public OkClickListener(RatingBar ratingBar, Activity activity, RatingDialogListener listener, AlertDialog dialog,
                           Button ok, Button exit, Button later, Button noThanks, Button rateNow,
                           View lineNoThanks, View lineRateNow, TextView title, DialogOptions options, TextView message) {
        this.ratingBar = ratingBar;
        this.activity = activity;
        this.listener = listener;
        this.dialog = dialog;
        this.ok = ok;
        this.exit = exit;
        this.later = later;
        this.noThanks = noThanks;
        this.rateNow = rateNow;
        this.lineNoThanks = lineNoThanks;
        this.lineRateNow = lineRateNow;
        this.title = title;
        this.options = options;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        // The cast drops fractions, so 3.5 stars count as 3, a low rating, and only 4.0 or more
        // counts as high.
        int rating = (int) ratingBar.getRating();
        if (rating >= AppRate.HIGH_RATING) {
            AppRate.setRatedInApp(activity, true);
            // The app title fills the %s placeholder of the after-rate title string.
            title.setText(activity.getString(R.string.rate_dialog_title_after_rate, options.appTitle));
            message.setText(activity.getString(R.string.rate_dialog_message_after_rate_high));
            // GONE rather than INVISIBLE, so the hidden rating views give up their space to the
            // store-question buttons.
            ratingBar.setVisibility(View.GONE);
            ok.setVisibility(View.GONE);
            exit.setVisibility(View.GONE);
            later.setVisibility(View.VISIBLE);
            noThanks.setVisibility(View.VISIBLE);
            // Nothing is dismissed or reported on this path, so the listener hears only when one
            // of these three buttons is tapped.
            rateNow.setVisibility(View.VISIBLE);
            lineNoThanks.setVisibility(View.VISIBLE);
            lineRateNow.setVisibility(View.VISIBLE);
        } else {
            // A low rating turns the dialog off for good, as No thanks does, so it is never shown
            // again.
            AppRate.setAgreeShowDialog(activity, false);
            dialog.dismiss();
            if (listener != null) {
                // The truncated star count is reported, from 0 to 3.
                listener.onRate(rating);
            }
        }
    }
}

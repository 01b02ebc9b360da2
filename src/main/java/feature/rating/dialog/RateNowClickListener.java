/*
 * Rate it now button of the store question. It opens this package's store listing in the store
 * app, or in a browser when no activity handles the store Uri. Then it turns the dialog off,
 * closes it and reports a high rating.
 */
package feature.rating.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Opens this app's store page (the web page when no store app is installed). The dialog is not
 * shown again.
 */
public class RateNowClickListener implements View.OnClickListener {

    public final Activity activity;
    public final RatingDialogListener listener;
    public final AlertDialog dialog;

    public RateNowClickListener(Activity activity, RatingDialogListener listener, AlertDialog dialog) {
        this.activity = activity;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String packageName = activity.getPackageName();
        try {
            // The package name comes from the running app, so the link always points at this
            // build's own listing.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // Used only when no activity handles the store scheme. This second start has no catch
            // of its own.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
        // Runs after the store is opened in either branch, so the dialog stays off even if the
        // user leaves the store without rating.
        AppRate.setAgreeShowDialog(activity, false);
        dialog.dismiss();
        if (listener != null) {
            // Reported whatever stars were chosen earlier; it tells the caller the user went to
            // the store.
            listener.onRate(AppRate.HIGH_RATING);
        }
    }
}

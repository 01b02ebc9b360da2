/*
 * Follows AsyncTask's order: onPreExecute shows a spinner on the UI thread, then doInBackground
 * sends activity.message and the adapter's uris through FeedbackUploader. Last, onPostExecute
 * reads the failed flag to choose the outcome. The spinner is dismissed in both branches.
 */
package app.listener;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import java.io.File;

import app.feedback.FeedbackUploader;
import velnetra.app.mirror.R;
import velnetra.app.mirror.view.activity.ActRequestNewFrame;

/**
 * Uploads the user's frame request behind a spinner, then finishes the activity with RESULT_OK. An
 * upload that throws keeps the screen open with an error toast instead.
 */
public class RequestFrameTask extends AsyncTask<Void, Void, File> {

    public final ActRequestNewFrame activity;
    public ProgressDialog progressDialog;
    /**
     * The background thread sets this when the upload throws, and onPostExecute reads it; the
     * returned File is always null, so the result cannot carry the failure.
     */
    public boolean failed;

    public RequestFrameTask(ActRequestNewFrame activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The spinner cannot be cancelled, so the user cannot leave it before the upload finishes.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public File doInBackground(Void... voids) {
        try {
            // A task cancelled before it starts skips the upload.
            if (!isCancelled()) {
                FeedbackUploader.uploadUserRequest(activity, activity.message, activity.imageAdapter.uris);
            }
        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
        }
        return null;
    }

    @Override
    public void onPostExecute(File file) {
        super.onPostExecute(file);
        if (failed) {
            progressDialog.dismiss();
            activity.toastHelper.showToast(activity.getString(R.string.something_when_wrong_message));
            return;
        }
        activity.toastHelper.showToast(activity.getString(R.string.act_request_new_frame_request_success));
        activity.setResult(Activity.RESULT_OK, new Intent());
        activity.finish();

        progressDialog.dismiss();
    }
}

/*
 * Submits the feedback form in three stages. onPreExecute shows a blocking spinner on the UI
 * thread. doInBackground passes the activity's form fields and screenshot URIs to FeedbackUploader
 * and sets failed if the upload throws. onPostExecute reads that flag: on failure it dismisses the
 * spinner and shows a toast. On success it returns RESULT_OK with a feedback extra and closes the
 * activity.
 */
package app.listener;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import app.feedback.FeedbackUploader;
import java.io.File;

import velnetra.app.mirror.R;
import velnetra.app.mirror.view.activity.ActFeedBack;

/**
 * Uploads feedback off the UI thread behind a spinner. The result passed to onPostExecute is
 * always null; an upload that throws keeps the form open with an error toast.
 */
public class FeedbackSubmitTask extends AsyncTask<Void, Void, File> {

    /**
     * Created in onPreExecute and dismissed on both paths of onPostExecute.
     */
    public ProgressDialog progressDialog;
    /**
     * Written on the background thread and read in onPostExecute. AsyncTask runs onPostExecute
     * after doInBackground has returned.
     */
    public boolean failed;
    public final ActFeedBack feedbackActivity;

    public FeedbackSubmitTask(ActFeedBack feedback) {
        this.feedbackActivity = feedback;
    }

    @Override
    public void onPreExecute() {
        // Show progress dialog
        super.onPreExecute();
        progressDialog = new ProgressDialog(feedbackActivity);
        progressDialog.setProgressStyle(
                ProgressDialog.STYLE_SPINNER
        );
        // Non-cancelable, so the user cannot back out of the dialog while the upload runs.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public File doInBackground(Void... params) {
        try {
            // If the task was cancelled before the background work began, the upload is skipped.
            if (!isCancelled()) {
                // The activity's fields are read here on the background thread, so they must be
                // filled in before the task is executed.
                FeedbackUploader.uploadFeedback(
                        feedbackActivity,
                        feedbackActivity.mFeedbackDetail,
                        feedbackActivity.mEmail,
                        feedbackActivity.mCameraSize,
                        feedbackActivity.mPreviewSize,
                        feedbackActivity.mScreenshotAdapter.uris,
                        feedbackActivity.mIsYesChecked
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
        }
        return null;
    }

    @Override
    public void onPostExecute(File result) {
        super.onPostExecute(result);
        if (failed) {
            progressDialog.dismiss();
            feedbackActivity.mToastHelper.showToast(feedbackActivity.getString(R.string.something_when_wrong_message));
            return;
        }
        feedbackActivity.mToastHelper.showToast(
                feedbackActivity.getString(R.string.rate_dialog_thanks_message_for_rated_in_app)
        );
        Intent i = new Intent();
        // Tells the caller that feedback was given.
        i.putExtra("EXTRA_HAS_FEEDBACKED", true);
        // The result is set before finish so that it is delivered to the activity that started the
        // feedback screen.
        feedbackActivity.setResult(Activity.RESULT_OK, i);
        feedbackActivity.finish();
        progressDialog.dismiss();
    }

}

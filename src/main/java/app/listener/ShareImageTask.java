/*
 * Runs in three steps: onPreExecute shows the progress overlay, doInBackground builds the file,
 * and onPostExecute shares it or reports failure. Any exception while decoding or saving leaves
 * the result null. In that case the error toast appears and the overlay is hidden at once. On
 * success the content URI is built with the FileProvider authority taken from a string resource.
 * HideProgressRunnable then hides the overlay 500 ms after the share call.
 */
package app.listener;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

import common.utils.ImageUtils;
import velnetra.app.mirror.R;
import velnetra.app.mirror.view.activity.ActMain;

/**
 * Decodes the captured frame, applies the light background and writes it to a file. It then passes
 * a content URI for that file to activity.shareImageUri.
 */
public class ShareImageTask extends AsyncTask<Void, Void, File> {

    public final ActMain activity;
    /**
     * The preview rotation in degrees, passed to decodeFrame.
     */
    public final int rotation;

    public ShareImageTask(ActMain activity, int rotation) {
        this.activity = activity;
        this.rotation = rotation;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        activity.mLayoutRootProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public File doInBackground(Void... voids) {
        File imageFile = null;
        // Convert Frame data to Image file
        try {
            // No preview-format check is made here; decodeFrame receives the raw frame data as it
            // is.
            Bitmap originBitmap = ImageUtils.decodeFrame(activity.capturedFrameData,
                    activity.camera, rotation);
            Bitmap lightBgBitmap = activity.applyLightBackground(originBitmap);
            imageFile = ImageUtils.saveBitmapFile(activity, lightBgBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageFile;
    }

    @Override
    public void onPostExecute(File result) {
        super.onPostExecute(result);
        try {
            if (result == null) {
                activity.toastHelper.showToast(activity.getString(R.string.something_when_wrong_message));
                // On failure the overlay is hidden straight away, since no share screen is
                // opening.
                activity.mLayoutRootProgress.setVisibility(View.GONE);
            } else {
                String authority = activity.getString(R.string.share_file_provider);
                // getUriForFile needs the file to sit under a path that the provider with this
                // authority is set up to serve.
                Uri imageUri = FileProvider.getUriForFile(activity, authority, result);
                activity.shareImageUri(activity, imageUri);
                // Hiding is delayed by 500 ms, not done at once, so the overlay stays up briefly
                // after the share call.
                new Handler().postDelayed(new HideProgressRunnable(this), 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

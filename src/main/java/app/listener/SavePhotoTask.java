/*
 * Saves the captured preview frame as a photo. The UI thread first shows the progress overlay. The
 * background thread then decodes capturedFrameData with the camera and the preview rotation,
 * applies the light background, writes the file with saveBitmap and asks the media scanner to
 * index it. Back on the UI thread, success shows a toast naming the folder and resumes capture,
 * while a null result shows the error toast. In every path the overlay is hidden and saveRequested
 * is cleared last, so a new save can be requested.
 */
package app.listener;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;

import app.util.CancelToastRunnable;
import common.utils.ImageUtils;
import velnetra.app.mirror.R;
import velnetra.app.mirror.view.activity.ActMain;

public class SavePhotoTask extends AsyncTask<Void, Void, File> {

    public final ActMain activity;

    public SavePhotoTask(ActMain activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        activity.mLayoutRootProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public File doInBackground(Void... voids) {
        File imageFile = null;

        // The frame array reference is read once, before any decoding starts.
        byte[] frameData = activity.capturedFrameData;
        // Convert Frame data to Image file
        try {
            Camera.Parameters cameraParameters = activity.camera.getParameters();
            int imageFormat = cameraParameters.getPreviewFormat();
            // Only NV21, YUY2 and NV16 preview formats are converted; any other format leaves
            // imageFile null, so the error toast is shown.
            if (imageFormat == ImageFormat.NV21
                    || imageFormat == ImageFormat.YUY2
                    || imageFormat == ImageFormat.NV16) {
                int rotation = activity.cameraPreview.getRotate();

                Bitmap bitmap = ImageUtils.decodeFrame(frameData, activity.camera, rotation);
                // Process bitmap
                Bitmap lightBgBitmap = activity.applyLightBackground(bitmap);
                try {
                    imageFile = ImageUtils.saveBitmap(lightBgBitmap);
                    // The bitmap is recycled only after a successful write; if saving throws, the
                    // catch below runs instead.
                    lightBgBitmap.recycle();
                } catch (Exception e1) {
                    e1.printStackTrace();
                    try {
                        // Crashlytics receives the exception only in non-debug builds, but the
                        // analytics event below is sent in every build.
                        if (!ImageUtils.isDebugBuild()) {
                            try {
                                // Log to Crashlytics
                                FirebaseCrashlytics.getInstance().recordException(e1);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                        // The exception message is appended to the event name, giving one event
                        // name per distinct message.
                        activity.analyticsTracker.track("SavePhotoError_" + e1.getMessage());
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only a written file is scanned, so the gallery can list the new photo.
        if (imageFile != null) {
            // Update gallery
            MediaScannerConnection.scanFile(activity,
                    new String[]{imageFile.getAbsolutePath()},
                    null,
                    new ScanCompletedListener(this));
        }

        return imageFile;
    }

    @Override
    public void onPostExecute(File result) {
        super.onPostExecute(result);
        try {
            if (result == null) {
                activity.toastHelper.showToast(activity.getString(R.string.something_when_wrong_message));
            } else {
                // Only this success branch resumes capture by calling toggleCapture(true).
                String folder = result.getParent();
                activity.toastHelper.showToast(String.format(
                        activity.getString(R.string.save_photo_success_message), folder));
                // The success toast is cancelled after 3000 ms.
                new Handler().postDelayed(new CancelToastRunnable(activity.toastHelper), 3000);

                // Resume camera
                activity.toggleCapture(true);
            }
            // The overlay is hidden after either branch; an exception before this line leaves it
            // showing.
            activity.mLayoutRootProgress.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reset flag
        activity.saveRequested = false;
    }
}

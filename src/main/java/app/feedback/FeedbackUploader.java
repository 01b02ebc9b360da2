/*
 * Sends diagnostic data to Firebase Storage under the folder prefixes from StoragePaths.
 * uploadBugImage uploads raw bytes. uploadPreviewImages decodes a camera frame, encodes it as JPEG
 * and passes it through uploadBugImage twice: once at full size and once resized to the preview's
 * pixel size. uploadFeedback and uploadUserRequest build a text report of device and screen
 * details, upload it, then upload each screenshot Uri into the same timestamped folder. Every
 * method only starts asynchronous upload tasks, so it returns before any upload completes.
 */
package app.feedback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.UploadTask;

import app.analytics.AnalyticsEvents;
import app.mirror.camera.CameraPreview;

import common.utils.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class FeedbackUploader implements StoragePaths {

    /**
     * Starts an asynchronous upload of data to bugPreviewPath + name; slashes in name become
     * nested folders in the storage path. Only a completed upload writes
     * KEY_HAS_SENT_BUG_TO_FIREBASE as true through AnalyticsEvents, using the captured context
     * after this method has returned.
     */
    public static void uploadBugImage(Context context, String name, byte[] data) {
        FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
        final UploadTask uploadTask = firebaseStorage.getReference().child(bugPreviewPath + name).putBytes(data);
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
            }
        });
        uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                AnalyticsEvents.putBoolean(context, "KEY_HAS_SENT_BUG_TO_FIREBASE", true);
            }
        });
    }

    /**
     * ImageUtils.decodeBitmap turns the raw camera frame into a Bitmap using camera and the
     * preview's rotation. Both uploads share one timestamp and one descriptive name and differ
     * only by the [ori] or [scaled] tag, so the pair sits side by side in the same day folder. The
     * name records the screen size, camPreview.bestSize written as height then width, and the
     * preview view size.
     */
    public static void uploadPreviewImages(Context context, CameraPreview camPreview, byte[] data, Camera camera, Point screenSize) {
        int rotate = camPreview.getRotate();
        int previewWidth = camPreview.getWidth();
        int previewHeight = camPreview.getHeight();

        Bitmap bitmap = ImageUtils.decodeBitmap(data, camera, rotate);

        // Upload to Firebase
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG quality; these bytes are what uploadBugImage sends.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bo);
        byte[] array = bo.toByteArray();
        // The three Locale.US date parts join into yyyy-MM/dd/HH:mm:ss:SSS: a month folder, a day
        // folder, and a millisecond time that starts the file name.
        String topFolder = ImageUtils.formatDate(Calendar.getInstance().getTime(), "yyyy-MM/", Locale.US);
        String fileNamePrefix = ImageUtils.formatDate(Calendar.getInstance().getTime(), "dd/", Locale.US);
        String timeText = ImageUtils.formatDate(Calendar.getInstance().getTime(), "HH:mm:ss:SSS", Locale.US);
        // Device model and Android release, joined by a dash, identify the phone inside the file
        // name.
        String model = Build.MODEL + "-" + Build.VERSION.RELEASE;
        String pathOri = topFolder + fileNamePrefix + timeText + "[ori]" + model + "_Screen[" + screenSize.x + "x" + screenSize.y + "]_Cam[" + camPreview.bestSize.height + "x" + camPreview.bestSize.width + "]_Pre[" + previewWidth + "x" + previewHeight + "].jpg";
        uploadBugImage(context, pathOri, array);

        // Scale the original bitmap to the preview size
        int origWidth = bitmap.getWidth();
        int origHeight = bitmap.getHeight();
        Matrix mat = new Matrix();
        // Separate x and y factors make the result exactly the preview size, stretching it if the
        // aspect ratios differ. The float cast avoids integer division: a 1080x1920 bitmap and a
        // 720x1280 preview give 0.667 on both axes instead of 0.
        mat.postScale((float) previewWidth / origWidth, (float) previewHeight / origHeight);
        // filter false samples the nearest pixels without smoothing.
        Bitmap subsampledBM = Bitmap.createBitmap(bitmap, 0, 0, origWidth, origHeight, mat, false);
        bitmap.recycle();
        // A fresh stream is needed because the first one still holds the full-size JPEG bytes.
        bo = new ByteArrayOutputStream();
        subsampledBM.compress(Bitmap.CompressFormat.JPEG, 100, bo);
        array = bo.toByteArray();
        String pathScaled = topFolder + fileNamePrefix + timeText + "[scaled]" + model + "_Screen[" + screenSize.x + "x" + screenSize.y + "]_Cam[" + camPreview.bestSize.height + "x" + camPreview.bestSize.width + "]_Pre[" + previewWidth + "x" + previewHeight + "].jpg";
        uploadBugImage(context, pathScaled, array);
    }

    /**
     * Uploads the feedback text as a .txt file, then each screenshot into the same folder.
     * hasError routes everything under "000_has_error/". A null screenshots list uploads the text only
     * and reports 0 screenshots.
     */
    public static void uploadFeedback(Activity activity, String text, String email, String camSize, String previewSize, ArrayList<Uri> screenshots, boolean hasError) {
        String topFolder = ImageUtils.formatDate(Calendar.getInstance().getTime(), "yyyy-MM/", Locale.US);
        String fileNamePrefix = ImageUtils.formatDate(Calendar.getInstance().getTime(), "dd/", Locale.US);
        String timeText = ImageUtils.formatDate(Calendar.getInstance().getTime(), "HH:mm:ss:SSS", Locale.US);
        // Each submission gets its own folder named by time text, two underscores and Build.ID,
        // for example dd/HH:mm:ss:SSS__ID/. The report inside it is MODEL__ID.txt, and screenshots
        // reuse statFolderPath so they land next to it.
        String textPath = topFolder + fileNamePrefix + timeText + "__";
        String statFolderPath = textPath + Build.ID + "/";
        String modelName = Build.MODEL + "__" + Build.ID;
        String fullTextPath = statFolderPath + modelName + ".txt";
        // Each value goes on its own labelled line; text and email are concatenated as given, so a
        // null shows up as the word null.
        String content = "Feedback: " + text + "\n"
                + "Email: " + email + "\n"
                + "\nDebug-infos:"
                + "\n Version code: 254 \tVersion name: 2024.02.15"
                + "\n Model (and Product): " + Build.MODEL + " (" + Build.PRODUCT + ")"
                + "\n Brand: " + Build.BRAND + " \t" + "Manufacturer: " + Build.MANUFACTURER
                + "\n Build.ID: " + Build.ID
                + "\n Device language (code): " + Locale.getDefault().getDisplayLanguage() + " (" + Locale.getDefault().getLanguage() + ")"
                + "\n OS Android: " + Build.VERSION.RELEASE + " - Api:" + Build.VERSION.SDK_INT
                ;
        {
            WindowManager wm = activity.getWindowManager();
            DisplayMetrics metrics = new DisplayMetrics();
            // getRealMetrics reports the full display including system bars, not just the app
            // window.
            wm.getDefaultDisplay().getRealMetrics(metrics);
            // The ratio is height over width as a float: 1080 x 2340 gives 2.1666667, and a width
            // of 0 yields Infinity or NaN rather than throwing. The DPI line carries
            // metrics.density, the scale factor relative to a 160 dpi baseline.
            content += ""
                    + "\n Camera size: " + camSize
                    + "\n Preview size: " + previewSize
                    + "\n Screen size: " + metrics.widthPixels + " x " + metrics.heightPixels + " ("
                    + (((float) metrics.heightPixels) / metrics.widthPixels) + ")"
                    + "\n Screen density (DPI): " + metrics.density
            ;
        }
        {
            // The count is what the caller passed, not how many uploads succeed.
            int screenshotSize = 0;
            if (screenshots != null) screenshotSize = screenshots.size();
            content += ""
                    + "\n Screenshot list size: " + screenshotSize;
        }
        FirebaseStorage firebase = FirebaseStorage.getInstance();
        // hasError inserts 000_has_error/ right after the root, so flagged reports form a separate
        // tree beside the yyyy-MM folders.
        String pathAll = userFeedbackPath + (hasError ? "000_has_error/" : "") + fullTextPath;
        // getBytes uses the platform default charset, UTF-8 on Android.
        final UploadTask uploadTask = firebase.getReference().child(pathAll).putBytes(content.getBytes());
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
            }
        });
        uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
            }
        });

        if (screenshots != null) {
            // These uploads start while the report upload may still be running; the code does not
            // order their completion.
            for (Uri uri : screenshots) {
                try {
                    // The stored name is MODEL, two underscores, and the file name that
                    // ImageUtils.getFileName resolves for the Uri, inside the submission folder.
                    String name = statFolderPath + Build.MODEL;
                    name += "__";
                    name += ImageUtils.getFileName(activity, uri);
                    String fullPath = userFeedbackPath + (hasError ? "000_has_error/" : "") + name;
                    // putFile reads the content straight from the Uri instead of loading it into
                    // memory here.
                    final UploadTask uploadTask2 = firebase.getReference().child(fullPath).putFile(uri);
                    uploadTask2.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                        }
                    });
                    uploadTask2.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        }
                    });
                } catch (Exception e) {
                    // An exception while naming or starting one upload is printed, and the loop
                    // continues with the next Uri.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Follows the same flow as uploadFeedback, but under userRequestPath. It has no email, camera
     * or preview size lines and no has-error folder, and the report opens with User message.
     */
    public static void uploadUserRequest(Activity activity, String text, ArrayList<Uri> screenshots) {

        String topFolder = ImageUtils.formatDate(Calendar.getInstance().getTime(), "yyyy-MM/", Locale.US);
        String fileNamePrefix = ImageUtils.formatDate(Calendar.getInstance().getTime(), "dd/", Locale.US);
        String timeText = ImageUtils.formatDate(Calendar.getInstance().getTime(), "HH:mm:ss:SSS", Locale.US);
        String textPath = topFolder + fileNamePrefix + timeText + "__";
        String statFolderPath = textPath + Build.ID + "/";
        String modelName = Build.MODEL + "__" + Build.ID;
        String fullTextPath = statFolderPath + modelName + ".txt";
        String content = "User message: " + text + "\n"
                + "\nDebug-infos:"
                + "\n Version code: 254 \tVersion name: 2024.02.15"
                + "\n Model (and Product): " + Build.MODEL + " (" + Build.PRODUCT + ")"
                + "\n Brand: " + Build.BRAND + " \t" + "Manufacturer: " + Build.MANUFACTURER
                + "\n Build.ID: " + Build.ID
                + "\n Device language (code): " + Locale.getDefault().getDisplayLanguage() + " (" + Locale.getDefault().getLanguage() + ")"
                + "\n OS Android: " + Build.VERSION.RELEASE + " - Api:" + Build.VERSION.SDK_INT
                ;
        {
            WindowManager wm = activity.getWindowManager();
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(metrics);
            content += ""
                    + "\n Screen size: " + metrics.widthPixels + " x " + metrics.heightPixels + " ("
                    + (((float) metrics.heightPixels) / metrics.widthPixels) + ")"
                    + "\n Screen density (DPI): " + metrics.density
            ;
        }
        {
            int screenshotSize = 0;
            if (screenshots != null) screenshotSize = screenshots.size();
            content += ""
                    + "\n Screenshot list size: " + screenshotSize;
        }
        FirebaseStorage firebase = FirebaseStorage.getInstance();
        // There is no has-error branch here; every request goes directly under userRequestPath.
        String pathAll = userRequestPath + fullTextPath;
        final UploadTask uploadTask = firebase.getReference().child(pathAll).putBytes(content.getBytes());
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
            }
        });
        uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
            }
        });

        // A null screenshots list uploads only the text file.
        if (screenshots != null) {
            for (Uri uri : screenshots) {
                try {
                    String name = statFolderPath + Build.MODEL;
                    name += "__";
                    name += ImageUtils.getFileName(activity, uri);
                    String fullPath = userRequestPath + name;
                    final UploadTask uploadTask2 = firebase.getReference().child(fullPath).putFile(uri);
                    uploadTask2.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                        }
                    });
                    uploadTask2.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


}

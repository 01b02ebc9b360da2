/*
 * Stateless helpers plus two pieces of shared state: the click-blocker flag and the last shown
 * dialog. Camera preview bytes go through decodeFrame, where NV16 is repacked into YUY2, then
 * through compressYuv, which makes a rotated Bitmap. Bitmaps are written with saveBitmap to shared
 * storage or with saveBitmapFile to the cache, both through writeJpeg with a timestamped name.
 * Content Uris are resolved through queryColumn, which falls back to the Uri itself. Click
 * throttling depends on the main looper running the posted unblock task; without it, clicks stay
 * blocked.
 */
package common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.util.ClickBlocker;
import app.util.RunOnDismissListener;
import app.util.UnblockClickRunnable;
import app.util.UnblockClickTask;

/**
 * Static helpers for click throttling, dates, camera frames, image files, content Uris and the
 * message dialog.
 */
public class ImageUtils {

    /**
     * Stands where BuildConfig.DEBUG would: this build is a release build, so debug-only paths
     * (hidden feedback, skipped Firebase) stay off.
     */
    public static final boolean DEBUG = false;

    /**
     * Clicks within this many ms of an accepted click are dropped.
     */
    public static final int CLICK_DELAY = 500;

    /**
     * The dialog last shown by showMessageDialog; activities clear it in onDestroy.
     */
    public static Dialog activeDialog;

    /**
     * Builds a new SimpleDateFormat on every call, so it can be called from any thread; a bad
     * pattern throws IllegalArgumentException.
     */
    public static String formatDate(Date date, String pattern, Locale locale) {
        return new SimpleDateFormat(pattern, locale).format(date);
    }

    /**
     * True while clicks are blocked. Otherwise blocks them and unblocks after CLICK_DELAY ms, so
     * the caller handles this click and drops the ones that follow too quickly.
     */
    public static boolean isFastClick(View view) {
        // One process-wide blocker is shared by all views, so an accepted click on one view also
        // drops a quick click on any other view.
        ClickBlocker blocker = ClickBlocker.getInstance();
        if (blocker.isBlocked()) return true;
        blocker.setBlocked(true);
        // Posted on the main looper whatever thread calls this, so the unblock task always runs on
        // the UI thread. For example, a click at 0 ms is accepted, one at 300 ms is dropped, and
        // one at 600 ms is accepted again.
        new Handler(Looper.getMainLooper()).postDelayed(new UnblockClickRunnable(), CLICK_DELAY);
        return false;
    }

    /**
     * Same result and the same side effect as isFastClick: a false answer also starts a new 500 ms
     * block.
     */
    public static boolean isDoubleClick(View view) {
        return isFastClick(view);
    }

    /**
     * Blocks every click for ms milliseconds, e.g. while an animation runs.
     */
    public static void lockClicks(int ms) {
        // Blocks at once, before the delay starts, so a click between this call and the posted
        // task is already dropped.
        ClickBlocker.getInstance().setBlocked(true);
        new Handler(Looper.getMainLooper()).postDelayed(new UnblockClickTask(ms), ms);
    }

    /**
     * Compresses the frame to JPEG, decodes it and rotates it by degrees; mirror also flips it
     * horizontally.
     */
    public static Bitmap compressYuv(YuvImage image, int degrees, boolean mirror) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The rectangle covers the whole frame and quality is 100, so this step only changes the
        // encoding and crops nothing.
        image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 100, out);
        byte[] jpeg = out.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        Matrix matrix = new Matrix();
        // Post-concatenation rotates first and flips afterwards. A 640x480 frame rotated by 270
        // becomes 480x640, then is mirrored across its new vertical axis.
        matrix.postRotate(degrees);
        if (mirror) matrix.postScale(-1, 1);
        // The filter flag smooths the result when rotation is not a multiple of 90 degrees.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Turns a preview frame (NV21, YUY2 or NV16, at the camera's preview size) into a Bitmap
     * rotated by degrees.
     */
    public static Bitmap decodeFrame(byte[] data, Camera camera, int degrees) {
        // Size and format are read from the camera's current parameters, so data must come from a
        // preview started with those same parameters.
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();
        int format = parameters.getPreviewFormat();
        if (format == ImageFormat.NV16) {
            // YuvImage takes no NV16: its Y plane and U/V pairs are repacked as YUY2 (Y0 U Y1 V).
            byte[] yuy2 = new byte[data.length];
            // In NV16, the Y plane holds width*height bytes and the U/V plane the same again,
            // interleaved as U V for each pair of pixels, so the output keeps the input length.
            int pixels = size.width * size.height;
            // Steps two pixels at a time, writing four bytes per step. For a 4x2 frame, pixels is
            // 8, i runs 0, 2, 4, 6 and fills bytes 0 to 15 of 16. Odd widths are not handled
            // specially.
            for (int i = 0; i < pixels; i += 2) {
                yuy2[2 * i] = data[i];
                yuy2[2 * i + 1] = data[pixels + i];
                yuy2[2 * i + 2] = data[i + 1];
                yuy2[2 * i + 3] = data[pixels + i + 1];
            }
            data = yuy2;
            format = ImageFormat.YUY2;
        }
        // Null strides make YuvImage work them out from the format and width.
        YuvImage image = new YuvImage(data, format, size.width, size.height, null);
        return compressYuv(image, degrees, false);
    }

    /**
     * Same result as decodeFrame; only the name differs.
     */
    public static Bitmap decodeBitmap(byte[] data, Camera camera, int degrees) {
        return decodeFrame(data, camera, degrees);
    }

    /**
     * Writes a JPEG into Pictures/Mirror on shared storage; the save toast names that folder.
     */
    public static File saveBitmap(Bitmap bitmap) throws Exception {
        // Uses the public Pictures directory on external storage, so the file stays after the app
        // is removed.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Mirror");
        return writeJpeg(folder, bitmap);
    }

    /**
     * Writes a JPEG into cacheDir/images, the folder the FileProvider shares.
     */
    public static File saveBitmapFile(Context context, Bitmap bitmap) throws Exception {
        // Files here are removed with the app and may be cleared by the system when storage runs
        // low.
        return writeJpeg(new File(context.getCacheDir(), "images"), bitmap);
    }

    private static File writeJpeg(File folder, Bitmap bitmap) throws Exception {
        // The result of mkdirs is not checked. A folder that cannot be made shows up as the
        // FileOutputStream exception on the next step.
        folder.mkdirs();
        // The timestamp goes down to milliseconds and uses Locale.US, so the digits are ASCII
        // whatever the device language.
        File file = new File(folder, "Mirror_" + formatDate(new Date(), "yyyyMMdd_HHmmss_SSS", Locale.US) + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        // The finally block closes the stream even if compress throws, and the exception still
        // reaches the caller.
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }

    public static boolean isDebugBuild() {
        return DEBUG;
    }

    public static boolean isDebug() {
        return DEBUG;
    }

    /**
     * The display name the provider reports, else the Uri's last path segment.
     */
    public static String getFileName(Context context, Uri uri) {
        // A provider with no display name, or a failed query, leaves name null, and the last path
        // segment is used instead.
        String name = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME);
        return name != null ? name : uri.getLastPathSegment();
    }

    /**
     * The file path the media store reports, else the Uri's path.
     */
    public static String getFilePath(Context context, Uri uri) {
        // Same fallback pattern as getFileName: when the media store gives no DATA column or the
        // query fails, the raw Uri path is returned, which may not be a file system path.
        String path = queryColumn(context, uri, MediaStore.MediaColumns.DATA);
        return path != null ? path : uri.getPath();
    }

    private static String queryColumn(Context context, Uri uri, String column) {
        // Asks for one column only. try-with-resources accepts a null cursor, so a provider that
        // returns null needs no extra close.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndex returns -1 when the provider did not supply the column; that case
                // also gives null.
                int index = cursor.getColumnIndex(column);
                if (index >= 0) return cursor.getString(index);
            }
        } catch (Exception e) {
            // Any failure, such as a missing permission or an unknown Uri, is logged and turned
            // into null, so the callers' fallbacks apply.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Restricted while a monkey drives the UI, so test runs send no requests.
     */
    public static boolean isRestricted() {
        return ActivityManager.isUserAMonkey();
    }

    /**
     * A message dialog with one button: its tap runs action (may be null), then dismisses. A null
     * title shows none; a null button text shows OK.
     */
    public static void showMessageDialog(Activity activity, String title, String message, String button,
                                         Runnable action, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (title != null) builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        // The same listener object handles both button texts, so the action behaves the same
        // whichever label is shown.
        RunOnDismissListener listener = new RunOnDismissListener(action);
        if (button != null) builder.setPositiveButton(button, listener);
        else builder.setPositiveButton(android.R.string.ok, listener);
        // Overwrites any earlier reference without dismissing the old dialog.
        activeDialog = builder.create();
        activeDialog.show();
    }

    /**
     * False once the rating dialog is turned off: the rating library's agree-show-dialog pref,
     * which "review this app" clears as well.
     */
    public static boolean shouldShowRateDialog(Context context) {
        // Reads the same file and key that AppRate writes through setAgreeShowDialog. If the key
        // was never written, the answer is true.
        return context.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE)
                .getBoolean("android_rate_is_agree_show_dialog", true);
    }
}

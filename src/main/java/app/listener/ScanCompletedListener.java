/*
 * Completion callback that SavePhotoTask passes to MediaScannerConnection.scanFile; a finished
 * scan starts no further work here.
 */
package app.listener;

import android.media.MediaScannerConnection;
import android.net.Uri;

public class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {

    public ScanCompletedListener(SavePhotoTask savePhotoTask) {
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
    }
}

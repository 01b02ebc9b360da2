/*
 * When run, asks the user for WRITE_EXTERNAL_STORAGE through ActivityCompat; the answer reaches
 * the main activity's permission result callback under request code 1002.
 */
package app.listener;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import velnetra.app.mirror.view.activity.ActMain;

public class StoragePermissionRunnable implements Runnable {

    public final ActMain activity;

    public StoragePermissionRunnable(ActMain activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                1002);
    }
}

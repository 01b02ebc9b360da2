/*
 * Shows the main activity's camera error dialog when the preview reports an error; the exception
 * itself is not inspected.
 */
package app.listener;

import app.mirror.camera.CameraPreviewListener;
import velnetra.app.mirror.view.activity.ActMain;

public class CameraErrorListener implements CameraPreviewListener {

    public final ActMain activity;

    public CameraErrorListener(ActMain activity) {
        this.activity = activity;
    }

    @Override
    public void onCameraError(Exception e) {
        try {
            ActMain.showCameraErrorDialogFor(activity);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}

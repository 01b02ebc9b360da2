package app.mirror.camera;

/**
 * CameraPreview casts it to CameraErrorListener, so implementations must also be that type.
 */
public interface CameraPreviewListener {

    void onCameraError(Exception e);
}

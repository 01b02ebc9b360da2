package app.mirror.camera;

/**
 * This interface has no methods. CameraPreview casts it to CameraErrorListener, so implementations
 * must also be that type.
 */
public interface CameraPreviewListener {

}

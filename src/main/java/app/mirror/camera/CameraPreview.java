/*
 * A SurfaceView that shows a live camera preview through the old android.hardware.Camera API. When
 * its surface is created it sets the focus mode, the display and picture rotation (treating the
 * camera as mirrored) and the preview size, and resizes its own layout to the chosen preview
 * aspect. It then attaches the frame callback and the holder, and starts the preview and face
 * detection. surfaceChanged and restartPreview start the preview again on the same holder, and
 * surfaceDestroyed releases the camera. Every entry point returns early once camera is null. Start
 * failures go to the listener, cast to CameraErrorListener.
 */
package app.mirror.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import app.listener.CameraErrorListener;

import java.util.ArrayList;
import java.util.List;

import velnetra.app.mirror.view.activity.ActMain;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Passed to Camera.getCameraInfo in setRotation to read the sensor orientation for this
     * camera.
     */
    public int cameraId = 0;
    public Activity activity;
    public Camera camera;
    public SurfaceHolder holder;
    public int width;
    public int height;
    /**
     * Degrees handed to Parameters.setRotation for captured pictures, read back through getRotate;
     * it is 0 until setRotation runs.
     */
    public int rotation;

    /**
     * Once set, this is kept across calls, so a later chooseBestPreviewSize reuses it without
     * searching again, even if the view size has changed.
     */
    public Camera.Size bestSize;
    /**
     * One readable line per supported preview size, filled only during the first search.
     */
    public List<String> sizeLabels;

    /**
     * Fetched from the camera once and cached, so later calls keep the list from the first camera
     * even after setCamera.
     */
    public List<Camera.Size> previewSizes;
    public List<String> focusModes;

    //Callback for preview frames
    public Camera.PreviewCallback previewCallback;

    //Listener from component for camera preview started
    public CameraPreviewListener callback;

    /**
     * Holds the mode that was applied, or a "none - " text naming the camera's current mode when
     * none of the preferred ones is supported.
     */
    public String focusMode;

    /**
     * camera may be null here; surfaceCreated then returns without starting anything until
     * setCamera supplies one.
     */
    public CameraPreview(Activity activity, Camera camera, Camera.PreviewCallback previewCallback, int cameraId) {
        super(activity);

        this.cameraId = cameraId;
        this.activity = activity;

        this.previewCallback = previewCallback;
        this.camera = camera;

        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        holder = getHolder();
        // From here the view receives surfaceCreated, surfaceChanged and surfaceDestroyed;
        // releaseCamera removes this registration again.
        holder.addCallback(this);

        // deprecated setting
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public int getRotate() {
        return rotation;
    }

    public void setCamera(Camera camera) {
        try {
            this.camera = camera;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnCameraPreviewCreated(CameraPreviewListener listener) {
        this.callback = listener;
    }

    /**
     * Sets two different angles: the display orientation for the on-screen preview and the picture
     * rotation for captured images. Example with horizontalMirror true, sensor orientation 270 and
     * ROTATION_0: (270+0)%360 = 270, mirrored to (360-270)%360 = 90 for the display, while the
     * picture rotation stays at 270.
     */
    private void setRotation(boolean horizontalMirror) {
        try {
            Camera.Parameters parameters = camera.getParameters();

            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);

            //get current screen rotation
            int screenRotation = activity.getWindowManager().getDefaultDisplay().getRotation();

            int degree = 0;
            // Any other rotation value leaves degree at 0.
            switch (screenRotation) {
                case Surface.ROTATION_0:
                    degree = 0;
                    break;
                case Surface.ROTATION_90:
                    degree = 90;
                    break;
                case Surface.ROTATION_180:
                    degree = 180;
                    break;
                case Surface.ROTATION_270:
                    degree = 270;
                    break;
            }

            int result = 0;

            if (horizontalMirror) {
                result = (info.orientation + degree) % 360;
                result = (360 - result) % 360;  // compensate the mirror
            }
            else {  // back-facing
                // Back-facing example: sensor 90, screen ROTATION_90 gives (90-90+360)%360 = 0.
                result = (info.orientation - degree + 360) % 360;
            }

            camera.setDisplayOrientation(result);
            //This option is using for taking picture
            this.rotation = 0;
            if (horizontalMirror) {
                this.rotation = (360 + info.orientation + degree) % 360;
            } else { // back-facing
                this.rotation = (360 + info.orientation - degree) % 360;
            }

            parameters.setRotation(this.rotation);

            camera.setParameters(parameters);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callers pass surfaceRatio as height/width and cameraRatio as width/height. Equal ratios
     * change nothing. Otherwise the view keeps one side and the other is recomputed and written
     * back to the width or height field. Example with shouldExpand false: a 1080x2160 view (2.0)
     * and a 1920x1080 size (about 1.778) keep height 2160 and get width round(2160/1.778) = 1215.
     * The layout params must be FrameLayout.LayoutParams for the cast to succeed.
     */
    public final void adjustLayoutAspect(float surfaceRatio, float cameraRatio, boolean shouldExpand) {
        if (Float.compare(surfaceRatio, cameraRatio) != 0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.getLayoutParams();

            if (cameraRatio > surfaceRatio) {
                layoutParams.width = this.width;
                layoutParams.height = Math.round(shouldExpand ? width / cameraRatio : width * cameraRatio);

                this.height = layoutParams.height;
            }
            else if (cameraRatio < surfaceRatio) {
                layoutParams.height = this.height;
                layoutParams.width = Math.round(shouldExpand ? height * cameraRatio : height / cameraRatio);

                this.width = layoutParams.width;
            }

            // Centering keeps a view that is larger or smaller than its parent balanced on both
            // sides.
            layoutParams.gravity = Gravity.CENTER;

            this.setLayoutParams(layoutParams);
            this.requestLayout();
        }
    }

    /**
     * Picks the first supported mode in the order continuous picture, continuous video, auto. If
     * none is supported, the camera keeps its current mode and only the label is set.
     */
    public final void chooseFocusMode() {
        try {
            Camera.Parameters parameters = camera.getParameters();

            focusModes = parameters.getSupportedFocusModes();
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            else if (focusModes.size() > 0) {
                focusMode = "none - " + parameters.getFocusMode();
            }
            else {
                focusMode = "none - empty";
            }

            camera.setParameters(parameters);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads getWidth and getHeight, so it is only meaningful after the view has been laid out, as
     * it is in surfaceCreated.
     */
    public void chooseBestPreviewSize() {
        try {
            Camera.Parameters parameters = camera.getParameters();

            if (previewSizes == null) {
                previewSizes = parameters.getSupportedPreviewSizes();
            }

            //initialize expected aspect ratio for camera
            float bestRatio = Float.MAX_VALUE;

            //initialize expected surface height and width
            this.height = getHeight();
            this.width = getWidth();

            float surfaceRatio = (float) height / (float) width;

            // The search seeds with the first size. A later size replaces the best one only if its
            // ratio is at least as close to surfaceRatio and its width is at least as large.
            // Example for a 1080x1920 surface (about 1.778) with sizes 640x480, 1280x720,
            // 1920x1080: 1280x720 replaces 640x480 (difference 0 against 0.444), and 1920x1080
            // then wins the tie on width. A closer size with a smaller width is passed over.
            if (bestSize == null) {
                sizeLabels = new ArrayList<>();
                for (Camera.Size size : previewSizes) {
                    float cameraRatio = (float) size.width / (float) size.height;
                    sizeLabels.add(size.width + "(w) x " + size.height + "(h) " + cameraRatio + "(ratio)");

                    if (bestSize == null) {
                        bestSize = size;

                        bestRatio = cameraRatio;
                    }
                    else {
                        float curDiffRatio = Math.abs(surfaceRatio - cameraRatio);
                        float prevDiffRatio = Math.abs(surfaceRatio - bestRatio);

                        if (curDiffRatio <= prevDiffRatio) {
                            if (size.width >= bestSize.width) {
                                bestSize = size;
                                bestRatio = cameraRatio;
                            }
                        }
                    }
                }
            }

            // With an empty size list bestSize is still null here, so the outer catch ends the
            // method and no size is applied.
            float cameraRatio = (float) bestSize.width / (float) bestSize.height;

            adjustLayoutAspect(surfaceRatio, cameraRatio, false);

            // The picture size follows the preview size where the camera supports it; an unsupported
            // one would make setParameters reject the preview size too.
            if (parameters.getSupportedPictureSizes().contains(bestSize)) {
                parameters.setPictureSize(bestSize.width, bestSize.height);
            }
            // The preview size is applied even when the picture size was left unchanged.
            parameters.setPreviewSize(bestSize.width, bestSize.height);

            camera.setParameters(parameters);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts detection only when the camera reports at least one detectable face; any exception is
     * dropped without logging.
     */
    public void startFaceDetectionIfSupported() {
        try {
            Camera.Parameters parameters = camera.getParameters();

            if (parameters.getMaxNumDetectedFaces() > 0) {
                camera.startFaceDetection();
            }
        }
        catch (Exception e) {}
    }

    /**
     * The steps run in order: the frame callback is cleared so no more frames arrive, this view
     * stops listening to the surface, then the preview stops. Release sits in its own try so it
     * still runs if stopping fails. Nulling camera makes a second call a no-op and makes the other
     * entry points return early.
     */
    public void releaseCamera() {
        try {
            if (camera != null) {
                try {
                    //stop receiving data
                    camera.setPreviewCallback(null);
                    //reset caller callback
                    this.getHolder().removeCallback(this);
                    //stop the preview
                    camera.stopPreview();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    //release the camera for other applications
                    camera.release();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                //nullify camera data
                camera = null;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Focus, rotation and size are all set before the display is attached and the preview starts,
     * because the camera takes parameter changes such as preview size only while stopped. A
     * failure in that setup is only printed, and the preview is still attempted.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (camera == null) return;

            try {
                if (camera != null) {
                    chooseFocusMode();
                    setRotation(true);

                    chooseBestPreviewSize();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // This passes previewCallback even when it is null, unlike restartPreview and
            // surfaceChanged, which skip a null callback.
            camera.setPreviewCallback(previewCallback);
            camera.setPreviewDisplay(this.holder);

            camera.startPreview();

            startFaceDetectionIfSupported();
        }
        catch (Exception e) {
            e.printStackTrace();

            // The listener is told only about errors from starting the preview; setup errors are
            // caught above.
            if (callback != null) {
                CameraErrorListener errorListener = (CameraErrorListener) callback;
                errorListener.onCameraError(e);
            }
        }

        // This runs whether or not the preview started, and only when a listener is set. It casts
        // the listener to CameraErrorListener and logs the settings for that listener's activity.
        if (callback != null) {
            CameraErrorListener errorListener = (CameraErrorListener) callback;
            ActMain.logCameraSettingsFor(errorListener.activity);
        }
    }

    /**
     * Starts the preview again with the parameters already on the camera, without stopping it
     * first or choosing sizes again. It needs a holder with a surface and a camera, for example
     * after setCamera gives a new camera once releaseCamera has removed the surface callbacks.
     */
    public void restartPreview() {
        try {
            if (holder == null) return;
            if (holder.getSurface() == null) return;
            if (camera == null) return;

            // start preview with new settings
            try {
                if (previewCallback != null) {
                    camera.setPreviewCallback(previewCallback);
                }
                camera.setPreviewDisplay(holder);
                camera.startPreview();

                startFaceDetectionIfSupported();
            }
            catch (Exception e) {
                e.printStackTrace();

                if (callback != null) {
                    CameraErrorListener errorListener = (CameraErrorListener) callback;
                    errorListener.onCameraError(e);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Once the camera is released here, setCamera must supply a camera before any preview can run
     * again.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            // stop receiving data
            if (camera != null) {
                releaseCamera();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * format, w and h are ignored. The preview is stopped and started on the same holder with the
     * current parameters, so size and rotation are not recomputed for the new dimensions.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        try {
            if (this.holder == null) return;
            if (this.holder.getSurface() == null) return;
            if (camera == null) return;

            // stop preview before making changes
            try {
                // Stopping a preview that is not running can throw; that is printed and the
                // restart goes ahead.
                camera.stopPreview();
            }
            catch (Exception e) {
                // tried to stop a non-existent preview
                e.printStackTrace();
            }

            // start preview with new settings
            try {
                if (previewCallback != null) {
                    camera.setPreviewCallback(previewCallback);
                }
                camera.setPreviewDisplay(this.holder);
                camera.startPreview();

                startFaceDetectionIfSupported();

            }
            catch (Exception e) {
                e.printStackTrace();

                if (callback != null) {
                    CameraErrorListener errorListener = (CameraErrorListener) callback;
                    errorListener.onCameraError(e);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}

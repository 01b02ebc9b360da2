/*
 * Drives ActMain's mirror screen under Robolectric through a phone played by two shadows:
 * PhoneCamera counts Camera.open calls and throws while busy, and PhoneSurfaceView hands out a
 * holder that has a real Surface. host installs the test host, registers a front camera with its
 * sizes and flash modes, and sets the system brightness. startMirror then runs the surface-created
 * callbacks and dismisses the first-launch colour dialog. Tests feed touches, drags, clicks and
 * key events through the activity and read back window brightness, camera parameters and view
 * visibility. The static PhoneCamera fields outlive each test, so phone() resets them before every
 * test.
 */
package velnetra.app.mirror.flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;

import app.listener.ZoomLayoutSizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import velnetra.app.mirror.R;
import velnetra.app.mirror.TestHost;
import velnetra.app.mirror.view.activity.ActMain;

/** The mirror screen, driven as a user drives it on a phone the test host plays. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MirrorScreenTest.PhoneCamera.class, MirrorScreenTest.PhoneSurfaceView.class},
    instrumentedPackages = "app.mirror.camera")  // the double-tap window reads the host's clock
public class MirrorScreenTest {

  /** The phone's camera service: Camera.open throws as Android does while the camera cannot be had. */
  @Implements(Camera.class)
  public static class PhoneCamera extends ShadowCamera {
    /**
     * Static because Camera.open is static; phone() and host reset them so each test counts only
     * its own opens.
     */
    static boolean busy;
    static int opens;

    @Implementation
    protected static Camera open(int id) {
      // Counted before the throw, so failed attempts count too; the camera failure check relies on
      // this.
      opens++;
      if (busy) throw new RuntimeException("Fail to connect to camera service");
      return ShadowCamera.open(id);
    }
  }

  /** A SurfaceView whose holder has a surface, as on a phone (Robolectric's own holder gives none). */
  @Implements(SurfaceView.class)
  public static class PhoneSurfaceView extends ShadowSurfaceView {
    /**
     * One holder per shadow, holding one Surface made from a SurfaceTexture, so getSurface returns
     * the same surface on every call.
     */
    private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
      final Surface surface = new Surface(new SurfaceTexture(false));

      @Override
      public Surface getSurface() {
        return surface;
      }
    };

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
      // surfaceCreated depends on this being a FakeSurfaceHolder so it can cast it and reach the
      // registered callbacks.
      return holder;
    }
  }

  @Before
  public void phone() {
    // Clearing camera info lets host register its front camera from nothing in each test.
    ShadowCamera.clearCameraInfo();
    PhoneCamera.busy = false;
    PhoneCamera.opens = 0;
  }

  /** Front camera (mounted at 270 degrees), its parameters as a phone reports them, the system brightness. */
  private static void host(boolean cameraPermission) {
    TestHost.install(cameraPermission);
    // The focus modes come as one comma list and the preview sizes as three width and height
    // pairs; the permission test later expects 1920 x 1080 and continuous-picture to be chosen.
    Camera phone = TestHost.frontCamera("auto,continuous-video,continuous-picture", 1920, 1080, 1280, 720, 640, 480);
    shadowOf(phone.getParameters()).setSupportedFlashModes("off", "on", "torch");
    // The camera opened here to set flash modes is released and the count zeroed, so later counts
    // hold only the screen's own opens.
    phone.release();
    PhoneCamera.opens = 0;
    Settings.System.putInt(TestHost.app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
  }

  /** The host creates the preview's surface once the view is laid out. */
  private static void surfaceCreated(ActMain main) {
    SurfaceHolder holder = main.cameraPreview.getHolder();
    for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
      callback.surfaceCreated(holder);
    }
  }

  private static ActMain startMirror() {
    host(true);
    ActMain main = TestHost.startMain().get();
    surfaceCreated(main);
    // the first launch asks for a theme colour: the user cancels
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    TestHost.advance(600);
    return main;
  }

  /** A touch at window coordinates, as the screen delivers it. */
  private static void touch(ActMain main, int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    // Down time and event time are both now; the event is recycled once the activity has handled
    // it.
    MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
    main.dispatchTouchEvent(event);
    event.recycle();
  }

  private static void swipe(ActMain main, float dx, float dy) {
    // Every swipe starts at (160, 200) and moves through a quarter of the way before the full
    // distance, then waits 400 ms.
    float x = 160, y = 200;
    touch(main, MotionEvent.ACTION_DOWN, x, y);
    touch(main, MotionEvent.ACTION_MOVE, x + dx / 4, y + dy / 4);
    touch(main, MotionEvent.ACTION_MOVE, x + dx, y + dy);
    touch(main, MotionEvent.ACTION_UP, x + dx, y + dy);
    TestHost.advance(400);
  }

  /** A drag on a seek bar from one point to another, given as fractions of its width and height. */
  private static void drag(ActMain main, View bar, float fx, float fy, float tx, float ty) {
    int[] at = new int[2];
    bar.getLocationInWindow(at);
    // Points are the bar's window position plus a fraction of its size: fx 0.5 on a 240 px wide
    // bar lands 120 px in.
    touch(main, MotionEvent.ACTION_DOWN, at[0] + fx * bar.getWidth(), at[1] + fy * bar.getHeight());
    touch(main, MotionEvent.ACTION_MOVE, at[0] + tx * bar.getWidth(), at[1] + ty * bar.getHeight());
    touch(main, MotionEvent.ACTION_UP, at[0] + tx * bar.getWidth(), at[1] + ty * bar.getHeight());
    TestHost.advance(400);
  }

  private static void click(View view) {
    view.performClick();
    TestHost.advance(600);
  }

  private static float brightness(ActMain main) {
    // The tests compare this window attribute with the bar's progress / 255.
    return main.getWindow().getAttributes().screenBrightness;
  }

  @Test
  public void previewPermissionAndCameraFailure() {
    host(false);
    ActivityController<ActMain> screen = TestHost.startMain();
    ActMain main = screen.get();
    TestHost.advance(600);
    // Without the permission, the message is shown and the preview frame holds no view.
    assertEquals(View.VISIBLE, main.mLayoutNotGrantCameraMessage.getVisibility());
    assertEquals(0, main.mFramePreview.getChildCount());

    // tap: the permission is asked; a plain denial, tap again asks again; "never ask again", the guide dialog
    PackageManager pm = main.getPackageManager();
    String[] cameraPermission = {Manifest.permission.CAMERA};
    click(main.mLayoutNotGrantCameraMessage);
    assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    // With the rationale flag true, a denial is a plain one, so the next tap asks again with
    // request code 1001.
    shadowOf(pm).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
    main.onRequestPermissionsResult(1001, cameraPermission, new int[] {PackageManager.PERMISSION_DENIED});
    click(main.mLayoutNotGrantCameraMessage);
    assertEquals(1001, shadowOf(main).getLastRequestedPermission().requestCode);
    // A denial with the rationale flag false reads as never ask again, so the next tap shows the
    // guide dialog instead of asking.
    shadowOf(pm).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
    main.onRequestPermissionsResult(1001, cameraPermission, new int[] {PackageManager.PERMISSION_DENIED});
    Dialog before = ShadowDialog.getLatestDialog();
    click(main.mLayoutNotGrantCameraMessage);
    Dialog guide = ShadowDialog.getLatestDialog();
    assertTrue(guide != before && guide.isShowing());
    click(guide.findViewById(R.id.btnOk));
    Intent settings = TestHost.nextStarted(main);
    // Other intents may sit ahead on the shared list, so they are skipped until the app details
    // settings intent is found.
    while (settings != null && !Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction())) {
      settings = TestHost.nextStarted(main);
    }
    assertNotNull(settings);
    assertEquals("package:velnetra.app.mirror", settings.getDataString());
    assertFalse(guide.isShowing());

    // granted in the settings page: back in the app the front camera opens into the preview
    shadowOf(TestHost.app()).grantPermissions(Manifest.permission.CAMERA);
    // Pausing and resuming plays the return from the settings page, and idling runs the camera
    // opening it queues.
    screen.pause().resume();
    TestHost.idle();
    assertEquals(View.GONE, main.mLayoutNotGrantCameraMessage.getVisibility());
    assertSame(main.cameraPreview, main.mFramePreview.getChildAt(0));
    assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    // The surface is created again, now with the camera open, which starts the preview.
    surfaceCreated(main);
    ShadowCamera shadowCamera = shadowOf(main.camera);
    assertTrue(shadowCamera.isPreviewing());
    byte[] frame = new byte[16];
    shadowCamera.invokePreviewCallback(frame);
    // The preview frame is kept by reference, not copied.
    assertSame(frame, main.previewFrameData);
    Camera.Parameters p = main.camera.getParameters();
    assertEquals(1920, p.getPreviewSize().width);
    assertEquals(1080, p.getPreviewSize().height);
    assertEquals("continuous-picture", p.getFocusMode());
    // For the front camera mounted at 270 degrees, the camera's display orientation is 90 and the
    // preview view is rotated 270.
    assertEquals(90, shadowCamera.getDisplayOrientation());
    assertEquals(270, main.cameraPreview.getRotate());

    // the camera fails to open: the dialog; Retry tries again and the preview comes back
    PhoneCamera.busy = true;
    PhoneCamera.opens = 0;
    screen.pause().resume();
    TestHost.idle();
    // While the camera is busy, the resume makes four attempts before giving up and showing the
    // camera-not-working dialog.
    assertEquals(4, PhoneCamera.opens);
    AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(failed.isShowing());
    assertEquals(main.getString(R.string.msg_camera_not_working),
        ((TextView) failed.findViewById(android.R.id.message)).getText().toString());
    PhoneCamera.busy = false;
    click(failed.getButton(AlertDialog.BUTTON_POSITIVE));
    assertFalse(failed.isShowing());
    // Retry, with the camera free again, makes exactly one more open and brings the camera and the
    // preview view back.
    assertEquals(5, PhoneCamera.opens);
    assertNotNull(main.camera);
    assertSame(main.cameraPreview, main.mFramePreview.getChildAt(0));
  }

  @Test
  public void brightnessBarAndSwipeAreKept() {
    ActMain main = startMirror();
    assertEquals(127, main.mSeekBarBrightness.getProgress());
    // Starting progress 127 gives a window brightness of 127 / 255, about 0.498.
    assertEquals(127 / 255f, brightness(main), 0.001f);

    // The drag goes from the bar's middle to 90% of its width, so progress rises above 200 and the
    // window follows.
    drag(main, main.mSeekBarBrightness, 0.5f, 0.5f, 0.9f, 0.5f);
    int fromBar = main.mSeekBarBrightness.getProgress();
    assertTrue(fromBar > 200);
    assertEquals(fromBar / 255f, brightness(main), 0.001f);

    swipe(main, -96, 4);  // 96 px left on a 240 px bar (range 192): about half the scale down
    int fromSwipe = main.mSeekBarBrightness.getProgress();
    assertTrue(fromSwipe < fromBar - 80);
    assertEquals(fromSwipe / 255f, brightness(main), 0.001f);
    // A swipe longer than the range clamps the progress at 0.
    swipe(main, -400, 0);
    assertEquals(0, main.mSeekBarBrightness.getProgress());
    swipe(main, 140, 0);  // 140 px right: about three quarters of the scale up
    int kept = main.mSeekBarBrightness.getProgress();
    // Worked through: 140 / 192 of 255 is about 186, between 150 and 255.
    assertTrue(kept > 150 && kept < 255);

    // A new ActMain restores the kept progress and applies it to its window at once.
    ActMain next = TestHost.startMain().get();
    assertEquals(kept, next.mSeekBarBrightness.getProgress());
    assertEquals(kept / 255f, brightness(next), 0.001f);
  }

  @Test
  public void zoomBarAndSwipeSetCameraZoom() {
    ActMain main = startMirror();
    assertEquals(View.VISIBLE, main.mSeekBarZoom.getVisibility());
    assertEquals(30, main.mSeekBarZoom.getMax());

    // The zoom bar runs vertically: dragging from 90% of its height to the middle sets half of 30,
    // which is 15.
    drag(main, main.mSeekBarZoom, 0.5f, 0.9f, 0.5f, 0.5f);  // up to the middle of the bar
    assertEquals(15, main.camera.getParameters().getZoom());

    swipe(main, 4, -64);  // up 64 px on the 240 px bar (range 192): a third of the scale more
    int zoom = main.camera.getParameters().getZoom();
    // From 15, 64 / 192 of 30 adds about 10, so the zoom lands at about 25 and stays below the
    // maximum.
    assertTrue(zoom >= 25 && zoom < 30);
    // Long swipes clamp at both ends: 30 going up and 0 going down.
    swipe(main, 0, -300);
    assertEquals(30, main.camera.getParameters().getZoom());
    swipe(main, 0, 400);
    assertEquals(0, main.camera.getParameters().getZoom());

    // the zoom bar takes the brightness bar's length once that is laid out
    main.mSeekBarBrightness.getLayoutParams().width = 300;
    main.mSeekBarBrightness.requestLayout();
    TestHost.advance(100);
    // ZoomLayoutSizer is run by hand after the brightness bar is laid out at 300 px wide, and the
    // zoom bar's height follows that width.
    new ZoomLayoutSizer(main).run();
    TestHost.advance(100);
    assertEquals(300, main.mSeekBarZoom.getHeight());
  }

  @Test
  public void lightBackgroundDoubleTapAndTorch() {
    ActMain main = startMirror();
    assertEquals(View.INVISIBLE, main.mLayoutRootLightBg.getVisibility());
    click(main.mToggleButtonLight);
    assertEquals(View.VISIBLE, main.mLayoutRootLightBg.getVisibility());
    click(main.mToggleButtonLight);
    assertEquals(View.INVISIBLE, main.mLayoutRootLightBg.getVisibility());

    // double tap on the mirror
    touch(main, MotionEvent.ACTION_DOWN, 160, 200);
    touch(main, MotionEvent.ACTION_UP, 160, 200);
    TestHost.advance(100);
    touch(main, MotionEvent.ACTION_DOWN, 160, 200);
    touch(main, MotionEvent.ACTION_UP, 160, 200);
    TestHost.advance(600);
    assertTrue(main.mToggleButtonLight.isChecked());
    assertEquals(View.VISIBLE, main.mLayoutRootLightBg.getVisibility());

    assertEquals(View.VISIBLE, main.mToggleButtonFlash.getVisibility());
    // The flash toggle switches the camera between torch and off, both among the flash modes host
    // made supported.
    click(main.mToggleButtonFlash);
    assertEquals(Camera.Parameters.FLASH_MODE_TORCH, main.camera.getParameters().getFlashMode());
    click(main.mToggleButtonFlash);
    assertEquals(Camera.Parameters.FLASH_MODE_OFF, main.camera.getParameters().getFlashMode());
  }

  @Test
  public void captureFreezesFrameAndCancelResumes() {
    ActMain main = startMirror();
    // 1920 * 1080 * 3 / 2 = 3,110,400 bytes, the size of an NV21 frame for the 1920 x 1080
    // preview.
    byte[] frame = new byte[1920 * 1080 * 3 / 2];
    frame[0] = 42;
    shadowOf(main.camera).invokePreviewCallback(frame);
    // Capture stops the preview, keeps the last frame by reference and swaps the controls for the
    // capture buttons.
    click(main.mBtnCamera);
    assertFalse(shadowOf(main.camera).isPreviewing());
    assertSame(frame, main.capturedFrameData);
    assertEquals(View.VISIBLE, main.mLayoutRootCaptureViews.getVisibility());
    assertEquals(View.GONE, main.mLayoutRootControlViews.getVisibility());
    assertTrue(main.mBtnCancel.isShown() && main.mBtnShare.isShown() && main.mBtnSaveToPhone.isShown());

    // Cancel restarts the preview and swaps the views back.
    click(main.mBtnCancel);
    assertTrue(shadowOf(main.camera).isPreviewing());
    assertEquals(View.GONE, main.mLayoutRootCaptureViews.getVisibility());
    assertEquals(View.VISIBLE, main.mLayoutRootControlViews.getVisibility());
  }

  private static float controlsAlpha(ActMain main) {
    // With an AlphaAnimation attached, its alpha 1 ms past its end is the value the controls
    // settle at; otherwise the view's own alpha is read.
    Animation animation = main.mLayoutRootControlViews.getAnimation();
    if (!(animation instanceof AlphaAnimation)) return main.mLayoutRootControlViews.getAlpha();
    Transformation t = new Transformation();
    animation.getTransformation(animation.getStartTime() + animation.getDuration() + 1, t);
    return t.getAlpha();
  }

  /** The screen draws a frame after the given time, as a phone's display does (the drawer settles in computeScroll). */
  private static void frames(ActMain main, int millis) {
    TestHost.advance(millis);
    View decor = main.getWindow().getDecorView();
    decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    TestHost.idle();
  }

  @Test
  public void controlsFadeAndMenuOpensDrawer() {
    ActMain main = startMirror();
    // One tap shows the controls fully; they are still shown after 1900 ms and have faded to 0 by
    // 2600 ms.
    touch(main, MotionEvent.ACTION_DOWN, 160, 200);
    touch(main, MotionEvent.ACTION_UP, 160, 200);
    assertEquals(1f, controlsAlpha(main), 0f);
    TestHost.advance(1900);
    assertEquals(1f, controlsAlpha(main), 0f);
    TestHost.advance(700);
    assertEquals(0f, controlsAlpha(main), 0f);

    // The menu button brings the controls back to full alpha and opens the drawer once a frame has
    // been drawn.
    main.mBtnMenu.performClick();
    assertEquals(1f, controlsAlpha(main), 0f);
    frames(main, 600);
    assertTrue(main.mDrawerLayout.isDrawerOpen(GravityCompat.START));
    // Each press of the menu key sends both a down and an up event and toggles the drawer: the
    // first closes it, the second opens it again.
    main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
    main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
    frames(main, 600);
    assertFalse(main.mDrawerLayout.isDrawerOpen(GravityCompat.START));
    main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
    main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
    frames(main, 600);
    assertTrue(main.mDrawerLayout.isDrawerOpen(GravityCompat.START));
  }
}

/*
 * Drives the main screen through a captured frame and checks what happens to it afterwards. Every
 * test starts the app with one front camera mounted at 270 degrees and AsyncTask work run inline.
 * `startWithFrame` fires the preview surface callbacks by hand, feeds one NV21 frame and taps
 * capture, so the capture overlay is showing when a test begins. From there the tests follow the
 * frame into public storage through the permission dialogs, into a file shared by the provider, or
 * away as back presses unwind the screen.
 */
package velnetra.app.mirror.flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;

import java.io.File;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import velnetra.app.mirror.R;
import velnetra.app.mirror.TestHost;
import velnetra.app.mirror.rules.FrameAndPrefsRulesTest;
import velnetra.app.mirror.view.activity.ActMain;

/** Save and share the captured frame; the back press on the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FrameAndPrefsRulesTest.HostYuvImage.class)
public class PhotoAndExitTest {

  /**
   * Runs before each test. Camera id 0 is set to face front with a 270-degree sensor, which the
   * share test depends on when it expects the saved image to come out 480 wide and 640 tall.
   */
  @Before
  public void setUp() {
    TestHost.install(true);
    // The front camera as most phones mount it: sensor turned 270 degrees.
    Camera.CameraInfo front = new Camera.CameraInfo();
    front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    front.orientation = 270;
    ShadowCamera.addCameraInfo(0, front);
    // AsyncTask work runs at once; its results still come through the main looper.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
  }

  /** Starts the app; the host creates the preview surface and the camera delivers one 640x480 NV21 frame. */
  private static ActivityController<ActMain> startWithFrame() {
    ActivityController<ActMain> main = TestHost.startMain();
    ActMain activity = main.get();
    // The fake holder keeps the app's callbacks, and the test calls them itself because no real
    // surface ever gets created.
    ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(activity.cameraPreview)).getFakeSurfaceHolder();
    // Loops over an array copy, so a callback that adds or removes callbacks inside
    // `surfaceCreated` cannot disturb the iteration.
    for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
      callback.surfaceCreated(holder);
    }
    Camera.Size size = activity.camera.getParameters().getPreviewSize();
    // Only the pixel count is checked, 640 × 480 = 307200, so the check passes whether the preview
    // size is reported as 640x480 or 480x640.
    assertEquals(640 * 480, size.width * size.height);
    // Hands the app's preview callback an NV21 buffer sized for that preview, as if the camera had
    // delivered one frame.
    shadowOf(activity.camera).invokePreviewCallback(FrameAndPrefsRulesTest.frame(ImageFormat.NV21, size.width, size.height));
    capture(activity);
    return main;
  }

  private static void capture(ActMain activity) {
    // 600 ms of fake time passes on each side of the tap, and then the capture overlay must be
    // visible. The save test calls this again before saving a second time.
    TestHost.advance(600);
    activity.mBtnCamera.performClick();
    TestHost.advance(600);
    assertEquals(View.VISIBLE, activity.mLayoutRootCaptureViews.getVisibility());
  }

  /** The display drawing frames (DrawerLayout settles in computeScroll). */
  private static void drawFrames(ActMain activity) {
    // Draws the real decor view into an offscreen bitmap of the same size. Drawing triggers
    // `computeScroll`, and 40 frames of 16 ms each, about 640 ms in all, give the drawer time to
    // finish sliding.
    View decor = activity.getWindow().getDecorView();
    Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
    for (int i = 0; i < 40; i++) {
      decor.draw(canvas);
      TestHost.advance(16);
    }
  }

  private static String toastText() {
    // The app's toasts use a custom view, so the text is read from `tvToastMessage`. This throws
    // if no toast has been shown.
    return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToastMessage)).getText().toString();
  }

  private static int[] imageSize(InputStream in) {
    // `inJustDecodeBounds` reads only the image header and fills `outWidth` and `outHeight`
    // without building a bitmap. The stream is left open.
    BitmapFactory.Options bounds = new BitmapFactory.Options();
    bounds.inJustDecodeBounds = true;
    BitmapFactory.decodeStream(in, null, bounds);
    return new int[] {bounds.outWidth, bounds.outHeight};
  }

  private static void answerStorage(ActivityController<ActMain> main, int result) {
    // Checks that the last permission request was for storage and that the system permission
    // screen was started. It then pauses, delivers the answer and resumes, the same order as when
    // that screen covers the activity.
    ShadowActivity.PermissionsRequest request = shadowOf(main.get()).getLastRequestedPermission();
    assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
    assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, TestHost.nextStarted(main.get()).getAction());
    main.pause();
    main.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {result});
    main.resume();
    TestHost.idle();
  }

  @Test
  public void savePhotoAsksForStorageThenWritesTheFrame() {
    ActivityController<ActMain> main = startWithFrame();
    ActMain activity = main.get();
    // Turns on the light background before saving and checks that it shows, so the save starts
    // from the lit state.
    activity.mToggleButtonLight.performClick();
    TestHost.advance(600);
    assertEquals(View.VISIBLE, activity.mLayoutRootLightBg.getVisibility());

    // No storage permission yet: the rationale dialog; its button asks; the user denies for good.
    activity.mBtnSaveToPhone.performClick();
    TestHost.idle();
    AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(activity.getString(R.string.msg_need_grant_write_external_card),
        ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
    // The positive button sends the actual permission request that `answerStorage` then answers.
    rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    TestHost.idle();
    answerStorage(main, PackageManager.PERMISSION_DENIED);

    // Next save: the guide dialog, whose OK opens the app's settings page.
    capture(activity);
    activity.mBtnSaveToPhone.performClick();
    TestHost.idle();
    Dialog guide = ShadowDialog.getLatestDialog();
    // The second save opens a different dialog from the rationale, which shows that the denial was
    // remembered.
    assertTrue(guide.isShowing() && guide != rationale);
    TestHost.advance(600);
    guide.findViewById(R.id.btnOk).performClick();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, TestHost.nextStarted(activity).getAction());

    // Granted there: back on the screen the waiting save writes the frame, has it scanned and names the folder.
    shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // Acts out the trip to the settings screen and back. The save that was waiting runs when the
    // activity resumes, now that the permission is granted.
    main.pause().stop().restart().resume();
    TestHost.idle();
    // The scanner shadow records every path the app asked to have scanned. The first of these is
    // the saved file, and its folder must be named Mirror.
    File saved = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
    assertEquals("Mirror", saved.getParentFile().getName());
    int[] size = imageSize(openFile(saved));
    // The file decodes to the frame's 307200 pixels. Only the product is checked, so rotation does
    // not matter here.
    assertEquals(640 * 480, size[0] * size[1]);
    assertEquals(activity.getString(R.string.save_photo_success_message, saved.getParent()), toastText());
    // The waiting save has been used up by the time the flag reads false.
    assertFalse(activity.saveRequested);
  }

  private static InputStream openFile(File file) {
    // Turns the checked `FileNotFoundException` into an `AssertionError`, so the helper can be
    // used inside expressions.
    try {
      return new java.io.FileInputStream(file);
    } catch (java.io.IOException e) {
      throw new AssertionError(e);
    }
  }

  @Test
  public void sharePhotoOffersTheFrameThroughTheFileProvider() {
    ActMain activity = startWithFrame().get();
    activity.mBtnShare.performClick();
    TestHost.idle();
    Intent chooser = TestHost.nextStarted(activity);
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    // The chooser wraps the real `ACTION_SEND` intent, and that intent must grant read access to
    // the content URI it carries.
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals(activity.getString(R.string.share_file_provider), uri.getAuthority());
    assertEquals("image/jpeg", send.getType());
    // The provider serves the frame's file, turned upright by the front camera's 270 degrees.
    String name;
    // Queries the provider's URI for its `OpenableColumns`. The display name is used to find the
    // backing file, and a size greater than zero shows the file was written.
    try (Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null)) {
      assertTrue(cursor.moveToFirst());
      name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
      assertTrue(cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)) > 0);
    }
    // The provider's file is read straight from `cacheDir/images` under that display name.
    int[] size = imageSize(openFile(new File(new File(activity.getCacheDir(), "images"), name)));
    // A 640x480 frame turned by the front camera's 270 degrees comes out 480 wide and 640 tall.
    assertEquals(480, size[0]);
    assertEquals(640, size[1]);
  }

  @Test
  public void backClosesDrawerLeavesCaptureThenRates() {
    // The third launch meets the rating dialog's launch count.
    TestHost.app().getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit().putInt("android_rate_launch_times", 2).commit();
    ActMain activity = startWithFrame().get();

    // The first back press only hides the capture overlay.
    FrameAndPrefsRulesTest.pressBack(activity);
    TestHost.advance(600);
    assertEquals(View.GONE, activity.mLayoutRootCaptureViews.getVisibility());

    activity.mBtnMenu.performClick();
    drawFrames(activity);
    assertTrue(activity.mDrawerLayout.isDrawerOpen(GravityCompat.START));
    // With the drawer open, back closes the drawer and the activity keeps running.
    FrameAndPrefsRulesTest.pressBack(activity);
    drawFrames(activity);
    assertFalse(activity.mDrawerLayout.isDrawerOpen(GravityCompat.START));
    assertFalse(activity.isFinishing());

    // The third back press shows the rating dialog, because this was the third launch. Later
    // dismisses the dialog, and the activity then finishes.
    FrameAndPrefsRulesTest.pressBack(activity);
    TestHost.advance(600);
    Dialog rating = ShadowDialog.getLatestDialog();
    assertTrue(rating.isShowing());
    rating.findViewById(R.id.btnLater).performClick();
    TestHost.idle();
    assertFalse(rating.isShowing());
    assertTrue(activity.isFinishing());
  }
}

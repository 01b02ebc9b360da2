/*
 * Shared test setup. It prepares what the device would provide and clears static state the app
 * keeps between tests, so each test starts as on a fresh launch. install must run first in every
 * test; startMain then follows the splash to ActMain, and idle and advance drive the main looper,
 * with advance also moving the clock so delayed tasks come due.
 */
package velnetra.app.mirror;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import app.util.ClickBlocker;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import feature.rating.dialog.AppRate;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import velnetra.app.mirror.app.MyApp;
import velnetra.app.mirror.view.activity.ActMain;
import velnetra.app.mirror.view.activity.ActSplash;

/** The host's part for the tests (what Android gives the app on a phone) and the app's own static state reset. */
public final class TestHost {

  private TestHost() {}

  public static MyApp app() {
    return (MyApp) RuntimeEnvironment.getApplication();
  }

  /** Front camera, startup provider; the camera permission when asked. Resets the static state tests share. */
  public static MyApp install(boolean cameraPermission) {
    // A block left by an earlier test's click would otherwise drop this test's first taps.
    ClickBlocker.blocked = false;
    // Cleared so that AppRate.with builds a new instance on this test's application context.
    AppRate.singleton = null;
    // Clears the ad failures, stored documents and remote values that earlier tests set.
    MobileAds.clearTestFailures();
    FirebaseFirestore.clearDocuments();
    FirebaseRemoteConfig.clearRemoteValues();
    Robolectric.setupContentProvider(InitializationProvider.class, "velnetra.app.mirror.androidx-startup");
    Camera.CameraInfo front = new Camera.CameraInfo();
    front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    // No orientation is set here, so it stays at 0 unless frontCamera adds its own entry.
    ShadowCamera.addCameraInfo(0, front);
    if (cameraPermission) {
      shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
    } else {
      shadowOf(app()).denyPermissions(Manifest.permission.CAMERA);
    }
    return app();
  }

  /** Front camera mounted at 270 degrees with the given preview sizes and focus modes. */
  public static Camera frontCamera(String focusModes, int... sizes) {
    Camera.CameraInfo front = new Camera.CameraInfo();
    front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    front.orientation = 270;
    ShadowCamera.addCameraInfo(0, front);
    Camera camera = Camera.open(0);
    Camera.Parameters p = camera.getParameters();
    // Supported preview sizes are set up before the given sizes are added to them.
    shadowOf(p).initSupportedPreviewSizes();
    for (int i = 0; i < sizes.length; i += 2) shadowOf(p).addSupportedPreviewSize(sizes[i], sizes[i + 1]);
    shadowOf(p).setSupportedFocusModes(focusModes.split(","));
    // The first listed focus mode is set as current, so the app starts from a mode the camera
    // claims to support.
    p.set("focus-mode", focusModes.split(",")[0]);
    p.set("zoom-supported", "true");
    // Zoom is reported as supported with a maximum step of 30.
    p.set("max-zoom", "30");
    return camera;
  }

  public static void idle() {
    // Runs only the tasks already due; delayed posts wait for advance.
    shadowOf(Looper.getMainLooper()).idle();
  }

  public static void advance(long millis) {
    // Moves the clock and runs every task that comes due along the way, for example the 500 ms
    // click unblock when advancing 600.
    ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
  }

  /** Starts ActSplash as the launcher does and follows it to the ActMain it opens. */
  public static ActivityController<ActMain> startMain() {
    ActivityController<ActSplash> splash = Robolectric.buildActivity(ActSplash.class).setup();
    idle();
    Intent next = shadowOf(splash.get()).getNextStartedActivity();
    // Built from the Intent the splash started, so ActMain receives the splash's extras. The
    // splash stays running; AdsTest has a variant that finishes it.
    ActivityController<ActMain> main = Robolectric.buildActivity(ActMain.class, next).setup();
    idle();
    return main;
  }

  public static Intent nextStarted(Activity activity) {
    return shadowOf(activity).getNextStartedActivity();
  }

}

/*
 * Smoke run from the launcher to the first settled screen. It sets up the host, follows each
 * started activity by rebuilding it from its Intent until none is left, then prints the visible
 * view tree and any dialog on top and writes a screenshot. Each follow step idles the main looper
 * first, so posted navigation such as delayed splash work gets a chance to run.
 */
package velnetra.app.mirror;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import velnetra.app.mirror.view.activity.ActSplash;

/**
 * The start: Robolectric plays the host (the manifest's startup provider, a front camera, the camera permission,
 * the system brightness), starts the launcher ActSplash through MyApp, follows it to the screen it opens, prints what
 * that screen shows and writes a PNG of it to target/start-screen.png. Run with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

  @Test
  public void start() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // The startup provider is set up by hand, because without it the androidx-startup initializers
    // listed in the manifest would not run here.
    Robolectric.setupContentProvider(InitializationProvider.class, "velnetra.app.mirror.androidx-startup");
    Camera.CameraInfo front = new Camera.CameraInfo();
    front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    // 270 is the usual mounting angle of a front camera, so the preview rotation code sees a
    // realistic value.
    front.orientation = 270;
    ShadowCamera.addCameraInfo(0, front);
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    // A stored system brightness, so code that reads Settings.System.SCREEN_BRIGHTNESS gets a
    // value instead of an exception.
    Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);

    Activity screen = Robolectric.buildActivity(ActSplash.class).setup().get();
    // At most five hops, so screens that keep starting each other cannot loop forever.
    for (int step = 0; step < 5; step++) {
      shadowOf(Looper.getMainLooper()).idle();
      Intent next = shadowOf(screen).getNextStartedActivity();
      // getNextStartedActivity consumes the Intent, so a null means this screen started nothing
      // more and is the one reached.
      if (next == null || next.getComponent() == null) break;
      // The Intent is passed in, so the next screen gets the extras its predecessor sent.
      screen = Robolectric.buildActivity(
          Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }
    // One more idle lets work posted by the last screen's setup run before anything is printed.
    shadowOf(Looper.getMainLooper()).idle();
    System.out.println("Reached: " + screen.getClass().getSimpleName() + " (application " + app.getClass().getName() + ")");
    View root = screen.getWindow().getDecorView();
    print(root, "  ");
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      System.out.println("Dialog over it:");
      print(dialog.getWindow().getDecorView(), "  ");
    }
    // The bitmap has the size the decor view was laid out at, in ARGB_8888 so the PNG keeps
    // transparency.
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    // A display draws frames: the first starts the controls' fade-in, the one a second later shows it ended
    // (they fade out again 2 s after the last touch).
    root.draw(new Canvas(bitmap));
    // Moves the looper clock one second ahead, which ends the fade-in before the second draw
    // overwrites the same bitmap.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    root.draw(new Canvas(bitmap));
    File png = new File("target/start-screen.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screenshot: " + png.getAbsolutePath() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
  }

  private static void print(View view, String indent) {
    // A hidden view is skipped together with its whole subtree.
    if (view.getVisibility() != View.VISIBLE) return;
    // An id whose top byte is 0x7f belongs to the app's own resources, so only those are looked up
    // by name; framework and generated ids print no name.
    String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
    String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
    // A view with neither an app id nor text prints no line, but its children are still visited
    // one level deeper.
    if (!id.isEmpty() || !text.isEmpty()) {
      System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
  }
}

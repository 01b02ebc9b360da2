/*
 * Exercises BrightnessZoomGestureListener and CameraPreview against the real main screen and a
 * front camera registered by TestHost. Each gesture test starts main with system brightness 100
 * and a 640x480 camera. It feeds raw MotionEvents through onTouch on the preview frame and reads
 * the brightness bar, clamped to 0..255, and the zoom bar, clamped to 0..30. Time between touches
 * moves with ShadowSystemClock. The preview test lays out a CameraPreview at fixed pixel sizes and
 * reads back the preview and picture sizes, the focus mode and the orientations it sets on the
 * camera.
 */
package velnetra.app.mirror.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.app.Activity;
import android.hardware.Camera;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;

import app.listener.BrightnessZoomGestureListener;
import app.mirror.camera.CameraPreview;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSystemClock;

import velnetra.app.mirror.TestHost;
import velnetra.app.mirror.view.activity.ActMain;

/** The mirror screen's rules: the swipe/double-tap listener, the bars' clamping, the preview's size and rotation. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.mirror.camera")  // the double-tap window reads the host's clock
public class GestureAndCameraRulesTest {

  @Before
  public void phone() {
    // Drops cameras registered by an earlier test, so frontCamera leaves a single camera.
    ShadowCamera.clearCameraInfo();
  }

  private static ActMain mirror() {
    TestHost.install(true);
    // The camera only registers a front camera with these sizes; releasing it lets main open its
    // own.
    TestHost.frontCamera("auto", 640, 480).release();
    Settings.System.putInt(TestHost.app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
    return TestHost.startMain().get();
  }

  private static boolean touch(BrightnessZoomGestureListener g, ActMain main, int action, float x, float y) {
    // Down and event times of 0 do no harm, since the double-tap window reads the clock rather
    // than the event times.
    MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
    boolean handled = g.onTouch(main.mFramePreview, e);
    e.recycle();
    return handled;
  }

  @Test
  public void swipeLocksOneAxisPastTheSlopAndTwoDownsWithin300msAreADoubleTap() {
    ActMain main = mirror();
    BrightnessZoomGestureListener g = new BrightnessZoomGestureListener(main, main);
    assertEquals(127, main.mSeekBarBrightness.getProgress());
    assertEquals(240, main.mSeekBarBrightness.getWidth());  // range 0.8 * 240 = 192 px for the whole bar

    // A single DOWN is not consumed, so onTouch returns false.
    assertFalse(touch(g, main, MotionEvent.ACTION_DOWN, 100, 100));
    touch(g, main, MotionEvent.ACTION_MOVE, 120, 80);  // 20 px: inside the slop
    assertEquals(127, main.mSeekBarBrightness.getProgress());
    // From (100,100) to (125,75) moves 25 each way; a tie goes horizontal and the full 25 px
    // counts: 25 / 192 * 255 = 33.2, so the bar reads 127 + 33 = 160.
    touch(g, main, MotionEvent.ACTION_MOVE, 125, 75);  // 45 degrees: horizontal, full displacement 25
    assertEquals(127 + (int) (25 / 192f * 255), main.mSeekBarBrightness.getProgress());
    touch(g, main, MotionEvent.ACTION_MOVE, 125, -200);  // locked: the vertical part is ignored
    assertEquals(127 + (int) (25 / 192f * 255), main.mSeekBarBrightness.getProgress());  // still 25 from DOWN
    assertEquals(0, main.mSeekBarZoom.getProgress());
    // 96 px is half the 192 px range: 96 / 192 * 255 = 127.5, cut to 127, giving 254.
    touch(g, main, MotionEvent.ACTION_MOVE, 196, -200);
    assertEquals(127 + (int) (96 / 192f * 255), main.mSeekBarBrightness.getProgress());
    touch(g, main, MotionEvent.ACTION_UP, 196, -200);

    // a new touch locks again; just past 45 degrees is vertical (up raises the zoom)
    ShadowSystemClock.advanceBy(400, TimeUnit.MILLISECONDS);
    int brightness = main.mSeekBarBrightness.getProgress();
    assertFalse(touch(g, main, MotionEvent.ACTION_DOWN, 100, 100));
    // dx 21 against dy -22 is one pixel more vertical, so the zoom axis locks; 22 / 192 * 30 = 3.4
    // gives zoom 3.
    touch(g, main, MotionEvent.ACTION_MOVE, 121, 78);
    assertEquals((int) (22 / 192f * 30), main.mSeekBarZoom.getProgress());
    // The lock holds: a large horizontal move leaves brightness where it was.
    touch(g, main, MotionEvent.ACTION_MOVE, 400, 78);
    assertEquals(brightness, main.mSeekBarBrightness.getProgress());
    touch(g, main, MotionEvent.ACTION_UP, 400, 78);

    // the window runs from DOWN to DOWN, 300 ms included; a pair resets it
    ShadowSystemClock.advanceBy(300, TimeUnit.MILLISECONDS);
    // 300 ms after the previous DOWN is still inside the window, so this DOWN is consumed as a
    // double tap and turns the light on.
    assertTrue(touch(g, main, MotionEvent.ACTION_DOWN, 100, 100));
    assertTrue(main.mToggleButtonLight.isChecked());
    touch(g, main, MotionEvent.ACTION_UP, 100, 100);
    ShadowSystemClock.advanceBy(100, TimeUnit.MILLISECONDS);
    // Only 100 ms later, yet no double tap, because the pair reset the window; the next DOWN at
    // 301 ms is simply outside it.
    assertFalse(touch(g, main, MotionEvent.ACTION_DOWN, 100, 100));
    touch(g, main, MotionEvent.ACTION_UP, 100, 100);
    ShadowSystemClock.advanceBy(301, TimeUnit.MILLISECONDS);
    assertFalse(touch(g, main, MotionEvent.ACTION_DOWN, 100, 100));
    assertTrue(main.mToggleButtonLight.isChecked());
  }

  @Test
  public void movesClampToTheBarsAndAreIgnoredWhileCaptureShows() {
    ActMain main = mirror();
    BrightnessZoomGestureListener g = new BrightnessZoomGestureListener(main, main);
    touch(g, main, MotionEvent.ACTION_DOWN, 100, 100);
    // 5000 px is far past the range: brightness clamps at 255, the window brightness becomes 1.0
    // and the value is saved in pref_general_mirror.
    g.onHorizontalMove(5000);
    assertEquals(255, main.mSeekBarBrightness.getProgress());
    assertEquals(1f, main.getWindow().getAttributes().screenBrightness, 0f);
    assertEquals(255, TestHost.app().getSharedPreferences("pref_general_mirror", Context.MODE_PRIVATE).getInt("KEY_LAST_BRIGHT_SETTING_VALUE", -1));
    // A negative vertical move raises zoom: -5000 clamps at 30, and the camera parameters get the
    // same value.
    g.onVerticalMove(-5000);
    assertEquals(30, main.mSeekBarZoom.getProgress());
    assertEquals(30, main.camera.getParameters().getZoom());

    // a new touch starts from the bars' current values
    ShadowSystemClock.advanceBy(400, TimeUnit.MILLISECONDS);
    touch(g, main, MotionEvent.ACTION_DOWN, 100, 100);
    // From 255, -96 px takes off 127.5, and (int) 127.5 = 127.
    g.onHorizontalMove(-96);
    assertEquals(127, main.mSeekBarBrightness.getProgress());  // (int) (255 - 96 / 192 * 255)

    // capture views up: swipes and double taps leave everything alone
    TestHost.advance(600);
    main.mBtnCamera.performClick();
    assertEquals(View.VISIBLE, main.mLayoutRootCaptureViews.getVisibility());
    g.onHorizontalMove(96);
    g.onVerticalMove(5000);
    g.onDoubleTap(null);
    assertEquals(127, main.mSeekBarBrightness.getProgress());
    assertEquals(30, main.camera.getParameters().getZoom());
    assertFalse(main.mToggleButtonLight.isChecked());
  }

  @Test
  public void previewTakesTheWidestSizeOfTheClosestRatioMirrorsTheRotationAndFallsBackInFocus() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // Five preview sizes and three focus modes; continuous-video is the mode picked from these.
    Camera camera = TestHost.frontCamera("fixed,auto,continuous-video", 640, 480, 1280, 720, 1920, 1080, 1440, 1080, 960, 540);
    CameraPreview preview = new CameraPreview(activity, camera, null, 0);
    new FrameLayout(activity).addView(preview, new FrameLayout.LayoutParams(1080, 1920));
    preview.layout(0, 0, 1080, 1920);
    preview.surfaceCreated(preview.getHolder());

    Camera.Parameters p = camera.getParameters();
    assertEquals(1920, p.getPreviewSize().width);  // 1280x720 and 1920x1080 match 16:9, the wider wins
    assertEquals(1080, p.getPreviewSize().height);
    assertEquals(1280, p.getPictureSize().width);  // 1920x1080 is no picture size here: the camera's 1280x960 stays
    assertEquals(1920, preview.getLayoutParams().height);  // same ratio: the view keeps its size
    assertEquals("continuous-video", p.getFocusMode());
    assertEquals(90, shadowOf(camera).getDisplayOrientation());  // mirrored: (360 - 270) % 360
    assertEquals(270, shadowOf(p).getRotation());
    assertTrue(shadowOf(camera).isPreviewing());

    // a 4:3 view: the closer 1440x1080 is narrower than the 1920x1080 in hand and is skipped; the view grows to 16:9
    ShadowCamera.clearCameraInfo();
    // Only fixed focus is offered, so focusMode records the fallback text while the camera keeps
    // fixed.
    camera = TestHost.frontCamera("fixed", 1920, 1080, 1440, 1080);
    preview = new CameraPreview(activity, camera, null, 0);
    new FrameLayout(activity).addView(preview, new FrameLayout.LayoutParams(480, 640));
    preview.layout(0, 0, 480, 640);
    // Offers 1920x1080 as a picture size, so the picture size can follow the chosen preview.
    camera.getParameters().set("picture-size-values", "1920x1080,1440x1080");
    ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
    // Rotation 180 adds to the camera's 270: (270 + 180) % 360 = 90, so the display orientation is
    // 360 - 90 = 270 and the picture turns by 90.
    display.setRotation(Surface.ROTATION_180);
    preview.surfaceCreated(preview.getHolder());
    p = camera.getParameters();
    assertEquals(1920, p.getPreviewSize().width);
    assertEquals(1920, p.getPictureSize().width);  // a supported picture size follows the preview
    // 480 * 16 / 9 = 853.3, rounded to 853, while the width stays 480.
    assertEquals(853, preview.getLayoutParams().height);  // round(480 * 16 / 9)
    assertEquals(480, preview.getLayoutParams().width);
    assertEquals("none - fixed", preview.focusMode);
    assertEquals("fixed", p.getFocusMode());
    assertEquals(270, shadowOf(camera).getDisplayOrientation());  // (360 - (270 + 180) % 360) % 360
    assertEquals(90, preview.getRotate());  // the picture turns the other way: (270 + 180) % 360
  }
}

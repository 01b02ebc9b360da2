/*
 * Tests three rules, each with its own host-side helpers. Camera frames must decode into bitmaps
 * of the right shape, the launch counter and install time must be kept in the general preferences,
 * and a back press on main must try the rating dialog, then an interstitial, then leaving.
 * HostYuvImage shadows YuvImage's JPEG encoding so ImageUtils.decodeFrame receives real JPEG
 * bytes, and frame builds inputs whose brightness can still be checked after decoding.
 * GeneralPrefs keeps the install time in a static field, so the @After method and the test itself
 * set it back to -1 to make the next read go to the preferences.
 */
package velnetra.app.mirror.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.view.KeyEvent;

import app.util.GeneralPrefs;
import common.utils.ImageUtils;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.GregorianCalendar;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import velnetra.app.mirror.R;
import velnetra.app.mirror.TestHost;
import velnetra.app.mirror.view.activity.ActMain;
import velnetra.app.mirror.view.activity.ActThankYou;

/** Rules behind saving photos and leaving the main screen: frame decoding, launch count and install date, the back-press order. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FrameAndPrefsRulesTest.HostYuvImage.class)
public class FrameAndPrefsRulesTest {

  /**
   * The phone's JPEG encoder for camera frames, which Robolectric leaves out (its compressToJpeg writes nothing):
   * encodes the luma of an NV21 or YUY2 frame as a grey JPEG.
   */
  @Implements(YuvImage.class)
  public static class HostYuvImage {
    /**
     * The YuvImage being shadowed, read for its data, format and width.
     */
    @RealObject YuvImage real;

    @Implementation
    protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
      byte[] data = real.getYuvData();
      // Luma is every byte of the first plane in NV21 and NV16 but every other byte in YUY2, where
      // luma and chroma interleave.
      int step = real.getYuvFormat() == ImageFormat.YUY2 ? 2 : 1;
      BufferedImage image = new BufferedImage(rect.width(), rect.height(), BufferedImage.TYPE_INT_RGB);
      for (int y = 0; y < rect.height(); y++) {
        for (int x = 0; x < rect.width(); x++) {
          // Index of crop pixel (x, y): in a 320-wide frame, column 5 of row 120 is byte 120 * 320
          // + 5 = 38405, doubled for YUY2.
          int luma = data[((rect.top + y) * real.getWidth() + rect.left + x) * step] & 0xff;
          // Equal red, green and blue give a grey pixel of that luma.
          image.setRGB(x, y, luma << 16 | luma << 8 | luma);
        }
      }
      try {
        // ImageIO.write returns false when no writer fits, and that is passed on as the encoder's
        // result.
        return ImageIO.write(image, "jpg", stream);
      } catch (java.io.IOException e) {
        return false;
      }
    }
  }

  /** A camera frame (NV21, YUY2 or NV16) of the given size: luma rising from left to right, neutral chroma. */
  public static byte[] frame(int format, int width, int height) {
    int pixels = width * height;
    // NV21 has a full luma plane plus quarter-size chroma, 1.5 bytes per pixel, while YUY2 and
    // NV16 use 2: for 320x240 that is 115200 or 153600 bytes.
    byte[] data = new byte[format == ImageFormat.NV21 ? pixels * 3 / 2 : pixels * 2];
    // 128 everywhere gives neutral chroma; only the luma bytes are overwritten below.
    Arrays.fill(data, (byte) 128);
    int step = format == ImageFormat.YUY2 ? 2 : 1;
    for (int i = 0; i < pixels; i++) {
      // Luma depends on the column only: column 0 is 0 and column 319 of a 320-wide frame is 319 *
      // 255 / 320 = 254.
      data[i * step] = (byte) ((i % width) * 255 / width);
    }
    return data;
  }

  /** A back key press as the phone sends it. */
  public static void pressBack(Activity activity) {
    // Both the down and the up event are sent, so code reacting to either half of the press sees
    // it.
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
  }

  @After
  public void forgetCachedInstallTime() {
    GeneralPrefs.firstInstallTime = -1;
  }

  @Test
  public void decodeFrameKeepsThePreviewSizeAndTurnsByTheRotation() {
    // Camera info must be registered before Camera.open(0) can return a camera.
    ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    Camera camera = Camera.open(0);
    for (int format : new int[] {ImageFormat.NV21, ImageFormat.YUY2, ImageFormat.NV16}) {
      Camera.Parameters parameters = camera.getParameters();
      parameters.setPreviewSize(320, 240);
      parameters.setPreviewFormat(format);
      camera.setParameters(parameters);
      byte[] data = frame(format, 320, 240);
      for (int degrees : new int[] {0, 90, 180, 270}) {
        Bitmap bitmap = ImageUtils.decodeFrame(data, camera, degrees);
        // 90 and 270 swap the sides, so 320x240 becomes 240x320.
        boolean turned = degrees % 180 != 0;
        assertEquals(format + " at " + degrees, turned ? 240 : 320, bitmap.getWidth());
        assertEquals(format + " at " + degrees, turned ? 320 : 240, bitmap.getHeight());
      }
      // The picture is the frame's: dark on the left, bright on the right.
      Bitmap upright = ImageUtils.decodeFrame(data, camera, 0);
      // Column 5 has luma 5 * 255 / 320 = 3 and column 315 has 251, so after JPEG rounding the low
      // byte must stay under 20 and over 235.
      assertTrue(format + " picture", (upright.getPixel(5, 120) & 0xff) < 20 && (upright.getPixel(315, 120) & 0xff) > 235);
    }
  }

  @Test
  public void launchCountAndInstallDate() {
    SharedPreferences prefs = TestHost.app().getSharedPreferences("pref_general", Context.MODE_PRIVATE);
    // Nothing stored yet, so one increment gives 1.
    GeneralPrefs.incrementLaunchCount(TestHost.app());
    assertEquals(1, prefs.getInt("KEY_COUNT_LAUNCH_APP", 0));
    prefs.edit().putInt("KEY_COUNT_LAUNCH_APP", 4).commit();
    GeneralPrefs.incrementLaunchCount(TestHost.app());
    // A null context changes nothing: 4 plus the one valid call gives 5.
    GeneralPrefs.incrementLaunchCount(null);
    assertEquals(5, prefs.getInt("KEY_COUNT_LAUNCH_APP", 0));

    // A stored install time is reported as written, with the literal zone suffix.
    GeneralPrefs.firstInstallTime = -1;
    prefs.edit().putLong("KEY_FIRST_TIME_INSTALL_APP", new GregorianCalendar(2023, 0, 2, 3, 4, 5).getTimeInMillis()).commit();
    assertEquals("2023/01/02 03:04:05 GMT+0700", GeneralPrefs.getFirstInstallDate(TestHost.app()));

    // None stored: the first call records the current time and later calls report that moment.
    GeneralPrefs.firstInstallTime = -1;
    prefs.edit().remove("KEY_FIRST_TIME_INSTALL_APP").commit();
    long before = System.currentTimeMillis();
    String first = GeneralPrefs.getFirstInstallDate(TestHost.app());
    long recorded = prefs.getLong("KEY_FIRST_TIME_INSTALL_APP", 0);
    assertTrue(recorded >= before && recorded <= System.currentTimeMillis());
    // Two seconds later the same text comes back and the stored time is unchanged, so the time is
    // recorded once and not rewritten on every read.
    TestHost.advance(2000);
    assertEquals(first, GeneralPrefs.getFirstInstallDate(TestHost.app()));
    assertEquals(recorded, prefs.getLong("KEY_FIRST_TIME_INSTALL_APP", 0));
  }

  @Test
  public void backGoesToTheRatingThenTheInterstitialForOldUsersThenLeaves() {
    TestHost.install(true);
    SharedPreferences general = TestHost.app().getSharedPreferences("pref_general", Context.MODE_PRIVATE);
    SharedPreferences rate = TestHost.app().getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE);
    // 40 days back makes this an old user for the interstitial rule; 2 stored launches become the
    // third when main starts.
    general.edit().putLong("KEY_FIRST_TIME_INSTALL_APP", System.currentTimeMillis() - 40L * 24 * 3600 * 1000).commit();
    rate.edit().putInt("android_rate_launch_times", 2).commit();

    // Rating conditions met (third launch): the rating dialog takes the press before the loaded interstitial.
    ActMain rated = TestHost.startMain().get();
    TestHost.advance(500);
    // 500 ms lets the interstitial load, so the rating dialog is seen to win even with an ad
    // ready.
    assertNotNull(rated.interstitialAd);
    pressBack(rated);
    Dialog rating = ShadowDialog.getLatestDialog();
    assertTrue(rating.isShowing());
    assertNotNull(rating.findViewById(R.id.btnLater));
    assertFalse(rated.interstitialShowing);

    // Rating turned off ("no thanks" earlier): an old user gets the interstitial; back is ignored while it shows;
    // its dismissal opens the thank-you screen.
    rate.edit().putBoolean("android_rate_is_agree_show_dialog", false).commit();
    ActMain old = TestHost.startMain().get();
    TestHost.advance(500);
    pressBack(old);
    assertTrue(old.interstitialShowing);
    // Still the earlier rating dialog, so no new dialog was opened.
    assertSame(rating, ShadowDialog.getLatestDialog());
    pressBack(old);
    TestHost.advance(1000);
    assertEquals(ActThankYou.class.getName(), TestHost.nextStarted(old).getComponent().getClassName());
    // Only one screen was started, so the press ignored while the ad showed started nothing.
    assertNull(TestHost.nextStarted(old));
    assertTrue(old.isFinishing());

    // A user installed today gets no interstitial: the app moves to the background.
    general.edit().putLong("KEY_FIRST_TIME_INSTALL_APP", System.currentTimeMillis()).commit();
    ActMain fresh = TestHost.startMain().get();
    TestHost.advance(500);
    // An ad is ready, yet with an install time of now main moves the task back rather than
    // finishing.
    assertNotNull(fresh.interstitialAd);
    pressBack(fresh);
    assertFalse(fresh.interstitialShowing);
    assertTrue(shadowOf(fresh).isTaskMovedToBack());
    assertFalse(fresh.isFinishing());
  }
}

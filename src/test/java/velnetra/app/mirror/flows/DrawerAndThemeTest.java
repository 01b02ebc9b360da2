/*
 * Drives ActMain's navigation drawer, theme colour picker, mirror frame chooser and settings
 * screen under Robolectric the way a user would, then checks what each one started, stored or
 * painted. Every test installs the host with the camera permission granted and opens ActMain
 * through startMain, which also fires the preview surface's created callbacks. tapItem is the
 * shared way into the drawer: it opens it, taps an item and plays display frames until it has
 * closed. startedForResult then takes the started intent off and checks its screen and request
 * code. Preference files are read back to see what the screens kept.
 */
package velnetra.app.mirror.flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import velnetra.app.mirror.R;
import velnetra.app.mirror.TestHost;
import velnetra.app.mirror.view.activity.ActColors;
import velnetra.app.mirror.view.activity.ActDonateNewBilling;
import velnetra.app.mirror.view.activity.ActFeedBack;
import velnetra.app.mirror.view.activity.ActMain;
import velnetra.app.mirror.view.activity.ActMirrorFrames;
import velnetra.app.mirror.view.activity.ActRequestNewFrame;
import velnetra.app.mirror.view.activity.ActSettings;

/** The drawer, the theme colour, the mirror frames and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class DrawerAndThemeTest {

  /**
   * Set by startMain and read by tapItem, dot, badgeLayers and startedForResult, so each test must
   * call startMain before any of them.
   */
  private ActMain main;

  @Before
  public void start() {
    // The true argument grants the camera permission, so ActMain opens its preview instead of its
    // permission message.
    TestHost.install(true);
  }

  /** ActMain as the launcher opens it, with the preview surface created as the display does. */
  private ActMain startMain() {
    main = TestHost.startMain().get();
    // Robolectric never creates the surface by itself, so the callbacks registered on the fake
    // holder are run by hand; without this, nothing ActMain does on surface creation would happen.
    ShadowSurfaceView.FakeSurfaceHolder holder =
        ((ShadowSurfaceView) Shadow.extract(main.cameraPreview)).getFakeSurfaceHolder();
    for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
    return main;
  }

  /** A second of display frames: each draws the window, which moves the drawer's slide on. */
  static void frames(Activity activity) {
    View decor = activity.getWindow().getDecorView();
    // The canvas matches the decor view's size so each draw covers the whole window and reaches
    // the drawer's computeScroll.
    Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
    // 60 frames of 16 ms each is 960 ms of host time, long enough for the drawer to finish opening
    // or closing.
    for (int i = 0; i < 60; i++) {
      TestHost.advance(16);
      decor.draw(canvas);
    }
  }

  /** Opens the drawer with the menu button, taps the item as NavigationView does, lets the drawer close. */
  private void tapItem(int itemId) {
    // Clicks in these tests always come at least 600 ms after anything before them on the host
    // clock.
    TestHost.advance(600);
    main.mBtnMenu.performClick();
    frames(main);
    assertTrue(main.mDrawerLayout.isDrawerOpen(GravityCompat.START));
    // Flag 0 is what NavigationView passes for a tap; the item's action is checked to start
    // nothing while the drawer is still open.
    main.mNavigationView.getMenu().performIdentifierAction(itemId, 0);
    assertNull(shadowOf(main).peekNextStartedActivity());
    // Only once these frames have closed the drawer does the item's action run, so callers read
    // the started screen after tapItem returns.
    frames(main);
    assertFalse(main.mDrawerLayout.isDrawerVisible(GravityCompat.START));
  }

  /** The screen started for a result (Robolectric keeps one list of started screens for all activities). */
  private ShadowActivity.IntentForResult startedForResult(Class<?> screen, int requestCode) {
    ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
    // The same start is also taken through TestHost.nextStarted, which reads the shared list, so a
    // later TestHost.nextStarted call sees the next screen instead of this one.
    TestHost.nextStarted(main);
    assertEquals(screen.getName(), started.intent.getComponent().getClassName());
    assertEquals(requestCode, started.requestCode);
    return started;
  }

  private Drawable dot(int itemId) {
    // A non-null drawable on the item's action view is the item's dot; once the item has been
    // dealt with, the action view holds none.
    return ((ImageView) main.mNavigationView.getMenu().findItem(itemId).getActionView()).getDrawable();
  }

  private int badgeLayers() {
    // The menu button's badge is a layer: 3 layers while any drawer item still has a dot, 2 once
    // none do, as the first test traces.
    return ((LayerDrawable) main.mBtnMenu.getDrawable()).getNumberOfLayers();
  }

  static Object tint(ImageView view) {
    // Layer 1 of a frame image is the one tinted; equality with a PorterDuffColorFilter of the
    // same colour and SRC_IN mode is how the tests check the theme colour.
    return ((LayerDrawable) view.getDrawable()).getDrawable(1).getColorFilter();
  }

  private static Context app() {
    return TestHost.app();
  }

  private static android.content.SharedPreferences prefs(String name) {
    return app().getSharedPreferences(name, Context.MODE_PRIVATE);
  }

  @Test
  public void drawerItemsRunOnceTheDrawerHasClosed() {
    startMain();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    assertNotNull(dot(R.id.nav_feedback));
    assertNotNull(dot(R.id.nav_mirror_frame));
    assertEquals(3, badgeLayers());

    tapItem(R.id.nav_feedback);
    Intent feedback = startedForResult(ActFeedBack.class, 105).intent;
    // The preview size goes out as width x height with the ratio in brackets: 640 / 480 printed as
    // a float gives 1.3333334.
    assertEquals("480 x 640 (1.3333334)", feedback.getStringExtra("EXTRA_CAMERA_SIZE"));
    // Even a cancelled feedback result clears that item's dot, while the mirror frame dot keeps
    // the badge at 3 layers.
    shadowOf(main).receiveResult(feedback, Activity.RESULT_CANCELED, null);
    assertNull(dot(R.id.nav_feedback));
    assertNotNull(dot(R.id.nav_mirror_frame));
    assertEquals(3, badgeLayers());

    tapItem(R.id.nav_mirror_frame);
    Intent frames = startedForResult(ActMirrorFrames.class, 104).intent;
    // An OK result whose reward extra is false leaves the frame dot in place; only a true extra
    // clears it, and with no dot left the badge drops from 3 layers to 2.
    shadowOf(main).receiveResult(frames, Activity.RESULT_OK, new Intent().putExtra("EXTRA_IS_DONE_WATCH_ADS_VIDEO", false));
    assertNotNull(dot(R.id.nav_mirror_frame));
    tapItem(R.id.nav_mirror_frame);
    frames = startedForResult(ActMirrorFrames.class, 104).intent;
    shadowOf(main).receiveResult(frames, Activity.RESULT_OK, new Intent().putExtra("EXTRA_IS_DONE_WATCH_ADS_VIDEO", true));
    assertNull(dot(R.id.nav_mirror_frame));
    assertEquals(2, badgeLayers());

    tapItem(R.id.nav_donate);
    startedForResult(ActDonateNewBilling.class, 106);

    tapItem(R.id.nav_more_app);
    // These store intents are started plainly, not for a result, so they are read with
    // TestHost.nextStarted.
    assertEquals("market://search?q=pub:example_dev", TestHost.nextStarted(main).getDataString());

    tapItem(R.id.nav_review_this_app);
    assertEquals("market://details?id=com.example.mirror", TestHost.nextStarted(main).getDataString());
    // The getter defaults are the opposite of what is asserted, so both checks fail unless the
    // review tap wrote the two flags.
    assertFalse(prefs("android_rate_pref_file").getBoolean("android_rate_is_agree_show_dialog", true));
    assertTrue(prefs("android_rate_pref_file").getBoolean("PREF_KEY_RATED_IN_APP", false));

    tapItem(R.id.nav_settings_how_to_use);
    assertEquals(ActSettings.class.getName(), TestHost.nextStarted(main).getComponent().getClassName());

    tapItem(R.id.nav_share_this_app);
    // Sharing goes through a chooser wrapping an ACTION_SEND whose text is share_app_message
    // formatted with the package name.
    Intent chooser = TestHost.nextStarted(main);
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals(main.getString(R.string.share_app_message, "velnetra.app.mirror"), send.getStringExtra(Intent.EXTRA_TEXT));

    Dialog before = ShadowDialog.getLatestDialog();
    tapItem(R.id.nav_colors);
    Dialog colours = ShadowDialog.getLatestDialog();
    // The colours item must open a new dialog rather than the one already seen, and that dialog
    // must hold a ColorPickerView, found by its tag.
    assertTrue(colours != before && colours.isShowing());
    assertNotNull(colours.getWindow().getDecorView().findViewWithTag(ColorPickerView.TAG));
  }

  @Test
  public void themeColourIsKeptAndPaintsTheScreens() {
    startMain();
    // This test leaves the first-launch colour dialog open and answers it with a colour.
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    ColorPickerView picker = dialog.getWindow().getDecorView().findViewWithTag(ColorPickerView.TAG);
    picker.setColor(0xFF00A060);
    // The colour checked later is the one the picker reports, not the literal handed to it.
    int colour = picker.getSelectedColor();
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Idling runs the queued work, so the preference and the repainted views can be read at once.
    TestHost.idle();
    assertEquals(colour, prefs("pref_general_mirror").getInt("KEY_SPECIAL_COLOR", 0));
    PorterDuffColorFilter painted = new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_IN);
    // The checked-state colour of the drawer items' text and the tint of the frame image both take
    // the chosen colour.
    assertEquals(colour, main.mNavigationView.getItemTextColor().getColorForState(new int[] {android.R.attr.state_checked}, 0));
    assertEquals(painted, tint(main.mImgMirrorFrame));

    tapItem(R.id.nav_mirror_frame);
    // ActMirrorFrames is built from the very intent ActMain started, so its grid is painted from
    // what that launch sees.
    ActMirrorFrames frames = Robolectric.buildActivity(ActMirrorFrames.class, startedForResult(ActMirrorFrames.class, 104).intent).setup().get();
    assertEquals(painted, tint(frames.mRcFrames.getChildAt(0).findViewById(R.id.imgMirrorFrame)));

    ActMain again = TestHost.startMain().get();
    assertEquals(colour, again.mNavigationView.getItemTextColor().getColorForState(new int[] {android.R.attr.state_checked}, 0));
    // A second launch reads the kept colour and shows no new dialog, so the latest dialog is still
    // the first one.
    assertEquals(dialog, ShadowDialog.getLatestDialog());

    ActColors colors = Robolectric.buildActivity(ActColors.class).setup().get();
    RecyclerView swatches = colors.findViewById(R.id.rcColors);
    // One swatch per entry of list_theme_color; with no index stored, the first swatch is marked
    // and the fourth is not.
    assertEquals(app().getResources().getStringArray(R.array.list_theme_color).length, swatches.getChildCount());
    assertEquals(View.VISIBLE, swatches.getChildAt(0).findViewById(R.id.imgSelected).getVisibility());
    assertEquals(View.GONE, swatches.getChildAt(3).findViewById(R.id.imgSelected).getVisibility());
    TestHost.advance(600);
    // Tapping swatch index 3 stores 3, finishes the screen and returns RESULT_OK.
    swatches.getChildAt(3).findViewById(R.id.layoutRoot).performClick();
    assertEquals(3, prefs("pref_general_mirror").getInt("KEY_THEME_COLOR_SELECTED_INDEX", 0));
    assertTrue(colors.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(colors).getResultCode());
  }

  @Test
  public void mirrorFramesKeepTheTappedFrameAndLockWhileARewardIsAsked() {
    startMain();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    // With this setting on, the frames screen shows its request button; it is turned off further
    // down to check the button hides.
    TestHost.app().settings.userRequestMirrorFrame = true;
    // The theme colour here is whatever ActMain holds after the colour dialog was cancelled.
    PorterDuffColorFilter painted = new PorterDuffColorFilter(main.themeColor, PorterDuff.Mode.SRC_IN);

    tapItem(R.id.nav_mirror_frame);
    Intent open = startedForResult(ActMirrorFrames.class, 104).intent;
    ActMirrorFrames frames = Robolectric.buildActivity(ActMirrorFrames.class, open).setup().get();
    RecyclerView grid = frames.mRcFrames;
    // Four frames are laid out, each tinted with the theme colour, and only index 0 is marked
    // while nothing is stored.
    assertEquals(4, grid.getChildCount());
    for (int i = 0; i < 4; i++) {
      assertEquals(painted, tint(grid.getChildAt(i).findViewById(R.id.imgMirrorFrame)));
      assertEquals(i == 0 ? View.VISIBLE : View.GONE, grid.getChildAt(i).findViewById(R.id.imgSelected).getVisibility());
    }
    assertEquals(View.VISIBLE, frames.mBtnRequestNewFrame.getVisibility());
    TestHost.advance(600);
    frames.mBtnRequestNewFrame.performClick();
    // ActMirrorFrames starts this screen, but it is read through main's shadow, which the shared
    // list of started screens allows.
    startedForResult(ActRequestNewFrame.class, 101);

    TestHost.advance(600);
    // Tapping frame index 2 stores 2 and finishes the screen straight away.
    grid.getChildAt(2).findViewById(R.id.layoutRoot).performClick();
    assertTrue(frames.isFinishing());
    assertEquals(2, prefs("pref_general_mirror").getInt("KEY_MIRROR_FRAME_SELECTED_INDEX", 0));
    // The frames screen's result is handed back to ActMain by hand, as the system does on return.
    shadowOf(main).receiveResult(open, shadowOf(frames).getResultCode(), shadowOf(frames).getResultIntent());
    LayerDrawable shown = (LayerDrawable) main.mImgMirrorFrame.getDrawable();
    // Stored index 2 shows the resources numbered 3: frame_bg_3 in layer 0 and frame_3 in layer 1.
    assertEquals(R.drawable.frame_bg_3, shadowOf(shown.getDrawable(0)).getCreatedFromResId());
    assertEquals(R.drawable.frame_3, shadowOf(shown.getDrawable(1)).getCreatedFromResId());

    // A reward is now asked before a frame can be changed, and the request button is turned off.
    TestHost.app().settings.rewardAdForMirrorFrame = true;
    TestHost.app().settings.userRequestMirrorFrame = false;
    tapItem(R.id.nav_mirror_frame);
    frames = Robolectric.buildActivity(ActMirrorFrames.class, startedForResult(ActMirrorFrames.class, 104).intent).setup().get();
    assertEquals(View.GONE, frames.mBtnRequestNewFrame.getVisibility());
    assertEquals(View.VISIBLE, frames.mRcFrames.getChildAt(2).findViewById(R.id.imgSelected).getVisibility());
    TestHost.advance(600);
    // While the reward is asked, tapping frame 1 keeps the screen open, leaves the stored index at
    // 2 and shows a custom toast view with the video message.
    frames.mRcFrames.getChildAt(1).findViewById(R.id.layoutRoot).performClick();
    assertFalse(frames.isFinishing());
    assertEquals(2, prefs("pref_general_mirror").getInt("KEY_MIRROR_FRAME_SELECTED_INDEX", 0));
    TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.tvToastMessage);
    assertEquals(frames.getString(R.string.msg_view_video_to_active_mirror_frames), message.getText().toString());
  }

  @Test
  public void settingsShowPrivacyLinksAndTheVersion() throws Exception {
    startMain();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    tapItem(R.id.nav_settings_how_to_use);
    ActSettings settings = Robolectric.buildActivity(ActSettings.class, TestHost.nextStarted(main)).setup().get();
    // The title is the app name, " - v" and the versionName the package manager reports.
    String version = app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionName;
    assertEquals(app().getString(R.string.app_name) + " - v" + version, settings.mTvAppName.getText().toString());

    TextView policy = settings.tvPrivacyPolicy;
    // LinkMovementMethod is what makes the URLSpan in the policy text respond to taps.
    assertTrue(policy.getMovementMethod() instanceof LinkMovementMethod);
    URLSpan link = policy.getUrls()[0];
    assertEquals("https://example.com/mirror/privacy", link.getURL());
    // what LinkMovementMethod runs for a tap on the link (Robolectric's text metrics cannot place a real tap)
    link.onClick(policy);
    // The link opens as ACTION_VIEW with its URL as the data.
    Intent opened = TestHost.nextStarted(settings);
    assertEquals(Intent.ACTION_VIEW, opened.getAction());
    assertEquals(link.getURL(), opened.getDataString());
  }
}

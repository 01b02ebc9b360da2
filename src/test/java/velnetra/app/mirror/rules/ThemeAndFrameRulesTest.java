package velnetra.app.mirror.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import velnetra.app.mirror.R;
import velnetra.app.mirror.TestHost;
import velnetra.app.mirror.app.MyApp;
import velnetra.app.mirror.view.activity.ActFeedBack;
import velnetra.app.mirror.view.activity.ActMain;
import velnetra.app.mirror.view.activity.ActMirrorFrames;
import velnetra.app.mirror.view.activity.ActRequestNewFrame;
import velnetra.app.mirror.view.widget.SquareFrameLayout;

/** The theme-colour lookup with its fallbacks, and the mirror frames' lock rule. */
@RunWith(RobolectricTestRunner.class)
public class ThemeAndFrameRulesTest {

  private MyApp app;
  private SharedPreferences prefs;

  @Before
  public void start() {
    app = TestHost.install(true);
    prefs = app.getSharedPreferences("pref_general_mirror", Context.MODE_PRIVATE);
  }

  private int colourOf(int index) {
    return Color.parseColor(app.getResources().getStringArray(R.array.list_theme_color)[index]);
  }

  private int framesColour() {
    return Robolectric.buildActivity(ActMirrorFrames.class).setup().get().themeColor;
  }

  @Test
  public void themeColourFallsBackToTheFirstPresetAndAKeptColourWins() {
    int presets = app.getResources().getStringArray(R.array.list_theme_color).length;
    prefs.edit().putInt("KEY_THEME_COLOR_SELECTED_INDEX", presets).commit();
    assertEquals(colourOf(0), framesColour());
    assertEquals(colourOf(0), Robolectric.buildActivity(ActRequestNewFrame.class).setup().get().themeColor);
    assertEquals(colourOf(0), Robolectric.buildActivity(ActFeedBack.class).setup().get().mThemeColor);
    assertEquals(colourOf(0), Robolectric.buildActivity(ActMain.class, new Intent()).setup().get().themeColor);

    prefs.edit().putInt("KEY_THEME_COLOR_SELECTED_INDEX", -1).commit();
    assertEquals(colourOf(0), framesColour());
    prefs.edit().putInt("KEY_THEME_COLOR_SELECTED_INDEX", presets - 1).commit();
    assertEquals(colourOf(presets - 1), framesColour());

    prefs.edit().putInt("KEY_SPECIAL_COLOR", 0xFF123456).commit();
    assertEquals(0xFF123456, framesColour());
    // the "nothing kept" marker itself counts as nothing kept
    prefs.edit().putInt("KEY_SPECIAL_COLOR", -49023).commit();
    assertEquals(colourOf(presets - 1), framesColour());
  }

  private ActMirrorFrames tapFrame(int position) {
    ActMirrorFrames frames = Robolectric.buildActivity(ActMirrorFrames.class).setup().get();
    TestHost.advance(600);
    frames.mRcFrames.getChildAt(position).findViewById(R.id.layoutRoot).performClick();
    return frames;
  }

  private int shownFrame() {
    ActMain main = Robolectric.buildActivity(ActMain.class, new Intent()).setup().get();
    return shadowOf(((LayerDrawable) main.mImgMirrorFrame.getDrawable()).getDrawable(1)).getCreatedFromResId();
  }

  @Test
  public void framesAfterTheFirstLockOnlyWhileARewardIsAskedAndAdsStay() {
    app.settings.rewardAdForMirrorFrame = true;
    // locked: the first frame is still kept, without the watched-video flag
    ActMirrorFrames frames = tapFrame(0);
    assertTrue(frames.isFinishing());
    assertFalse(shadowOf(frames).getResultIntent().getBooleanExtra("EXTRA_IS_DONE_WATCH_ADS_VIDEO", true));
    frames = tapFrame(3);
    assertFalse(frames.isFinishing());
    assertEquals(0, prefs.getInt("KEY_MIRROR_FRAME_SELECTED_INDEX", -1));
    // a laid-out square cell given ratio 2 lays out half as high as wide
    SquareFrameLayout cell = frames.mRcFrames.getChildAt(3).findViewById(R.id.layoutRoot);
    cell.setRatioWidthHeight(2);
    TestHost.advance(100);
    assertEquals(cell.getWidth() / 2, cell.getHeight());

    // ads removed: unlocked, and ActMain shows the kept frame
    app.getSharedPreferences("pref_general", Context.MODE_PRIVATE).edit().putBoolean("KEY_IS_PURCHASED_NO_ADS", true).commit();
    frames = tapFrame(3);
    assertTrue(frames.isFinishing());
    assertTrue(shadowOf(frames).getResultIntent().getBooleanExtra("EXTRA_IS_DONE_WATCH_ADS_VIDEO", false));
    assertEquals(3, prefs.getInt("KEY_MIRROR_FRAME_SELECTED_INDEX", -1));
    assertEquals(R.drawable.frame_4, shownFrame());

    // ads back and a reward asked: ActMain falls back to the first frame, as the grid locks the others
    app.getSharedPreferences("pref_general", Context.MODE_PRIVATE).edit().putBoolean("KEY_IS_PURCHASED_NO_ADS", false).commit();
    assertEquals(R.drawable.frame_1, shownFrame());
  }
}

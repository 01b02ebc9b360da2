/*
 * Ad flow checks through ActMain and MyApp. Each test makes chosen ad units fail with
 * TestHost.install and MobileAds.setTestFailure, starts the app, advances the clock so the loads
 * finish, then reads the ordered request log and the activity's fields. The order of units in the
 * log shows the fallback chain: a unit that fails is followed by the next lower one, and a unit
 * that loads stops the chain. tap waits out the click guard so that no tap is lost.
 */
package velnetra.app.mirror.flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.openad.RewardTimeStore;
import velnetra.app.mirror.R;
import velnetra.app.mirror.TestHost;
import velnetra.app.mirror.app.MyApp;
import velnetra.app.mirror.view.activity.ActMain;
import velnetra.app.mirror.view.activity.ActSplash;
import velnetra.app.mirror.view.activity.ActThankYou;

/** Banner, interstitial, rewarded and app-open ads as ActMain and MyApp run them. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

  /**
   * One day in milliseconds, as a long so multiples such as 40 days do not overflow.
   */
  static final long DAY = 24L * 3600 * 1000;

  static String unit(int id) {
    return TestHost.app().getString(id);
  }

  static List<String> units(int... ids) {
    List<String> units = new ArrayList<>();
    for (int id : ids) units.add(unit(id));
    return units;
  }

  /** The requests made for the given ad units, in order. */
  static List<String> requested(int... ids) {
    // Copies the log and keeps only entries for the given units, so the log's order and repeats
    // survive while other units drop out.
    List<String> asked = new ArrayList<>(MobileAds.requestedAdUnits);
    asked.retainAll(units(ids));
    return asked;
  }

  static int topMargin(View v) {
    return ((RelativeLayout.LayoutParams) v.getLayoutParams()).topMargin;
  }

  /** A tap after the 500 ms click guard of the previous one has run out. */
  static void tap(View v) {
    // 600 ms is more than CLICK_DELAY of 500, so the guard from the previous tap has been lifted.
    TestHost.advance(600);
    // performClick returns true only when a click listener is attached, so this also checks that
    // the button is wired.
    assertTrue(v.performClick());
    TestHost.idle();
  }

  @Test
  public void bannerFallsBackOnNoFillAndTheCloseButtonCollapsesIt() {
    TestHost.install(true);
    MobileAds.setTestFailure(unit(R.string.admob_banner_first_time_launch), AdRequest.ERROR_CODE_NO_FILL);
    MobileAds.setTestFailure(unit(R.string.admob_banner_high_2), AdRequest.ERROR_CODE_MEDIATION_NO_FILL);
    ActMain a = TestHost.startMain().get();
    // Gives the ad loads and the layout they start time to finish.
    TestHost.advance(1500);

    // highest is in the filter but must not show up: the first-time-launch unit leads, its no fill
    // moves on to high_2, that failure moves on to lowest, and lowest loads.
    assertEquals(units(R.string.admob_banner_first_time_launch, R.string.admob_banner_high_2, R.string.admob_banner_lowest),
        requested(R.string.admob_banner_first_time_launch, R.string.admob_banner_high_2, R.string.admob_banner_lowest,
            R.string.admob_banner_highest));
    assertEquals(unit(R.string.admob_banner_lowest), a.bannerAdView.getAdUnitId());
    int bannerHeight = a.bannerAdView.getHeight();
    assertTrue(bannerHeight > 0);
    assertEquals(View.VISIBLE, a.mBtnCloseBannerAd.getVisibility());
    // A visible banner pushes the menu button down by exactly its own height.
    assertEquals(bannerHeight, topMargin(a.mBtnMenu));

    tap(a.mBtnCloseBannerAd);
    assertEquals(View.GONE, a.mLayoutAdBannerAdmob.getVisibility());
    // The collapsed margin comes from the dimension resource, not from the banner.
    int collapsed = a.getResources().getDimensionPixelSize(R.dimen.act_main_margin_top_for_banner_default);
    assertEquals(collapsed, topMargin(a.mBtnMenu));

    // The same button toggles, so a second tap brings the banner back with its margins.
    tap(a.mBtnCloseBannerAd);
    assertEquals(View.VISIBLE, a.mLayoutAdBannerAdmob.getVisibility());
    assertEquals(bannerHeight, topMargin(a.mBtnMenu));
    assertEquals(bannerHeight, topMargin(a.mToggleButtonFlash));
  }

  @Test
  public void interstitialChainAndExitOfAnOldUserOpensThankYou() {
    MyApp app = TestHost.install(true);
    // A first-install time 40 days back makes ActMain count the user as old.
    app.getSharedPreferences("pref_general", Context.MODE_PRIVATE).edit()
        .putLong("KEY_FIRST_TIME_INSTALL_APP", System.currentTimeMillis() - 40 * DAY).commit();
    MobileAds.setTestFailure(unit(R.string.admob_full_highest), AdRequest.ERROR_CODE_NO_FILL);
    MobileAds.setTestFailure(unit(R.string.admob_full_high_2), AdRequest.ERROR_CODE_MEDIATION_NO_FILL);
    ActMain a = TestHost.startMain().get();
    TestHost.advance(1500);

    // highest has no fill, high_2 fails through mediation, and lowest fills and is kept as
    // interstitialAd.
    assertEquals(units(R.string.admob_full_highest, R.string.admob_full_high_2, R.string.admob_full_lowest),
        requested(R.string.admob_full_highest, R.string.admob_full_high_2, R.string.admob_full_lowest));
    assertTrue(a.isOldUser);
    assertNotNull(a.interstitialAd);

    // Down and up together make one back press, which shows the stored interstitial instead of
    // leaving right away.
    a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    assertTrue(a.isInterstitialShowing());
    // Idling lets the interstitial's dismissal run, which opens ActThankYou, drops the ad and
    // finishes main.
    TestHost.idle();

    Intent next = TestHost.nextStarted(a);
    assertEquals(ActThankYou.class.getName(), next.getComponent().getClassName());
    assertNull(a.interstitialAd);
    assertTrue(a.isFinishing());
  }

  @Test
  public void rewardedButtonAsksThreeTimesThenPlaysAndTheRewardRemovesAds() {
    MyApp app = TestHost.install(true);
    ActivityController<ActMain> c = TestHost.startMain();
    ActMain a = c.get();
    TestHost.advance(1500);
    assertTrue(MobileAds.requestedAdUnits.contains(unit(R.string.admob_reward_video_main_highest)));
    assertNotNull(a.rewardedAd);
    assertEquals(View.VISIBLE, a.mBtnShowAds.getVisibility());

    // The first three presses each show the confirm dialog; cancelling it must leave ads switched
    // on.
    for (int press = 1; press <= 3; press++) {
      ShadowDialog.reset();
      tap(a.mBtnShowAds);
      Dialog dialog = ShadowDialog.getLatestDialog();
      assertNotNull("press " + press, dialog);
      assertEquals(a.getString(R.string.watch_reward_video_title_2),
          ((TextView) dialog.findViewById(R.id.title)).getText().toString());
      // btn2 is Cancel and btn1 is Watch, so this declines every time.
      dialog.findViewById(R.id.btn2).performClick(); // Cancel (btn1 is Watch)
      TestHost.idle();
      assertFalse(dialog.isShowing());
      assertTrue(app.shouldShowAds());
    }

    ShadowDialog.reset();
    // After three cancelled prompts the fourth press plays the rewarded ad straight away, without
    // a dialog.
    tap(a.mBtnShowAds); // the fourth press plays at once
    assertNull(ShadowDialog.getLatestDialog());
    TestHost.idle();

    assertFalse(app.shouldShowAds());
    long rewarded = app.getSharedPreferences("pref_general_mirror", Context.MODE_PRIVATE).getLong("KEY_LAST_TIME_REWARDED", 0);
    // The stored reward time must be within a minute of now, which allows for a slow run.
    assertTrue(Math.abs(System.currentTimeMillis() - rewarded) < 60000);
    assertTrue(new RewardTimeStore(app).isRewardActive());
    TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tvToastMessage);
    assertTrue(toast.getText().toString().startsWith(a.getString(R.string.thank_you_very_much)));
    assertEquals(View.GONE, a.mLayoutAdBannerAdmobRoot.getVisibility());
    assertEquals(View.GONE, a.mBtnShowAds.getVisibility());
    assertNull(a.rewardedAd);

    // While the reward period runs a return to the screen loads no ad at all.
    int asked = MobileAds.requestedAdUnits.size();
    // An activity cycle through stop and restart, with time for any loads, must leave the request
    // count unchanged.
    c.pause().stop();
    TestHost.advance(1000);
    c.restart().resume();
    TestHost.advance(1500);
    assertEquals(asked, MobileAds.requestedAdUnits.size());
  }

  @Test
  public void appOpenTiersShowOnSplashToMainAndOnReturnAtMostOncePerMinute() throws Exception {
    // Runs before install, so leftovers from earlier tests do not send extra process lifecycle
    // events to this app.
    freshProcessLifecycle();
    MyApp app = TestHost.install(true);
    MobileAds.setTestFailure(unit(R.string.admob_app_open_highest), AdRequest.ERROR_CODE_NO_FILL);
    MobileAds.setTestFailure(unit(R.string.admob_app_open_high_2), AdRequest.ERROR_CODE_MEDIATION_NO_FILL);
    String splashShowed = "AppOpenAd_Showed_Splash_Highest_countFail_0";
    // Starts timing the splash event, so the test can later check that the event was logged and
    // its timer cleared.
    app.adManager.analytics.timeEvent(splashShowed);
    ActivityController<ActMain> c = startMainFinishingSplash();

    // Splash: nothing ready, so the splash highest unit is asked for and its load opens main; the
    // splash-to-main step shows that ad under its splash name, and its dismissal starts the background chain.
    int[] tiers = {R.string.admob_app_open_splash_highest,
        R.string.admob_app_open_highest, R.string.admob_app_open_high_2, R.string.admob_app_open_lowest};
    // With nothing cached the splash asks for its own unit first; once that ad is dismissed the
    // background chain asks highest, high_2 and lowest in order, and only lowest fills.
    assertEquals(units(tiers), requested(tiers));
    TestHost.advance(2000);
    // Zero elapsed time means the event was logged and its timer removed.
    assertEquals(0, app.adManager.analytics.eventElapsedTime(splashShowed), 0); // tracked, so no longer timed
    assertTrue(app.adManager.lastShownTime > 0);
    assertFalse(app.adManager.showing);
    assertNotNull(app.adManager.lowestAd);
    // After the splash-to-main ad, main still shows its banner.
    assertEquals(View.VISIBLE, c.get().mLayoutAdBannerAdmobRoot.getVisibility());

    // Back from the background within the minute: no second ad.
    long shown = app.adManager.lastShownTime;
    backgroundAndForeground(c);
    assertEquals(shown, app.adManager.lastShownTime);
    assertNotNull(app.adManager.lowestAd);

    // A minute later the return shows the ready ad.
    app.adManager.lastShownTime -= 61000;
    shown = app.adManager.lastShownTime;
    backgroundAndForeground(c);
    assertTrue(app.adManager.lastShownTime > shown);
    // 7 is the four first requests plus one more pass over highest, high_2 and lowest, made after
    // the ready lowest ad is used on this return.
    assertEquals(7, requested(tiers).size());
  }

  /** TestHost.startMain, and the finished ActSplash then goes through pause, stop and destroy as on a phone. */
  static ActivityController<ActMain> startMainFinishingSplash() {
    ActivityController<ActSplash> splash = Robolectric.buildActivity(ActSplash.class).setup();
    TestHost.idle();
    // The splash must already be finishing by itself before it is stepped down.
    assertTrue(splash.get().isFinishing());
    // Pause comes before main is built and stop and destroy after, the same order in which a
    // device hands over between two activities.
    splash.pause();
    ActivityController<ActMain> main = Robolectric.buildActivity(ActMain.class, TestHost.nextStarted(splash.get())).setup();
    splash.stop().destroy();
    TestHost.idle();
    return main;
  }

  static void backgroundAndForeground(ActivityController<ActMain> c) {
    c.pause().stop();
    TestHost.advance(800); // ProcessLifecycleOwner sends ON_STOP 700 ms after the last stop
    c.restart().resume();
    TestHost.idle();
  }

  /**
   * Forgets what earlier tests in the sandbox left (AppInitializer, the process lifecycle counts, their MyApp
   * observers), so TestHost.install attaches the process lifecycle to this test's MyApp alone.
   */
  @SuppressWarnings("unchecked")
  static void freshProcessLifecycle() throws Exception {
    set(AppInitializer.class, null, "sInstance", null);
    Object owner = ProcessLifecycleOwner.get();
    LifecycleRegistry registry = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
    Field map = LifecycleRegistry.class.getDeclaredField("mObserverMap");
    map.setAccessible(true);
    List<LifecycleObserver> stale = new ArrayList<>();
    // Reads the registry's private observer map through reflection, because LifecycleRegistry
    // offers no public way to list its observers.
    for (Map.Entry<LifecycleObserver, ?> e : (Iterable<Map.Entry<LifecycleObserver, ?>>) map.get(registry)) {
      // Entries are collected first and removed after the loop, so the map is not changed while it
      // is being iterated.
      if (e.getKey() != TestHost.app()) stale.add(e.getKey());
    }
    for (LifecycleObserver o : stale) registry.removeObserver(o);
    set(ProcessLifecycleOwner.class, owner, "mStartedCounter", 0);
    set(ProcessLifecycleOwner.class, owner, "mResumedCounter", 0);
    set(ProcessLifecycleOwner.class, owner, "mPauseSent", true);
    set(ProcessLifecycleOwner.class, owner, "mStopSent", true);
  }

  /**
   * Writes a private field through reflection; a null target writes a static field.
   */
  static void set(Class<?> type, Object target, String name, Object value) throws Exception {
    Field f = type.getDeclaredField(name);
    f.setAccessible(true);
    f.set(target, value);
  }
}

/*
 * Drives the app's ad rules through the real AppOpenManager, the load listeners, RewardTimeStore
 * and the settings reader. The MobileAds class used here offers setTestFailure, which makes a unit
 * fail to load with a chosen code, and requestedAdUnits, which lists the units asked for, so
 * fallbacks show up as requests. Each test builds the application with TestHost.install and stages
 * cached ads and load times by writing AppOpenManager fields directly. It then calls showAd or a
 * failure callback and runs the looper. The shared continued counter records how often the caller
 * was told to go on, which is how a test tells an ad still showing from one that is over.
 */
package velnetra.app.mirror.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.analytics.AnalyticsEvents;
import app.listener.AdEventListener;
import app.listener.High2RewardedLoader;
import app.listener.HighestRewardedLoader;
import app.listener.LowestRewardedLoader;
import app.listener.MainBannerAdListener;
import app.listener.MainHigh2InterstitialLoader;
import app.listener.MainHighestInterstitialLoader;
import app.listener.MainLowestInterstitialLoader;
import app.openad.AppOpenManager;
import app.openad.High2LoadCallback;
import app.openad.HighestLoadCallback;
import app.openad.LowestLoadCallback;
import app.openad.RewardTimeStore;
import app.settings.AdConfig;
import app.util.GeneralPrefs;
import velnetra.app.mirror.R;
import velnetra.app.mirror.TestHost;
import velnetra.app.mirror.app.MyApp;
import velnetra.app.mirror.view.activity.ActMain;
import velnetra.app.mirror.view.activity.ActSplash;

/** The ad rules: app-open tiers and gaps, show retries, the reward window, load fallbacks, settings. */
@RunWith(RobolectricTestRunner.class)
public class AdsRulesTest {

  /**
   * One hour in milliseconds; the long literal keeps products such as 72 * HOUR in long
   * arithmetic.
   */
  static final long HOUR = 3600L * 1000;

  /**
   * JUnit makes a new instance for every test method, so this count starts at zero in each test.
   */
  int continued;
  final AppOpenManager.ContinueCallback onContinue = () -> continued++;

  /**
   * Turns string resource ids into ad unit ids in the given order, the form requestedAdUnits is
   * compared against.
   */
  static List<String> units(int... ids) {
    List<String> units = new ArrayList<>();
    for (int id : ids) units.add(TestHost.app().getString(id));
    return units;
  }

  /** An app-open ad whose show fails with the given code, as the SDK reports it. */
  static class FailingAd extends AppOpenAd {
    final int code;
    int shows;
    FullScreenContentCallback callback;
    FailingAd(int code) { this.code = code; }
    @Override public void setFullScreenContentCallback(FullScreenContentCallback c) { callback = c; }
    /**
     * Never displays anything: each call reports the failure at once through the callback the
     * manager installed, so every retry the manager makes is counted in shows synchronously.
     */
    @Override public void show(Activity activity) {
      shows++;
      callback.onAdFailedToShowFullScreenContent(new AdError(code, "show failed"));
    }
  }

  @Test
  public void appOpenShowsTheBestFreshTierAtMostOncePerMinute() {
    MyApp app = TestHost.install(true);
    AppOpenManager m = new AppOpenManager(app);
    long now = System.currentTimeMillis();
    // The freshness check is strict: an ad loaded a minute inside four hours is fresh, one loaded
    // exactly four hours ago is not.
    assertTrue(m.wasLoadTimeLessThanNHoursAgo(4, now - 4 * HOUR + 60000));
    assertFalse(m.wasLoadTimeLessThanNHoursAgo(4, now - 4 * HOUR));

    // Anonymous subclasses give distinct instances whose identity assertSame, assertNull and
    // assertNotSame can follow.
    AppOpenAd high2 = new AppOpenAd() {};
    AppOpenAd lowest = new AppOpenAd() {};
    m.highestAd = new AppOpenAd() {};
    m.highestLoadTime = now - 4 * HOUR; // stale: skipped
    m.high2Ad = high2;
    m.high2LoadTime = now - 3 * HOUR;
    m.lowestAd = lowest;
    m.lowestLoadTime = now;
    // Worked choice: highest is four hours old and skipped, high 2 at three hours is the best
    // fresh tier and is shown even though lowest is newer; hence high2Ad goes null while lowestAd
    // stays the same instance.
    m.showAd(null, onContinue);
    assertTrue(m.showing);
    TestHost.idle(); // dismissed: the high 2 slot is used up, a new load starts at the top
    assertFalse(m.showing);
    assertEquals(1, continued);
    assertNull(m.high2Ad);
    assertSame(lowest, m.lowestAd);
    // The reload after dismissal asks for the highest app-open unit only, not the emptied high 2
    // tier.
    assertEquals(units(R.string.admob_app_open_highest), MobileAds.requestedAdUnits);
    assertTrue(m.lastShownTime >= now);

    // Within the minute after a show: the caller goes on, nothing shows.
    AppOpenAd highest = m.highestAd;
    // 59 s since the last show is inside the one-minute gap and 61 s is past it, so only the
    // second call shows.
    m.lastShownTime = System.currentTimeMillis() - 59000;
    m.showAd(null, onContinue);
    assertFalse(m.showing);
    assertEquals(2, continued);
    assertSame(highest, m.highestAd);
    m.lastShownTime = System.currentTimeMillis() - 61000;
    m.showAd(null, onContinue);
    assertTrue(m.showing);
    TestHost.idle();
    // The highest ad was shown this time and its tier reloaded, so the field now holds a different
    // instance.
    assertNotSame(highest, m.highestAd);

    // Nothing fresh: go on at once and load from the top.
    MobileAds.clearTestFailures();
    // A manager whose only ad is five hours old has nothing fresh: showAd goes on at once, taking
    // continued from 3 (after the 61 s show was dismissed) to 4, and loads the highest unit.
    AppOpenManager empty = new AppOpenManager(app);
    empty.lowestAd = lowest;
    empty.lowestLoadTime = now - 5 * HOUR;
    empty.showAd(null, onContinue);
    assertEquals(4, continued);
    assertFalse(empty.showing);
    assertEquals(units(R.string.admob_app_open_highest), MobileAds.requestedAdUnits);
  }

  /** Starts the launcher ActSplash and returns the class name of the screen it opened. */
  static String splashOpens() {
    ActSplash splash = Robolectric.buildActivity(ActSplash.class).setup().get();
    TestHost.idle();
    // getComponent is called on whatever nextStarted returns, so every call here also fails the
    // test if the splash opened no screen at all.
    return TestHost.nextStarted(splash).getComponent().getClassName();
  }

  @Test
  public void splashFallsBackToItsLowestUnitOnlyOnNoFillAndShowsAFreshAdInstead() {
    MyApp app = TestHost.install(true);
    String splashHighest = app.getString(R.string.admob_app_open_splash_highest);
    // Only ERROR_CODE_NO_FILL on the splash's highest unit leads to a request for the splash
    // lowest unit; main opens either way.
    MobileAds.setTestFailure(splashHighest, AdRequest.ERROR_CODE_NO_FILL);
    assertEquals(ActMain.class.getName(), splashOpens());
    assertEquals(units(R.string.admob_app_open_splash_highest, R.string.admob_app_open_splash_lowest),
        MobileAds.requestedAdUnits);
    // The fallback load succeeded, so the lowest tier counts as available for later shows.
    assertTrue(app.adManager.isLowestAvailable());

    // Any other error opens main at once.
    MobileAds.clearTestFailures();
    MobileAds.setTestFailure(splashHighest, 1);
    // A new manager drops the lowest ad cached by the previous round, so nothing fresh exists to
    // show over this splash.
    app.adManager = new AppOpenManager(app);
    assertEquals(ActMain.class.getName(), splashOpens());
    // Code 1 is not a no-fill, so the single highest request is all there is.
    assertEquals(Collections.singletonList(splashHighest), MobileAds.requestedAdUnits);

    // A fresh ad is shown over the splash; main opens when it is dismissed, then the reload starts.
    MobileAds.clearTestFailures();
    // With a fresh highest ad cached, the splash shows it and requests no splash units; the only
    // request is the regular highest app-open unit from the reload after dismissal.
    app.adManager.highestAd = new AppOpenAd() {};
    app.adManager.highestLoadTime = System.currentTimeMillis();
    assertEquals(ActMain.class.getName(), splashOpens());
    assertTrue(app.adManager.lastShownTime > 0);
    assertEquals(units(R.string.admob_app_open_highest), MobileAds.requestedAdUnits);

    // The ads set-up failed and left no ad manager: the splash still opens main.
    app.adManager = null;
    assertEquals(ActMain.class.getName(), splashOpens());
  }

  @Test
  public void showFailureCode3IsRetriedSixTimesOtherCodesGiveUpAtOnce() {
    MyApp app = TestHost.install(true);
    AppOpenManager m = new AppOpenManager(app);
    // Code 3 is the one show failure the manager retries.
    FailingAd ad = new FailingAd(3);
    m.highestAd = ad;
    m.highestLoadTime = System.currentTimeMillis();
    m.showAd(null, onContinue);
    // Worked count: the first show plus three immediate retries gives 4 shows and retryCount 4;
    // then one retry per 100 ms brings both to 5 and 6 while the caller still waits.
    assertEquals(4, ad.shows); // three retries at once
    assertEquals(4, m.retryCount);
    for (int retry = 5; retry <= 6; retry++) {
      TestHost.advance(100); // then one every 100 ms
      assertEquals(retry, ad.shows);
      assertEquals(retry, m.retryCount);
      assertEquals(0, continued);
    }
    // The seventh show is the last try: the manager gives up, lets the caller go on once, clears
    // showing and replaces the failed ad by loading the highest unit again.
    TestHost.advance(100);
    assertEquals(7, ad.shows);
    assertEquals(1, continued);
    assertFalse(m.showing);
    assertNotSame(ad, m.highestAd);
    assertEquals(units(R.string.admob_app_open_highest), MobileAds.requestedAdUnits);

    // Any other code, here 1, gets no retry: one show, an immediate go-on and the ad dropped.
    FailingAd other = new FailingAd(1);
    m.highestAd = other;
    m.highestLoadTime = System.currentTimeMillis();
    m.showAd(null, onContinue);
    assertEquals(1, other.shows);
    assertEquals(2, continued);
    assertFalse(m.showing);
    assertNotSame(other, m.highestAd);
  }

  @Test
  public void rewardKeepsAdsOffForThreeDaysAndNoAdsPurchaseStopsEveryAd() {
    MyApp app = TestHost.install(true);
    long now = System.currentTimeMillis();
    // Saving a reward time turns ads off, and a second store on the same preferences reads the
    // saved time back, so it persists.
    RewardTimeStore store = new RewardTimeStore(app);
    assertFalse(store.isRewardActive());
    store.saveRewardTime(app, now);
    assertTrue(store.isRewardActive());
    assertEquals(now, new RewardTimeStore(app).lastRewardTime);
    app.adGate = store;
    assertFalse(app.shouldShowAds());
    // The window is 72 hours: a minute inside still counts, a minute past does not. A null context
    // still updates the time this store uses, as isRewardActive shows.
    store.saveRewardTime(null, now - 72 * HOUR + 60000);
    assertTrue(store.isRewardActive());
    store.saveRewardTime(null, now - 72 * HOUR - 60000);
    assertFalse(store.isRewardActive());
    assertTrue(app.shouldShowAds());
    store.saveRewardTime(null, now + HOUR); // a time ahead of the clock does not count
    assertFalse(store.isRewardActive());

    // loadPurchaseState is called after the flag is written, so the app picks up the stored
    // purchase before shouldShowAds is asked.
    GeneralPrefs.setPurchasedNoAds(app, true);
    app.loadPurchaseState();
    assertFalse(app.shouldShowAds());
    ActMain a = TestHost.startMain().get();
    // 1.5 s lets main's delayed loads run; none is requested, and the banner root and the show-ads
    // button are hidden.
    TestHost.advance(1500);
    assertEquals(Collections.emptyList(), MobileAds.requestedAdUnits);
    assertEquals(View.GONE, a.mLayoutAdBannerAdmobRoot.getVisibility());
    assertEquals(View.GONE, a.mBtnShowAds.getVisibility());
  }

  @Test
  public void loadsFallBackOnNoFillOnlyAndStopOnOtherCodes() {
    MyApp app = TestHost.install(true);
    ActMain a = TestHost.startMain().get();
    TestHost.advance(1500);
    // Both no-fill codes must act alike; 0, 1 and 2 stand for every other load error.
    for (int code : new int[] {AdRequest.ERROR_CODE_NO_FILL, AdRequest.ERROR_CODE_MEDIATION_NO_FILL, 0, 1, 2}) {
      // On no-fill each tier's failure starts the next tier, so the loading flag stays set until
      // the lowest tier fails; on any other code the first failure clears it.
      boolean noFill = code == AdRequest.ERROR_CODE_NO_FILL || code == AdRequest.ERROR_CODE_MEDIATION_NO_FILL;
      MobileAds.clearTestFailures();
      LoadAdError e = new LoadAdError(code, "e");
      a.rewardedAdLoading = true;
      new HighestRewardedLoader(a).onAdFailedToLoad(e);
      assertEquals(noFill, a.rewardedAdLoading);
      new High2RewardedLoader(a).onAdFailedToLoad(e);
      assertEquals(noFill, a.rewardedAdLoading);
      new LowestRewardedLoader(a).onAdFailedToLoad(e);
      assertFalse(a.rewardedAdLoading);
      a.interstitialLoading = true;
      new MainHighestInterstitialLoader(a).onAdFailedToLoad(e);
      assertEquals(noFill, a.interstitialLoading);
      new MainHigh2InterstitialLoader(a).onAdFailedToLoad(e);
      new MainLowestInterstitialLoader(a).onAdFailedToLoad(e);
      assertFalse(a.interstitialLoading);
      // The banner listeners are only checked through requestedAdUnits: on no-fill, high 2 falls
      // back to the lowest banner unit, otherwise nothing is requested.
      new AdEventListener(a, "High_2", "High2").onAdFailedToLoad(e);
      new MainBannerAdListener(a, "Lowest", "Lowest").onAdFailedToLoad(e);
      // A new manager for each code keeps flags from the previous round out; highestLoading is set
      // by hand as if a load were running.
      AppOpenManager m = new AppOpenManager(app);
      m.highestLoading = true;
      new HighestLoadCallback(m, app).onAdFailedToLoad(e);
      assertFalse(m.highestLoading);
      assertEquals(noFill, m.high2Loading);
      new High2LoadCallback(m, app).onAdFailedToLoad(e);
      assertEquals(noFill, m.lowestLoading);
      new LowestLoadCallback(m).onAdFailedToLoad(e);
      assertFalse(m.high2Loading || m.lowestLoading);
      // Expected on no-fill, in call order: each highest failure requests its high 2 unit and each
      // high 2 failure its lowest unit, while lowest failures request nothing more.
      assertEquals("code " + code, noFill ? units(R.string.admob_reward_video_main_high_2,
          R.string.admob_reward_video_main_lowest, R.string.admob_full_high_2, R.string.admob_full_lowest,
          R.string.admob_banner_lowest, R.string.admob_app_open_high_2, R.string.admob_app_open_lowest)
          : Collections.emptyList(), MobileAds.requestedAdUnits);
      // Runs any work the callbacks posted, so it does not spill into the next code's round.
      TestHost.idle();
    }

    // The top banner: high 2 only after a no-fill.
    MobileAds.clearTestFailures();
    // firstLaunch decides which unit is the top banner; code 0 is not a no-fill, so no high 2
    // banner request follows.
    String top = a.getString(a.firstLaunch ? R.string.admob_banner_first_time_launch : R.string.admob_banner_highest);
    MobileAds.setTestFailure(top, 0);
    a.loadBannerAd();
    TestHost.idle();
    assertEquals(Collections.singletonList(top), MobileAds.requestedAdUnits);
  }

  @Test
  public void settingsRoundTripThroughTheStoredJson() throws Exception {
    MyApp app = TestHost.install(true);
    Gson gson = new Gson();
    // The Gson form of a default AdConfig is the reference: loadSettings must give exactly this
    // when nothing usable is stored.
    String defaults = gson.toJson(new AdConfig());
    assertEquals(defaults, gson.toJson(AnalyticsEvents.loadSettings(app)));

    AdConfig changed = new AdConfig();
    // Flips every public field by reflection, which relies on all of them being booleans, so the
    // round trip covers each field with a non-default value.
    for (Field f : AdConfig.class.getFields()) f.setBoolean(changed, !f.getBoolean(changed));
    String json = gson.toJson(changed);
    assertFalse(json.equals(defaults));
    AnalyticsEvents.putString(app, AnalyticsEvents.KEY_SETTING_JSON_STRING, json);
    AdConfig read = AnalyticsEvents.loadSettings(app);
    assertEquals(json, gson.toJson(read));
    app.copySettings(read);
    assertEquals(json, gson.toJson(app.settings));

    // A JSON with one key leaves the other fields at their defaults, which are true for
    // interstitialBeforeExit and enableLoadBanner3TypesInMain.
    AnalyticsEvents.putString(app, AnalyticsEvents.KEY_SETTING_JSON_STRING, "{\"adInMenu\":true}");
    AdConfig partial = AnalyticsEvents.loadSettings(app);
    assertTrue(partial.adInMenu && partial.interstitialBeforeExit && partial.enableLoadBanner3TypesInMain);
    // An empty value, a JSON null and malformed text all give the defaults rather than an
    // exception or a null result.
    for (String bad : new String[] {"", "null", "{not json"}) {
      AnalyticsEvents.putString(app, AnalyticsEvents.KEY_SETTING_JSON_STRING, bad);
      assertEquals(bad, defaults, gson.toJson(AnalyticsEvents.loadSettings(app)));
    }
  }
}

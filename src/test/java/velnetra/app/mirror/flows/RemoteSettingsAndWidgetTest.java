/*
 * Covers the app's background inputs and their effects. Settings documents and remote-config flags
 * are seeded in the test doubles, and the test checks how the app keeps them, when it reads them,
 * and which ad units it then requests. The widget test builds two widgets, checks that their icons
 * are clickable, and checks where a tap leads. The upgrade test sends the package-replaced
 * broadcast and checks that the splash screen then counts the user as old.
 */
package velnetra.app.mirror.flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import velnetra.app.mirror.R;
import velnetra.app.mirror.TestHost;
import velnetra.app.mirror.app.MyApp;
import velnetra.app.mirror.service.MirrorWidgetProvider;
import velnetra.app.mirror.view.activity.ActMain;
import velnetra.app.mirror.view.activity.ActMirrorFrames;
import velnetra.app.mirror.view.activity.ActSplash;

/** Remote settings and remote config; the home-screen widget and the upgrade receiver. */
@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsAndWidgetTest {

  static void putSettingsDocument(String json) {
    // Stores the JSON as the `json` field of the settings document the app fetches. Later starts
    // show that the app copies it into `KEY_SETTING_JSON_STRING`.
    FirebaseFirestore.putDocument("setting", "json_2022_08_15", Collections.<String, Object>singletonMap("json", json));
  }

  @Test
  public void remoteSettingsAreKeptAndReadOnTheNextStartAndRemoteConfigStopsAds() {
    MyApp app = TestHost.install(true);
    putSettingsDocument("{\"userRequestMirrorFrame\":true}");
    FirebaseRemoteConfig.setRemoteValue("stop_reward_ad", true);
    FirebaseRemoteConfig.setRemoteValue("stop_load_banner_3_types", true);
    // Makes the first-launch banner unit fail with no fill, which would normally lead to other
    // banner units being tried.
    MobileAds.setTestFailure(app.getString(R.string.admob_banner_first_time_launch), AdRequest.ERROR_CODE_NO_FILL);

    ActMain a = TestHost.startMain().get();
    // 1.5 s of fake time lets the sign-in, the settings fetch and the ad requests finish.
    TestHost.advance(1500);
    assertNotNull(a.firebaseAuth); // the anonymous sign-in ran
    SharedPreferences prefs = app.getSharedPreferences("pref_general_mirror", Context.MODE_PRIVATE);
    assertEquals("{\"userRequestMirrorFrame\":true}", prefs.getString("KEY_SETTING_JSON_STRING", null));
    // The stored success time is what limits the next fetch to once a day.
    assertTrue(prefs.getLong("KEY_LAST_TIME_GET_FIREEBASE_SETTING_SUCCESS", 0) > 0);
    assertFalse(app.settings.userRequestMirrorFrame); // read on the next start only
    // stop_reward_ad: no rewarded request; stop_load_banner_3_types: no banner fallback after the no-fill.
    assertTrue(a.stopRewardAd && a.stopBannerThreeTypes);
    // The two remote-config flags show up here. The rewarded unit is never requested, and after
    // the first banner fails neither the high nor the lowest banner unit is tried.
    assertFalse(MobileAds.requestedAdUnits.contains(app.getString(R.string.admob_reward_video_main_highest)));
    assertTrue(MobileAds.requestedAdUnits.contains(app.getString(R.string.admob_banner_first_time_launch)));
    assertFalse(MobileAds.requestedAdUnits.contains(app.getString(R.string.admob_banner_high_2)));
    assertFalse(MobileAds.requestedAdUnits.contains(app.getString(R.string.admob_banner_lowest)));
    // The show-ads button stays hidden when rewarded ads are off.
    assertEquals(View.GONE, a.mBtnShowAds.getVisibility());

    // Fetched at most once a day: a changed document is not read again the same day.
    putSettingsDocument("{\"userRequestMirrorFrame\":false,\"adInMenu\":true}");
    // A second main activity in the same process runs its own start-up, but the stored JSON is
    // unchanged, so the fetch was skipped.
    Robolectric.buildActivity(ActMain.class).setup();
    TestHost.idle();
    assertEquals("{\"userRequestMirrorFrame\":true}", prefs.getString("KEY_SETTING_JSON_STRING", null));

    // The next start of the process reads the kept settings into MyApp; the frames screen then offers the request.
    app.unregisterActivityLifecycleCallbacks(app);
    app.onCreate();
    assertTrue(app.settings.userRequestMirrorFrame);
    // The frames screen shows its request button only because the kept setting is now true.
    ActMirrorFrames frames = Robolectric.buildActivity(ActMirrorFrames.class).setup().get();
    assertEquals(View.VISIBLE, frames.findViewById(R.id.btnRequestNewFrame).getVisibility());
  }

  @Test
  public void widgetUpdateSetsEachWidgetAndItsClickOpensSplash() {
    MyApp app = TestHost.install(true);
    ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    // Creates two instances of the widget from the provider's layout. The provider's update has to
    // give every instance an icon with a click listener.
    int[] ids = widgets.createWidgets(MirrorWidgetProvider.class, R.layout.layout_widget, 2);
    for (int id : ids) {
      View icon = widgets.getViewFor(id).findViewById(R.id.widgetIcon);
      assertNotNull(icon);
      assertTrue(icon.hasOnClickListeners());
    }

    // Taps the second widget to show that the click works on every instance, not just the first.
    widgets.getViewFor(ids[1]).findViewById(R.id.widgetIcon).performClick();
    TestHost.idle();
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(ActSplash.class.getName(), started.getComponent().getClassName());
    // The splash screen is started from an application context, where starting an activity needs
    // `FLAG_ACTIVITY_NEW_TASK`.
    assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
  }

  @Test
  public void upgradeReceiverSetsTheFlagThatTheNextLaunchReads() {
    MyApp app = TestHost.install(true);
    // The install time is 15 days earlier in milliseconds, 15 × 86400000 = 1296000000. The `L`
    // keeps the arithmetic in long.
    long installed = System.currentTimeMillis() - 15L * 24 * 3600 * 1000;
    app.getSharedPreferences("pref_general", Context.MODE_PRIVATE).edit().putLong("KEY_FIRST_TIME_INSTALL_APP", installed).commit();

    // `setPackage` sends the broadcast only to this app, where the upgrade receiver sets
    // `KEY_HAS_UPDATED_FROM_OLD_VERSION`.
    app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
    TestHost.idle();
    assertTrue(app.getSharedPreferences("pref_general_mirror", Context.MODE_PRIVATE).getBoolean("KEY_HAS_UPDATED_FROM_OLD_VERSION", false));

    // Installed 15 days ago: an old user only because the app was updated from an old version.
    ActSplash splash = Robolectric.buildActivity(ActSplash.class).setup().get();
    TestHost.idle();
    // The splash screen reads the flag and passes `mIsOldUser` as true to the activity it starts.
    assertTrue(splash.hasUpdatedFromOldVersion);
    assertTrue(TestHost.nextStarted(splash).getBooleanExtra("mIsOldUser", false));
  }
}

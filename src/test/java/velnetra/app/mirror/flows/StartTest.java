/*
 * Checks the cold start under Robolectric. TestHost.install builds the application, which must
 * already hold an ad manager and an ad gate. The launcher splash is then created and queued looper
 * work is run. Afterwards the general preferences must hold a first-install time, a last-launch
 * time, the stored version list and a launch count of one, and the splash must have started
 * ActMain and be finishing.
 */
package velnetra.app.mirror.flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import velnetra.app.mirror.TestHost;
import velnetra.app.mirror.app.MyApp;
import velnetra.app.mirror.view.activity.ActMain;
import velnetra.app.mirror.view.activity.ActSplash;

/** MyApp starts, the launcher ActSplash records the launch and opens ActMain. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

  @Test
  public void splashRecordsTheLaunchAndOpensMain() {
    MyApp app = TestHost.install(true);
    assertNotNull(app.adManager);
    assertNotNull(app.adGate);

    ActivityController<ActSplash> splash = Robolectric.buildActivity(ActSplash.class).setup();
    // Runs queued tasks, so work the splash posts instead of running in onCreate has finished
    // before the preferences and the started intent are read.
    TestHost.idle();

    SharedPreferences prefs = app.getSharedPreferences("pref_general", Context.MODE_PRIVATE);
    assertTrue(prefs.getLong("KEY_FIRST_TIME_INSTALL_APP", 0) > 0);
    assertTrue(prefs.getLong("KEY_LAST_TIME_LAUNCH_APP", 0) > 0);
    assertEquals("254", prefs.getString("KEY_ALL_VERSION_CODE_INSTALLED", ""));
    // Exactly one after create, start and resume, so the splash counts the launch once, starting
    // from an empty store.
    assertEquals(1, prefs.getInt("KEY_COUNT_LAUNCH_APP", 0));

    Intent next = shadowOf(splash.get()).getNextStartedActivity();
    assertEquals(ActMain.class.getName(), next.getComponent().getClassName());
    assertTrue(splash.get().isFinishing());
  }
}

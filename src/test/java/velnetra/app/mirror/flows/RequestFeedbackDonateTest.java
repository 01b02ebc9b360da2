/*
 * Walks through the app's three outgoing forms: request a new frame, feedback, and donate. The two
 * upload forms are opened from their screens and submitted with the toolbar's send item. Each rule
 * in the form is broken once to show which view shakes or which toast appears, and images are fed
 * back through the picker result. Uploads are written under a temporary `FirebaseStorage.rootDir`,
 * and the files they produce are read back. The donate test feeds store results straight into the
 * billing callbacks and checks the dialogs, the stored purchase, and that ads go away on the main
 * screen.
 */
package velnetra.app.mirror.flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.firebase.storage.FirebaseStorage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import app.listener.DonateInventoryListener;
import velnetra.app.mirror.R;
import velnetra.app.mirror.TestHost;
import velnetra.app.mirror.view.activity.ActDonateNewBilling;
import velnetra.app.mirror.view.activity.ActFeedBack;
import velnetra.app.mirror.view.activity.ActMain;
import velnetra.app.mirror.view.activity.ActMirrorFrames;
import velnetra.app.mirror.view.activity.ActRequestNewFrame;

/** Request a new frame, feedback, donate. */
@RunWith(RobolectricTestRunner.class)
public class RequestFeedbackDonateTest {

  /**
   * Each test gets a fresh folder, which holds the storage bucket and the picked images.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * `rootDir` is static, so its value is kept here and put back after each test; otherwise later
   * tests would write into a deleted folder.
   */
  private final File originalRootDir = FirebaseStorage.rootDir;

  @Before
  public void setUp() throws Exception {
    TestHost.install(true);
    // Every upload in the test lands under this folder, where `uploads` looks for it.
    FirebaseStorage.rootDir = tmp.newFolder("bucket");
  }

  @After
  public void tearDown() {
    FirebaseStorage.rootDir = originalRootDir;
  }

  @Test
  public void requestNewFrameNeedsMessageAndImagesThenUploads() throws Exception {
    // Sets the remote setting directly so the frames screen shows its request button.
    TestHost.app().settings.userRequestMirrorFrame = true;
    ActMirrorFrames frames = Robolectric.buildActivity(ActMirrorFrames.class).setup().get();
    assertEquals(View.VISIBLE, frames.mBtnRequestNewFrame.getVisibility());
    frames.mBtnRequestNewFrame.performClick();
    ShadowActivity.IntentForResult opened = shadowOf(frames).getNextStartedActivityForResult();
    assertEquals(ActRequestNewFrame.class.getName(), opened.intent.getComponent().getClassName());
    // The frames screen opens the request form for a result with request code 101.
    assertEquals(101, opened.requestCode);
    ActRequestNewFrame act = Robolectric.buildActivity(ActRequestNewFrame.class, opened.intent).setup().get();

    // An empty message fails first: the message field animates and the image button does not, so
    // the image check is never reached.
    send(act, act.mToolbar);
    assertNotNull(act.mEdtMessage.getAnimation());
    assertNull(act.mBtnAddImage.getAnimation());

    act.mEdtMessage.setText("A golden frame, please");
    // With a message but no image, the image button animates, the error toast appears and no send
    // task is created.
    send(act, act.mToolbar);
    assertNotNull(act.mBtnAddImage.getAnimation());
    assertEquals(act.getString(R.string.act_request_new_frame_add_image_message_error), toastText());
    assertNull(act.sendTask);

    // Lets 600 ms pass before tapping, as the other flows do before a tap.
    TestHost.advance(600);
    act.mBtnAddImage.performClick();
    // A `ClipData` holding two URIs is how a multi-select picker returns several images. Both are
    // added to the adapter.
    ClipData clip = ClipData.newRawUri("images", image("gold.jpg", "GOLD"));
    clip.addItem(new ClipData.Item(image("silver.png", "SILVER")));
    Intent picked = new Intent();
    picked.setClipData(clip);
    pick(act, picked);
    assertEquals(2, act.imageAdapter.getItemCount());

    send(act, act.mToolbar);
    // `get` waits for the background upload, and `idle` then runs the result it posts, which shows
    // the toast and finishes the activity with `RESULT_OK`.
    act.sendTask.get();
    TestHost.idle();
    assertEquals(act.getString(R.string.act_request_new_frame_request_success), toastText());
    assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
    assertTrue(act.isFinishing());
    List<File> uploaded = uploads("user_frame_request");
    // One upload carries the message text and one each image, and each image keeps its name after
    // a `__` separator.
    assertEquals(3, uploaded.size());
    assertTrue(read(find(uploaded, ".txt")).contains("User message: A golden frame, please"));
    assertEquals("GOLD", read(find(uploaded, "__gold.jpg")));
    assertEquals("SILVER", read(find(uploaded, "__silver.png")));
  }

  @Test
  public void feedbackFromTheDrawerChecksTheFormThenUploads() throws Exception {
    ActMain main = startMain();
    ShadowActivity.IntentForResult opened = openFromDrawer(main, R.id.nav_feedback);
    assertEquals(ActFeedBack.class.getName(), opened.intent.getComponent().getClassName());
    // The drawer opens feedback with request code 105 and passes the camera and preview sizes as
    // extras, which later appear in the uploaded text.
    assertEquals(105, opened.requestCode);
    String camSize = opened.intent.getStringExtra("EXTRA_CAMERA_SIZE");
    String previewSize = opened.intent.getStringExtra("EXTRA_PREVIEW_SIZE");
    assertNotNull(camSize);
    assertNotNull(previewSize);
    ActFeedBack act = Robolectric.buildActivity(ActFeedBack.class, opened.intent).setup().get();

    // Checks run in order: the error radio choice, then the detail text, then the screenshot. Each
    // failure animates only its own view.
    send(act, act.mToolbar);
    assertNotNull(act.mLayoutRadioError.getAnimation());
    act.mRdYes.performClick();
    send(act, act.mToolbar);
    assertNotNull(act.mEdtFeedbackDetail.getAnimation());
    act.mEdtFeedbackDetail.setText("The preview freezes");
    act.mEdtEmail.setText("me@example.org");
    send(act, act.mToolbar);
    assertNotNull(act.mBtnAddScreenshot.getAnimation());
    assertEquals(act.getString(R.string.act_feedback_add_screen_shot_message), toastText());
    assertNull(act.mSubmitTask);

    TestHost.advance(600);
    act.mBtnAddScreenshot.performClick();
    // A single picked image arrives as the intent's data rather than as clip data.
    pick(act, new Intent().setData(image("shot.png", "SHOT")));
    send(act, act.mToolbar);
    act.mSubmitTask.get();
    TestHost.idle();
    // On success the result intent carries `EXTRA_HAS_FEEDBACKED`.
    assertEquals(act.getString(R.string.rate_dialog_thanks_message_for_rated_in_app), toastText());
    assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
    assertTrue(shadowOf(act).getResultIntent().getBooleanExtra("EXTRA_HAS_FEEDBACKED", false));
    // After Yes was chosen, the upload lands under `user_feedback/000_has_error` as one text file
    // and the screenshot.
    List<File> uploaded = uploads("user_feedback/000_has_error");
    assertEquals(2, uploaded.size());
    String text = read(find(uploaded, ".txt"));
    // These strings check the exact layout of the text file, including the newline and space
    // before `Preview size`.
    assertTrue(text, text.contains("Feedback: The preview freezes\nEmail: me@example.org"));
    assertTrue(text, text.contains("Camera size: " + camSize + "\n Preview size: " + previewSize));
    assertEquals("SHOT", read(find(uploaded, "__shot.png")));
  }

  @Test
  public void donateShowsStoreMessagesAndAPurchaseTurnsAdsOff() throws Exception {
    ActMain main = startMain();
    // Ads show before the purchase, so hiding them later proves the result reached the main
    // screen.
    assertEquals(View.VISIBLE, main.mLayoutAdBannerAdmobRoot.getVisibility());
    ShadowActivity.IntentForResult opened = openFromDrawer(main, R.id.nav_donate);
    assertEquals(106, opened.requestCode);
    ActDonateNewBilling act = Robolectric.buildActivity(ActDonateNewBilling.class, opened.intent).setup().get();
    TestHost.idle();
    for (View item : new View[] {act.mBtnDonateCoffee, act.mBtnDonateToast, act.mBtnDonatePizza, act.mBtnDonateDinner}) {
      assertTrue(item.isShown() && item.isClickable());
    }
    // The billing setup fails in this environment, so the screen opens with that error dialog
    // while all four items stay shown and clickable.
    assertTrue(dialogText(), dialogText().startsWith("Error: Problem setting up in-app billing"));

    // Response code 0 with purchase state 4 is a pending payment, which shows the pending message.
    act.onPurchasesUpdated(result(0), list(purchase("cho_tao_7", 4)));
    TestHost.idle();
    assertEquals(act.getString(R.string.msg_pending_payment), dialogText());
    // A non-zero code shows an error dialog that includes the store's debug message.
    act.onPurchasesUpdated(result(6), null);
    TestHost.idle();
    assertEquals("Error: Error purchasing: store says no", dialogText());

    // A completed purchase of `cho_tao_4` shows thanks, is appended to the stored SKU list after
    // `###`, and sets the no-ads flag.
    Purchase bought = purchase("cho_tao_4", 0);
    act.onPurchasesUpdated(result(0), list(bought));
    TestHost.idle();
    assertEquals(act.getString(R.string.msg_thanks_after_donated), dialogText());
    assertEquals("###cho_tao_4", TestHost.app().getSharedPreferences("pref_general_mirror", Context.MODE_PRIVATE)
        .getString("KEY_LIST_OF_SKU_PURCHASED", null));
    assertTrue(TestHost.app().getSharedPreferences("pref_general", Context.MODE_PRIVATE).getBoolean("KEY_IS_PURCHASED_NO_ADS", false));
    // Querying the inventory with the bought item makes its button unclickable, while the other
    // items can still be bought.
    new DonateInventoryListener(act).onQueryPurchasesResponse(result(0), list(bought));
    TestHost.idle();
    assertFalse(act.mBtnDonateToast.isClickable());
    assertTrue(act.mBtnDonatePizza.isClickable());

    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    TestHost.idle();
    assertTrue(act.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
    // Returns `RESULT_OK` to the main screen, which then hides the banner and the show-ads button.
    shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, null);
    TestHost.idle();
    assertEquals(View.GONE, main.mLayoutAdBannerAdmobRoot.getVisibility());
    assertEquals(View.GONE, main.mBtnShowAds.getVisibility());
  }

  // ---------------------------------------------------------------------------------------------

  /** ActMain as the user gets it: the preview surface up (Android's part), the first-launch colour dialog cancelled. */
  private static ActMain startMain() {
    ActMain main = TestHost.startMain().get();
    // Calls `surfaceCreated` and then `surfaceChanged` with the view's size, as Android does when
    // a surface appears.
    ShadowSurfaceView.FakeSurfaceHolder h = ((ShadowSurfaceView) Shadow.extract(main.cameraPreview)).getFakeSurfaceHolder();
    for (SurfaceHolder.Callback cb : h.getCallbacks()) {
      cb.surfaceCreated(h);
      cb.surfaceChanged(h, 0, main.cameraPreview.getWidth(), main.cameraPreview.getHeight());
    }
    ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    TestHost.advance(1000);
    return main;
  }

  /** Menu button, then the drawer item; the drawer's slide runs frame by frame as Android draws it. */
  private static ShadowActivity.IntentForResult openFromDrawer(ActMain main, int itemId) {
    main.mBtnMenu.performClick();
    frames(main);
    assertTrue(main.mDrawerLayout.isDrawerOpen(GravityCompat.START));
    // Fires the navigation item the way a tap would. The drawer must then close before the started
    // activity is read.
    main.mNavigationView.getMenu().performIdentifierAction(itemId, 0);
    frames(main);
    assertFalse(main.mDrawerLayout.isDrawerOpen(GravityCompat.START));
    return shadowOf(main).getNextStartedActivityForResult();
  }

  private static void frames(ActMain main) {
    // Runs the drawer's `computeScroll` directly, 60 times at 16 ms each, about 960 ms, instead of
    // drawing the view.
    for (int i = 0; i < 60; i++) {
      main.mDrawerLayout.computeScroll();
      TestHost.advance(16);
    }
  }

  private static void send(Activity act, Toolbar toolbar) {
    // Calls the activity's menu handler with the toolbar's send item, just as tapping it would.
    act.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.nav_send));
  }

  /** Answers the picker the screen started, as Android does. */
  private static void pick(Activity act, Intent data) {
    ShadowActivity.IntentForResult picker = shadowOf(act).getNextStartedActivityForResult();
    // The screen must have opened an `ACTION_PICK` picker. `receiveResult` then passes data to its
    // `onActivityResult` with `RESULT_OK`.
    assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
    shadowOf(act).receiveResult(picker.intent, Activity.RESULT_OK, data);
    TestHost.idle();
  }

  private Uri image(String name, String content) throws Exception {
    // Each image gets its own new folder, so two images with the same name never clash. The URI is
    // a `file:` URI.
    File file = new File(tmp.newFolder(), name);
    Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    return Uri.fromFile(file);
  }

  private static List<File> uploads(String folder) throws Exception {
    List<File> files = new ArrayList<>();
    // Walks the folder recursively and keeps only regular files. `Files.walk` throws if nothing
    // was ever uploaded to that folder.
    try (java.util.stream.Stream<java.nio.file.Path> s = Files.walk(new File(FirebaseStorage.rootDir, folder).toPath())) {
      s.filter(Files::isRegularFile).forEach(p -> files.add(p.toFile()));
    }
    return files;
  }

  private static File find(List<File> files, String suffix) {
    // Returns the first file whose name ends with the suffix.
    for (File f : files) {
      if (f.getName().endsWith(suffix)) return f;
    }
    throw new AssertionError("no upload ending in " + suffix + " among " + files);
  }

  private static String read(File f) throws Exception {
    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
  }

  private static String toastText() {
    return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToastMessage)).getText().toString();
  }

  private static String dialogText() {
    return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
  }

  private static BillingResult result(int code) {
    // Code 0 gets an empty debug message. Any other code gets `store says no`, which shows up in
    // the purchase error dialog.
    return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(code == 0 ? "" : "store says no").build();
  }

  /** An acknowledged store purchase, as the store's JSON has it: state 0 purchased, 4 pending. */
  private static Purchase purchase(String sku, int state) throws Exception {
    // Builds the store's purchase JSON with the given SKU and `purchaseState`. The `Purchase`
    // constructor parses it, which is why the method declares `throws Exception`.
    String json = "{\"orderId\":\"GPA.1\",\"packageName\":\"velnetra.app.mirror\",\"productId\":\"" + sku
        + "\",\"purchaseTime\":1700000000000,\"purchaseState\":" + state + ",\"purchaseToken\":\"tok-" + sku
        + "\",\"acknowledged\":true}";
    return new Purchase(json, "signature");
  }

  private static List<Purchase> list(Purchase p) {
    return Collections.singletonList(p);
  }
}

package velnetra.app.mirror.rules;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.analytics.AnalyticsEvents;
import app.mirror.picker.ScreenshotAdapter;
import velnetra.app.mirror.R;
import velnetra.app.mirror.TestHost;
import velnetra.app.mirror.view.activity.ActDonateNewBilling;
import velnetra.app.mirror.view.activity.ActRequestNewFrame;

/** ScreenshotAdapter's duplicate and removal rules; the kept sku list. */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotAndSkuRulesTest {

  /** A gallery provider: content://gallery.test/N reports the file /sdcard/DCIM/N.jpg as its path. */
  public static class GalleryProvider extends ContentProvider {
    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
      MatrixCursor c = new MatrixCursor(projection);
      c.addRow(new Object[] {MediaStore.MediaColumns.DATA.equals(projection[0])
          ? "/sdcard/DCIM/" + uri.getLastPathSegment() + ".jpg" : uri.getLastPathSegment() + ".jpg"});
      return c;
    }
    @Override public String getType(Uri uri) { return "image/jpeg"; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
  }

  @Test
  public void screenshotsAreKeptOncePerFileAndEachRowRemovesItsOwn() {
    TestHost.install(true);
    Robolectric.setupContentProvider(GalleryProvider.class, "gallery.test");
    ActRequestNewFrame act = Robolectric.buildActivity(ActRequestNewFrame.class).setup().get();
    ScreenshotAdapter adapter = act.imageAdapter;

    Uri a = Uri.parse("content://gallery.test/a");
    adapter.addUri(a);
    adapter.addUri(Uri.parse("content://gallery.test/a"));
    adapter.addUri(Uri.fromFile(new File("/sdcard/DCIM/a.jpg")));
    adapter.addUri(null);
    assertEquals(Arrays.asList(a), adapter.uris);

    Uri b = Uri.parse("content://gallery.test/b");
    Uri c = Uri.fromFile(new File("/sdcard/Pictures/c.png"));
    adapter.addUris(Arrays.asList(b, Uri.fromFile(new File("/sdcard/DCIM/b.jpg")), c));
    assertEquals(Arrays.asList(a, b, c), adapter.uris);

    TestHost.idle();
    List<View> rows = rows(act);
    assertEquals(Arrays.asList("a.jpg", "b.jpg", "c.png"), names(rows));
    rows.get(1).findViewById(R.id.btnRemove).performClick();
    assertEquals(Arrays.asList(a, c), adapter.uris);
    // Before the list is laid out again the last row still holds its old position: ignored.
    rows.get(2).findViewById(R.id.btnRemove).performClick();
    assertEquals(Arrays.asList(a, c), adapter.uris);

    TestHost.idle();
    rows = rows(act);
    assertEquals(Arrays.asList("a.jpg", "c.png"), names(rows));
    rows.get(1).findViewById(R.id.btnRemove).performClick();
    assertEquals(Arrays.asList(a), adapter.uris);
  }

  @Test
  public void purchasedSkusAreKeptAsWholeEntries() {
    TestHost.install(true);
    android.content.Context ctx = TestHost.app();
    AnalyticsEvents.addPurchasedSku(ctx, "cho_tao_10");
    AnalyticsEvents.addPurchasedSku(ctx, "cho_tao_1");
    AnalyticsEvents.addPurchasedSku(ctx, "cho_tao_10");
    AnalyticsEvents.addPurchasedSku(ctx, "tao_1");
    assertEquals("###cho_tao_10###cho_tao_1###tao_1",
        AnalyticsEvents.getString(ctx, AnalyticsEvents.KEY_LIST_OF_SKU_PURCHASED, null));

    // The donate screen reads the kept list back and records a sku only once.
    ActDonateNewBilling act = Robolectric.buildActivity(ActDonateNewBilling.class).setup().get();
    assertEquals(Arrays.asList("cho_tao_10", "cho_tao_1", "tao_1"), act.mPurchasedSkus);
    ActDonateNewBilling.recordPurchasedSku(act, "cho_tao_1");
    ActDonateNewBilling.recordPurchasedSku(act, "cho_tao_7");
    assertEquals(Arrays.asList("cho_tao_10", "cho_tao_1", "tao_1", "cho_tao_7"), act.mPurchasedSkus);
    assertEquals("###cho_tao_10###cho_tao_1###tao_1###cho_tao_7",
        AnalyticsEvents.getString(ctx, AnalyticsEvents.KEY_LIST_OF_SKU_PURCHASED, null));
  }

  private static List<View> rows(ActRequestNewFrame act) {
    List<View> rows = new ArrayList<>();
    for (int i = 0; i < act.mRcListImage.getChildCount(); i++) {
      rows.add(act.mRcListImage.getChildAt(i));
    }
    return rows;
  }

  private static List<String> names(List<View> rows) {
    List<String> names = new ArrayList<>();
    for (View row : rows) {
      names.add(((TextView) row.findViewById(R.id.tvFileName)).getText().toString());
    }
    return names;
  }
}

/*
 * Collects a message and one or more picked images, then starts a RequestFrameTask to send them.
 * The add-image button launches an image picker with request code 102, and onActivityResult feeds
 * the returned Uris into the ScreenshotAdapter behind the list. The toolbar's send item checks
 * that the message is non-empty and that the adapter holds at least one item before running the
 * task. The task handle is kept in sendTask so onDestroy can cancel it.
 */
package velnetra.app.mirror.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import app.analytics.AnalyticsEvents;
import app.mirror.picker.ScreenshotAdapter;
import app.listener.RequestFrameTask;
import app.util.ToastHelper;

import common.utils.ImageUtils;

import java.util.ArrayList;

import velnetra.app.mirror.R;

public class ActRequestNewFrame extends AppCompatActivity implements View.OnClickListener {
  @BindView(R.id.toolbar)
  public Toolbar mToolbar;

  @BindView(R.id.edtMassage)
  public EditText mEdtMessage;
  @BindView(R.id.rcListImage)
  public RecyclerView mRcListImage;
  @BindView(R.id.btnAddImage)
  public ImageButton mBtnAddImage;

  public ToastHelper toastHelper;
  public ScreenshotAdapter imageAdapter;

  /**
   * Holds the text seen by the most recent send check that found it non-empty.
   */
  public String message;

  public int themeColor;

  /**
   * Null until the first accepted send, and replaced on each later one.
   */
  public AsyncTask sendTask;

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only successful results for request code 102 are handled; cancelled picks and other codes
    // are ignored.
    if (resultCode == RESULT_OK) {

      if (requestCode == 102) {
        if (data != null) {
          try {
            // A multiple selection comes back as ClipData, so with three images picked itemCount
            // is 3 and all three Uris go to the adapter in one addUris call. A single pick may
            // arrive only through getData. ClipData is checked first, so when both are present the
            // list is used.
            if (data.getClipData() != null) {
              int itemCount = data.getClipData().getItemCount();
              ArrayList<Uri> listURI = new ArrayList<>();
              for (int i = 0; i < itemCount; i++) {
                listURI.add(data.getClipData().getItemAt(i).getUri());
              }
              imageAdapter.addUris(listURI);
            } else if (data.getData() != null) {
              imageAdapter.addUri(data.getData());
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

  @Override public void onClick(View v) {
    if (ImageUtils.isDoubleClick(v)) return;

    if (v.getId() == R.id.btnAddImage) {
      Intent intent = new Intent(Intent.ACTION_PICK);
      intent.setType("image/*");
      intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
      startActivityForResult(intent, 102);
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.act_request_new_frame);
    ButterKnife.bind(this);

    //-----------------------------------------------------------------------------------------------
    // get theme color, falling back to the selected entry of the theme color list
    themeColor = AnalyticsEvents.getSpecialColor(this, -49023);
    // Same rule as the mirror frame screen: if the returned color equals the default, the stored
    // list index picks the color, and an out-of-range index uses entry 0.
    if (themeColor == -49023) {
      String[] themeColors = getResources().getStringArray(R.array.list_theme_color);
      int themeColorIndex = AnalyticsEvents.getThemeColorIndex(this);
      themeColor = Color.parseColor(themeColors[themeColorIndex < 0
          || themeColorIndex >= themeColors.length ? 0 : themeColorIndex]);
    }

    //-----------------------------------------------------------------------------------------------
    // setting toolbar
    setSupportActionBar(mToolbar);
    // setSupportActionBar must run first, or getSupportActionBar could return null here. The
    // action bar background is painted in themeColor.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(themeColor));

    //-----------------------------------------------------------------------------------------------
    toastHelper = new ToastHelper(this);

    //-----------------------------------------------------------------------------------------------
    mBtnAddImage.setOnClickListener(this);


    // The adapter starts empty. Its item count is what the send check requires to be above zero.
    imageAdapter = new ScreenshotAdapter(this);
    mRcListImage.setAdapter(imageAdapter);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    mRcListImage.setLayoutManager(layoutManager);
    mRcListImage.setHasFixedSize(true);
    mRcListImage.setNestedScrollingEnabled(false);

    try {
      // The icon is tinted in themeColor and set as the only layer of a LayerDrawable. If the
      // resource lookup or tinting throws, the button keeps its layout image.
      Drawable icon = ContextCompat.getDrawable(this, R.drawable.ic_add_a_photo_black_24dp);
      icon.setColorFilter(new PorterDuffColorFilter(themeColor, PorterDuff.Mode.SRC_IN));
      Drawable[] layerIconDrawable = new Drawable[1];
      layerIconDrawable[0] = icon;
      LayerDrawable layerDrawable = new LayerDrawable(layerIconDrawable);
      mBtnAddImage.setImageDrawable(layerDrawable);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_act_request_new_frame, menu);
    return true;
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // cancel(true) asks the task to stop and allows its thread to be interrupted, so a send still
    // in progress is not left tied to a destroyed screen.
    if (sendTask != null) {
      sendTask.cancel(true);
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // Any other item, including home or up, gets the default handling.
    if (id != R.id.nav_send) {
      return super.onOptionsItemSelected(item);
    }

    //-----------------------------------------------------------------------------------------------
    // check data
    boolean canSend = true;
    // An empty message shakes the message field and skips the image check, so only one problem is
    // flagged per tap. A non-empty message with zero images shakes the add button and shows a
    // toast instead.
    if (TextUtils.isEmpty(mEdtMessage.getText())) {
      mEdtMessage.startAnimation(createShakeAnimation());
      canSend = false;
    } else {
      // The message is saved before the image check, so the field holds the text even when sending
      // is then blocked.
      message = mEdtMessage.getText().toString();
      if (imageAdapter.getItemCount() > 0) {
        canSend = true;
      } else {
        canSend = false;
        mBtnAddImage.startAnimation(createShakeAnimation());
        toastHelper.showToast(getString(R.string.act_request_new_frame_add_image_message_error));
      }
    }

    //-----------------------------------------------------------------------------------------------
    // send data
    if (canSend) {
      try {
        // The task is run with no arguments, and its handle is kept for cancelling. Each accepted
        // send starts a new task and overwrites the earlier handle.
        sendTask = new RequestFrameTask(this).execute();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Returns true for the send item even when the checks fail, marking the tap as handled.
    return true;
  }

  /*
  * Create shake animation
  * */
  public TranslateAnimation createShakeAnimation() {
    // a shake animation
    TranslateAnimation shakeAnimation =
        new TranslateAnimation(0 /* fromx */, 0 /* tox */, 0, 20 /* toy */);
    // Over 1000 ms the CycleInterpolator runs 7 sine cycles, about 143 ms each. The Y offset
    // swings between -20 and +20 pixels and ends at 0. A new instance is returned on each call, so
    // two views can shake at once.
    shakeAnimation.setDuration(1000 /* duration */);
    shakeAnimation.setInterpolator(
        new CycleInterpolator(7 /* cycles */));
    return shakeAnimation;
  }

  static {
    // On API 19 and below, AppCompat is allowed to load vector drawables from resources once, when
    // the class loads.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
      AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
  }
}

/*
 * Shows a grid of mirror frames to pick from, and can offer a button that opens
 * ActRequestNewFrame. onCreate binds the views and reads AdConfig from the MyApp application
 * object. It works out themeColor from stored values, then builds a MirrorFrameAdapter with the
 * saved selection and a FramesListener on this activity. Whenever the screen closes through
 * finish, the caller gets RESULT_OK with isDoneWatchAdsVideo as an extra.
 */
package velnetra.app.mirror.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import common.utils.ImageUtils;

import app.settings.AdConfig;
import app.analytics.AnalyticsEvents;
import app.mirror.picker.MirrorFrameAdapter;
import app.listener.FramesListener;
import app.util.GeneralPrefs;
import app.util.ToastHelper;

import velnetra.app.mirror.R;
import velnetra.app.mirror.app.MyApp;

public class ActMirrorFrames extends AppCompatActivity
    implements View.OnClickListener {

  @BindView(R.id.rcFrames)
  public RecyclerView mRcFrames;
  @BindView(R.id.btnRequestNewFrame)
  public Button mBtnRequestNewFrame;

  public AdConfig appConfig;
  // variable for theme
  public int themeColor;

  public ToastHelper toastHelper;

  public MirrorFrameAdapter frameAdapter;

  // flag to check if user have watch full ads video or not
  public boolean isDoneWatchAdsVideo;

  static {
    // Runs once when the class loads. On API 19 and below it turns on AppCompat's loading of
    // vector drawables from resources.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
      AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
  }

  /**
   * Goes through the finish override, so the result extra is still set.
   */
  public static void finishScreen(ActMirrorFrames activity) {
    activity.finish();
  }

  /**
   * Every call to finish sets RESULT_OK, whatever happened on the screen, and the intent carries
   * the current flag under EXTRA_IS_DONE_WATCH_ADS_VIDEO.
   */
  @Override public void finish() {
    Intent intent = new Intent();
    intent.putExtra("EXTRA_IS_DONE_WATCH_ADS_VIDEO", isDoneWatchAdsVideo);
    setResult(RESULT_OK, intent);
    super.finish();
  }

  @Override public void onClick(View v) {
    // Taps that ImageUtils.isDoubleClick flags are ignored.
    if (ImageUtils.isDoubleClick(v)) return;

    if (v.getId() == R.id.btnRequestNewFrame) {
      try {
        // Uses request code 101. An exception while starting the screen is caught and printed, so
        // the tap does nothing instead of crashing.
        startActivityForResult(new Intent(ActMirrorFrames.this, ActRequestNewFrame.class), 101);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.act_mirror_frames);
    ButterKnife.bind(this);


    // The cast requires the application object to be MyApp; any other class throws
    // ClassCastException.
    appConfig = ((MyApp) getApplicationContext()).settings;

    //--------------------------------------------------------------------------------------------//
    // init helper object
    toastHelper = new ToastHelper(this);

    //--------------------------------------------------------------------------------------------//
    // get theme color, falling back to the selected entry of the theme color list
    themeColor = AnalyticsEvents.getSpecialColor(this, -49023);
    // When getSpecialColor returns the very default passed in, the color comes from
    // list_theme_color at the stored index. An out-of-range index falls back to entry 0: with 6
    // entries, an index of 6 or -1 both pick entry 0.
    if (themeColor == -49023) {
      String[] themeColors = getResources().getStringArray(R.array.list_theme_color);
      int themeColorIndex = AnalyticsEvents.getThemeColorIndex(this);
      themeColor = Color.parseColor(themeColors[themeColorIndex < 0
          || themeColorIndex >= themeColors.length ? 0 : themeColorIndex]);
    }

    // Falls back to frame 0 when no index was saved. The value is passed on as the adapter's
    // initial selection.
    int selectedFrameIndex = AnalyticsEvents.getInt(this, "KEY_MIRROR_FRAME_SELECTED_INDEX", 0);
    frameAdapter =
        new MirrorFrameAdapter(this, R.array.arr_mirror_frame, R.array.arr_mirror_frame_bg,
            selectedFrameIndex, themeColor);
    frameAdapter.listener = new FramesListener(this);
    // Frames other than 0 need a reward while the settings ask for it and ads are not removed,
    // the rule ActMain.applyMirrorFrameFor uses.
    frameAdapter.locked = appConfig.rewardAdForMirrorFrame && !GeneralPrefs.isPurchasedNoAds(this);
    mRcFrames.setAdapter(frameAdapter);
    mRcFrames.setHasFixedSize(true);
    // The column count comes from number_per_row_frame, and false keeps normal item order.
    GridLayoutManager layoutManager =
        new GridLayoutManager(this, getResources().getInteger(R.integer.number_per_row_frame), GridLayoutManager.VERTICAL,
            false);
    mRcFrames.setLayoutManager(layoutManager);

    //--------------------------------------------------------------------------------------------//
    if (appConfig.userRequestMirrorFrame && !ImageUtils.isRestricted()) {
      // SRC_IN tints the button background's shape with themeColor. If this throws, for example on
      // a null background, tinting is skipped and the button is still shown.
      try {
        Drawable drawable = mBtnRequestNewFrame.getBackground();
        drawable.setColorFilter(
            new PorterDuffColorFilter(themeColor, PorterDuff.Mode.SRC_IN));
        mBtnRequestNewFrame.setBackground(drawable);
      } catch (Exception e) {
        e.printStackTrace();
      }
      mBtnRequestNewFrame.setVisibility(View.VISIBLE);
      mBtnRequestNewFrame.setOnClickListener(this);
    } else {
      // The button is never given the listener in this branch, so onClick never sees it.
      mBtnRequestNewFrame.setVisibility(View.GONE);
    }
  }

  /**
   * These lifecycle hooks only forward to the superclass.
   */
  @Override public void onResume() {
    super.onResume();
  }

  @Override public void onPause() {
    super.onPause();
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }
}

/*
 * Runs the main mirror screen. onResume opens the front camera and hosts it in a CameraPreview
 * inside the preview frame, and onPause and onDestroy release it. Seek bars, gestures and toggles
 * drive window brightness, camera zoom, flash and a light background. The camera button freezes
 * the last preview frame into capture mode, where helper tasks save or share the image, optionally
 * composited with the themed mirror frame. One theme color, restored in onCreate, tints every
 * control through applyThemeColors, and banner, interstitial, rewarded and app-open ads are gated
 * by shouldShowAds. The static methods that take an ActMain forward to instance members and work
 * on its shared public fields.
 */
package velnetra.app.mirror.view.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import feature.rating.dialog.AppRate;

import feature.rating.dialog.DialogOptions;
import feature.rating.dialog.ExitClickListener;
import feature.rating.dialog.LaterClickListener;
import feature.rating.dialog.NoThanksClickListener;
import feature.rating.dialog.OkClickListener;
import feature.rating.dialog.RateNowClickListener;
import feature.rating.dialog.RatingBarChangeListener;
import feature.rating.dialog.RatingDialogListener;

import common.utils.ImageUtils;

import app.analytics.AnalyticsEvents;
import app.settings.AdConfig;
import app.feedback.FeedbackUploader;
import app.feedback.RemoteSettingsFetcher;
import app.openad.AppOpenManager;
import app.openad.RewardTimeStore;
import app.mirror.camera.CameraPreview;
import app.listener.AdEventListener;
import app.listener.BrightnessSeekBarListener;
import app.listener.BrightnessZoomGestureListener;
import app.listener.CameraErrorListener;
import app.listener.CancelClickListener;
import app.listener.DismissClickListener;
import app.listener.DrawerStateListener;
import app.listener.FlagResetRunnable;
import app.listener.LightBgCheckListener;
import app.listener.LoadAdsRunnable;
import app.listener.MainBannerAdListener;
import app.listener.MainInterstitialCallback;
import app.listener.MainRewardCallback;
import app.listener.ViewClickListener;
import app.listener.RefreshBannerRunnable;
import app.listener.NavigationItemListener;
import app.listener.RatingListener;
import app.listener.SavePhotoTask;
import app.listener.ShareImageTask;
import app.listener.ShowBannerRunnable;
import app.listener.StoragePermissionRunnable;
import app.listener.TaskCompleteListener;
import app.listener.ToggleCheckListener;
import app.core.mirror.ui.main.ViewPressAnimationListener;
import app.listener.ZoomLayoutSizer;
import app.listener.ZoomSeekBarListener;
import app.util.GeneralPrefs;
import app.util.ToastHelper;
import dialog.ConfirmDialogBuilder;

import velnetra.app.mirror.R;
import velnetra.app.mirror.app.MyApp;
import velnetra.app.mirror.service.QuickJobService;
import velnetra.app.mirror.view.widget.VerticalSeekBar;

import org.json.JSONObject;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for every button registered in onCreate, so all taps go through
 * onClick's switch on the view id. It also receives camera preview frames in onPreviewFrame, which
 * keeps previewFrameData pointing at the newest frame.
 */
public class ActMain extends AppCompatActivity implements View.OnClickListener, Camera.PreviewCallback {
    @BindView(R.id.btnMenu) public ImageButton mBtnMenu;
    @BindView(R.id.btnCamera) public ImageButton mBtnCamera;
    @BindView(R.id.btnCancel) public ImageButton mBtnCancel;
    @BindView(R.id.btnShare) public ImageButton mBtnShare;
    @BindView(R.id.btnSaveToPhone) public ImageButton mBtnSaveToPhone;
    @BindView(R.id.layoutNotGrantCameraMessage) public ViewGroup mLayoutNotGrantCameraMessage;
    @BindView(R.id.btnExitApp) public Button mBtnExitApp;
    @BindView(R.id.btnCloseBannerAd) public ImageButton mBtnCloseBannerAd;
    @BindView(R.id.seekBarBrightness) public AppCompatSeekBar mSeekBarBrightness;
    @BindView(R.id.layoutRootLightBg) public ViewGroup mLayoutRootLightBg;
    @BindView(R.id.toggleLight) public ToggleButton mToggleButtonLight;
    @BindView(R.id.toggleFlash) public ToggleButton mToggleButtonFlash;
    @BindView(R.id.frame_camera_preview) public FrameLayout mFramePreview;
    @BindView(R.id.seekBarZoom) public VerticalSeekBar mSeekBarZoom;
    @BindView(R.id.imgMirrorFrame) public ImageView mImgMirrorFrame;
    @BindView(R.id.drawer_layout) public DrawerLayout mDrawerLayout;
    @BindView(R.id.layout_root_control_views) public ViewGroup mLayoutRootControlViews;
    @BindView(R.id.layout_root_control_views_capture) public ViewGroup mLayoutRootCaptureViews;
    @BindView(R.id.nav_view) public NavigationView mNavigationView;
    @BindView(R.id.layoutConfirmExitRoot) public ViewGroup mLayoutConfirmExitRoot;
    @BindView(R.id.layoutConfirmExitAnimationContent)   public ViewGroup mLayoutConfirmExitAnimationContent;
    @BindView(R.id.btnShowAds) public ImageButton mBtnShowAds;
    @BindView(R.id.layout_root_activity) public ViewGroup mLayoutRootActivity;
    @BindView(R.id.layoutAdBannerAdmobRoot)   public LinearLayout mLayoutAdBannerAdmobRoot;
    @BindView(R.id.layoutAdBannerAdmob)   public LinearLayout mLayoutAdBannerAdmob;
    @BindView(R.id.layoutRootProgress)   public ViewGroup mLayoutRootProgress;
    @BindView(R.id.fl_adplaceholder)   public FrameLayout mLayoutNativeAdConfirmExit;
    @BindView(R.id.layoutAdBannerInGrantCameraPermission)   public FrameLayout mLayoutAdBannerInGrantCameraPermission;
    @BindView(R.id.bannerAdmobGrantCameraPermission)   public AdView mBannerAdmobGrantCameraPermission;
    @BindView(R.id.layoutBgThankYou) public View mBgThankYou;
    @BindView(R.id.layoutBgWaitingMessage) public View mBgWaitingMessage;
    /**
     * Full physical display size in pixels, read with getRealMetrics so system bars are included.
     * It is passed along with the preview data to the preview-image uploader.
     */
    public Point screenSize;
    public DisplayMetrics displayMetrics;
    /**
     * Top margin most recently applied by applyTopMargin to the menu, flash and light buttons. It
     * is either the banner height or the default dimension used when no banner is shown.
     */
    public int bannerMarginTop;
    /**
     * Background task started by processCapturedFrame. onDestroy cancels it with interruption if
     * it is still present.
     */
    public AsyncTask frameProcessTask;
    public AdConfig appConfig;
    public MixpanelAPI analyticsTracker;
    /**
     * Mediation adapter class name from the loaded banner's response info. It is sent with the
     * banner's click, impression and loaded analytics events.
     */
    public String bannerMediationName;
    public AdView bannerAdView;
    public String fullAdMediationName;
    public NativeAd nativeAd;
    public String rewardMediationName;
    public ViewGroup navHeaderAppInfo;
    public View navHeaderView;
    /**
     * Camera opened by openCamera during onResume and set back to null by releaseCamera. Null
     * whenever the activity is not in the foreground or opening failed.
     */
    public Camera camera;
    public boolean permissionRequested;
    public CameraPreview cameraPreview;
    /**
     * The one hide timer currently counting down. restartHideControlsTimer replaces it, so at most
     * one timer can still fade the controls.
     */
    public HideControlsTimer hideControlsTimer;
    /**
     * ARGB color that tints the drawer items, toggles, seek bars, capture buttons and mirror
     * frame. It comes from the saved special color or the theme palette in onCreate, and the color
     * dialog can change it.
     */
    public int themeColor;
    /**
     * Id of the drawer item last chosen. handleNavigationItemFor reads it to pick which screen or
     * action to open.
     */
    public int selectedNavItemId;
    public Window window;
    /**
     * True once the no-ads purchase is stored. updateAdsRemoved refreshes it in onCreate, in
     * onResume and after the donate screen returns with request code 106.
     */
    public boolean adsRemoved;
    /**
     * Read from the launching intent's "mIsOldUser" extra. onBackPressed offers the loaded
     * interstitial only when this is true.
     */
    public boolean isOldUser;
    /**
     * Remote config flags, read right away from the activated values and again after each fetch
     * completes. When stopBannerThreeTypes is true, the High_2 banner fallback is skipped on
     * no-fill.
     */
    public boolean stopRewardAd;
    public boolean stopBannerThreeTypes;
    public InterstitialAd interstitialAd;
    public RewardedAd rewardedAd;
    public boolean hasShownRewardedAd;
    public boolean interstitialLoading;
    public boolean rewardedAdLoading;
    /**
     * Type label of the loaded rewarded ad, stored by onRewardedAdLoadedFor. It is logged again
     * when the user earns the reward.
     */
    public String mTypeRewardedAds;
    public ToastHelper toastHelper;
    /**
     * The watch-video confirmation dialog, kept so onDestroy can clear its listeners and drop its
     * reference to this activity.
     */
    public ConfirmDialogBuilder watchVideoDialog;
    /**
     * Most recent preview frame from onPreviewFrame. While saveRequested is true it is no longer
     * replaced, so the frame being saved stays fixed.
     */
    public byte[] previewFrameData;
    /**
     * Points at the same array previewFrameData held when toggleCapture froze the preview. The
     * array is not copied.
     */
    public byte[] capturedFrameData;
    /**
     * Layered frame drawable, a background plus a tinted frame, built by applyMirrorFrameFor.
     * createFrameBitmap draws it when a capture is composited.
     */
    public Drawable mirrorFrameDrawable;
    public FirebaseAuth firebaseAuth;
    /**
     * Index of the front camera, with -1 meaning it has not been looked up yet. findFrontCameraId
     * fills it and then returns the cached value.
     */
    public int frontCameraId = -1;
    /**
     * Screen brightness on the 0–255 seek bar scale. -1 after onCreate's read means no saved
     * value, which the brightness block in onCreate resolves.
     */
    public int brightnessValue = 0;
    /**
     * Scale between seek bar steps and camera zoom steps. The zoom bar max is maxZoom * zoomFactor
     * and setCameraZoomFor divides progress by it, so a factor of 1 maps one bar step to one zoom
     * step.
     */
    public int zoomFactor = 1;
    /**
     * Zoom level last sent to the camera. setCameraZoomFor skips setParameters when the new level
     * equals it.
     */
    public int currentZoom = 0;
    /**
     * Wall-clock time of the last onStop, 0 when there is none. onResume uses it to drop stale
     * full-screen ads.
     */
    public long pauseTimestamp = 0L;
    /**
     * Time onCreate began. Exit analytics subtract it to report the session length in seconds.
     */
    public long startTimestamp = 0L;
    /**
     * Set when a permission was denied and the system no longer offers a rationale. From then on,
     * taps lead to a settings guide instead of another request dialog.
     */
    public boolean cameraPermissionDenied = false;
    public boolean storagePermissionDenied = false;
    /**
     * Both start true until the color theme dialog has been shown once. firstLaunch also picks the
     * first-launch banner ad units and analytics labels.
     */
    public boolean showColorDialogPending = false;
    public boolean firstLaunch = false;
    public boolean flashSupported = false;
    /**
     * Set just before an interstitial is shown. While it is true, back presses are ignored and
     * onResume skips reopening the camera.
     */
    public boolean interstitialShowing = false;
    /**
     * Whether the mirror-frame and feedback drawer items still show a red dot. Either one also
     * adds the overlay badge to the menu button.
     */
    public boolean hasNewMirrorFrame = false;
    /**
     * Set when the save button is pressed. It freezes previewFrameData, and onResume starts
     * SavePhotoTask once the storage permission is granted.
     */
    public boolean saveRequested = false;
    /**
     * Loaded from the "KEY_HAS_SENT_BUG_TO_FIREBASE" preference in onCreate. processCapturedFrame
     * reads it.
     */
    public boolean bugReportSent = false;
    public boolean processingFrame = false;
    public boolean hasNewFeedback = false;
    /**
     * True after the current banner reports loaded, and cleared on click. refreshBannerAdFor
     * starts a new load only while it is false.
     */
    public boolean bannerAdLoaded = false;
    /**
     * Checked in onResume while an interstitial is showing. When true, onResume moves on to the
     * thank-you screen.
     */
    public boolean returnToThankYou = false;
    public boolean ignoredFlagForPrefix1 = false;
    /**
     * Real screen height in dp, sent with the banner loaded event.
     */
    public int screenHeightDp = 0;
    /**
     * Pixels by which the real display height exceeds the usable height, or 0. onCreate uses it to
     * lift the bottom controls.
     */
    public int navigationBarHeight = 0;
    /**
     * Bounds openCamera's retries. onResume resets it to 0 each time so every resume gets the same
     * retry budget.
     */
    public int cameraRetryCount = 0;
    /**
     * Makes logCameraSettingsFor send the camera info event at most once per activity instance.
     */
    public boolean cameraSettingsLogged = false;
    /**
     * Makes sure the rating helper is configured and monitored only on the first back press of
     * this instance.
     */
    public boolean rateDialogShown = false;
    public boolean applyThemeOnResume = false;
    /**
     * Adaptive anchored banner size, computed once by getBannerAdSize and reused for every banner
     * unit.
     */
    public AdSize adaptiveBannerSize = null;

    static {
        // On KitKat and older, AppCompat must be told to inflate vector drawables from resources,
        // or vector icons used by this screen would not load.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }
    }

    /**
     * Static forwarder that takes the activity as a parameter and calls setScreenBrightness on it.
     * The other static ...For methods below follow the same pattern for their own members.
     */
    public static void applyScreenBrightnessFor(ActMain instance, int value) {
        instance.setScreenBrightness(value);
    }

    public static void showCameraErrorDialogFor(ActMain instance) {
        instance.showCameraNotWorkingDialog();
    }

    public static void finishActivityFor(ActMain instance) {
        instance.finishWithStats();
    }

    public static void showRewardedAdFor(ActMain instance) {
        instance.showRewardedAd();
    }

    public static void showThankYouMessageFor(ActMain instance) {
        // The two strings are joined with a newline into one toast. Any failure, such as a missing
        // toast helper, is only printed.
        try {
            instance.toastHelper.showToast(instance.getString(R.string.thank_you_very_much) + "\n"
                    + instance.getString(R.string.we_love_you));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after a reward is earned. It hides the banner and watch button, then detaches and drops
     * every ad object. An interstitial has no destroy call, so only its callback is cleared. Each
     * banner's listener is removed before destroy so no callback reaches the activity afterwards.
     * Fields are set to null so later null checks skip them.
     */
    public static void destroyAdsFor(ActMain instance) {
        instance.hideBannerAd();
        instance.mBtnShowAds.setVisibility(View.GONE);
        InterstitialAd interstitialAd = instance.interstitialAd;
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(null);
            instance.interstitialAd = null;
        }
        NativeAd nativeAd = instance.nativeAd;
        if (nativeAd != null) {
            nativeAd.destroy();
            instance.nativeAd = null;
        }
        AdView bannerAdView = instance.bannerAdView;
        if (bannerAdView != null) {
            bannerAdView.setAdListener(null);
            instance.bannerAdView.destroy();
            instance.bannerAdView = null;
        }
        AdView grantCameraBanner = instance.mBannerAdmobGrantCameraPermission;
        if (grantCameraBanner != null) {
            grantCameraBanner.setAdListener(null);
            instance.mBannerAdmobGrantCameraPermission.destroy();
            instance.mBannerAdmobGrantCameraPermission = null;
        }
    }

    /**
     * Ads are shown only if the no-ads purchase is absent and the application's RewardTimeStore
     * reports no active reward period. The store is created lazily on the application, so every
     * screen shares one instance. For example, after a rewarded video stores its time, this
     * returns false until the store says the period is over.
     */
    public final boolean shouldShowAds() {
        if (!adsRemoved) {
            MyApp application = (MyApp) getApplication();
            if (application.adGate == null) {
                application.adGate = new RewardTimeStore(application);
            }
            if (!application.adGate.isRewardActive()) {
                return true;
            }
        }
        return false;
    }

    public final boolean hasCameraPermissionGranted() {
        // Runtime permissions exist only from Marshmallow on. On older releases the camera
        // permission is granted at install, so the check passes.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isInterstitialShowing() {
        return interstitialShowing;
    }

    /**
     * Loads the main banner. The top margin is applied first from the adaptive size's pixel
     * height, so the buttons move below the banner's space before the ad arrives. The view is then
     * added and the request sent. Any exception only prints and leaves the previous layout.
     */
    public final void loadBannerAd() {
        try {
            AdSize adSize = getBannerAdSize();
            applyTopMargin(adSize.getHeightInPixels(this));

            bannerAdView = new AdView(this);
            // First launches, meaning the color dialog has not been shown yet, use a separate ad
            // unit from later launches.
            bannerAdView.setAdUnitId(firstLaunch ? getString(R.string.admob_banner_first_time_launch) : getString(R.string.admob_banner_highest));
            bannerAdView.setAdSize(adSize);

            // For example "Highest", or "Highest_[First Launch]" on a first launch. The label is
            // shared by every analytics event of this banner.
            String eventName = "Highest" + (firstLaunch ? "_[First Launch]" : "");

            bannerAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    // Clearing the flag lets refreshBannerAdFor load a new banner the next time it
                    // runs while the container is visible.
                    bannerAdLoaded = false;
                    try {
                        AnalyticsEvents.logBannerAdClicked(analyticsTracker, eventName, bannerMediationName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);

                    // mediation no fill or no fill: fall back to the High_2 banner
                    if (loadAdError.getCode() == AdRequest.ERROR_CODE_MEDIATION_NO_FILL || loadAdError.getCode() == AdRequest.ERROR_CODE_NO_FILL) {
                        // On no-fill, the High_2 unit replaces the failed banner. It creates a new
                        // AdView in the bannerAdView field with its own AdEventListener, and
                        // removeAllViews detaches the old view from the container. Other error
                        // codes only reach the log below.
                        if (!stopBannerThreeTypes) {
                            try {
                                String high2Tag = " High_2 " + (firstLaunch ? " [First Launch] " : "");
                                bannerAdView = new AdView(ActMain.this);
                                bannerAdView.setAdUnitId(getString(R.string.admob_banner_high_2));
                                bannerAdView.setAdSize(getBannerAdSize());

                                String high2EventName = "High2" + (firstLaunch ? "_[First Launch]" : "");
                                bannerAdView.setAdListener(new AdEventListener(ActMain.this, high2Tag, high2EventName));

                                mLayoutAdBannerAdmob.removeAllViews();
                                mLayoutAdBannerAdmob.addView(bannerAdView);
                                mBtnCloseBannerAd.setVisibility(View.INVISIBLE);
                                bannerAdView.loadAd(buildAdRequest());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    try {
                        // Every failure is logged under the Highest event name, including the
                        // no-fill cases that were just handed to High_2.
                        AnalyticsEvents.logBannerAdLoadFailed(analyticsTracker, loadAdError.getCode(), loadAdError.getMessage(), eventName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    try {
                        AnalyticsEvents.logBannerAdImpression(analyticsTracker, eventName, bannerMediationName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdLoaded() {
                    // The flag is set before onBannerAdLoadedFor so a refresh running meanwhile
                    // does not start a second load.
                    bannerAdLoaded = true;
                    onBannerAdLoadedFor(ActMain.this, eventName);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
            mLayoutAdBannerAdmob.removeAllViews();
            mLayoutAdBannerAdmob.addView(bannerAdView);
            // The close button stays INVISIBLE, still taking its layout space, until other code
            // shows it.
            mBtnCloseBannerAd.setVisibility(View.INVISIBLE);
            bannerAdView.loadAd(buildAdRequest());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void updateAdsRemoved() {
        adsRemoved = GeneralPrefs.isPurchasedNoAds(this);
    }

    /**
     * With ads off, the back event goes to the dispatcher's default handling. With ads on, the
     * session length is logged, the confirm-exit overlay is hidden and moveTaskToBack keeps the
     * activity alive in the background instead of finishing it.
     */
    public final void exitApp() {
        if (!shouldShowAds()) {
            getOnBackPressedDispatcher().onBackPressed();
        } else {
            try {
                AnalyticsEvents.logMoveTaskToBack(analyticsTracker, (int) (new Date().getTime() - startTimestamp) / 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mLayoutConfirmExitRoot.setVisibility(View.GONE);
            moveTaskToBack(true);
        }
    }

    public final void showColorThemeDialog() {
        try {
            // The asked flag is written before the dialog appears, so the dialog counts as shown
            // even if the user cancels. The next onCreate then sees firstLaunch as false.
            AnalyticsEvents.putBoolean(this, "KEY_ASKESD_COLOR_THEME", true);
            ColorPickerDialogBuilder colorChooserDialog = ColorPickerDialogBuilder.with(this);
            colorChooserDialog.setTitle(getString(R.string.act_color_message));
            colorChooserDialog.initialColor(themeColor);
            colorChooserDialog.wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE);
            colorChooserDialog.density(6);
            // Only a lightness slider is added, with a circular wheel at density 6. The live
            // selection listener and the cancel button do nothing, so the color changes only when
            // OK is pressed.
            colorChooserDialog.lightnessSliderOnly();
            OnColorSelectedListener colorListener = new OnColorSelectedListener() {
                @Override
                public void onColorSelected(int selectedColor) {
                }
            };
            colorChooserDialog.setOnColorSelectedListener(colorListener);
            ColorPickerClickListener okListener = new ColorPickerClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int lastSelectedColor, Integer[] allColors) {
                    // Keeps the chosen color (onCreate reads it back) and applies it to this screen.
                    themeColor = lastSelectedColor;
                    AnalyticsEvents.putInt(ActMain.this, AnalyticsEvents.KEY_SPECIAL_COLOR, lastSelectedColor);
                    applyThemeColors();
                }
            };
            colorChooserDialog.setPositiveButton(getString(R.string.ok), okListener);
            DialogInterface.OnClickListener onCancelListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };
            colorChooserDialog.setNegativeButton(getString(R.string.cancel), onCancelListener);
            colorChooserDialog.build().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The drawer opens from the start edge, which is left or right depending on layout direction.
     */
    public final void openDrawer() {
        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Show/hide the dot icon on the navigation menu if the user has new feedback
     */
    public final void updateFeedbackMenuIcon() {
        // The inner try lets the visibility step below still run if the feedback item has no
        // ImageView action view. The item is then hidden when the app settings disable user
        // feedback or ImageUtils.isDebug() is true. Showing it again is left to the menu resource
        // default.
        try {
            Menu menuNav = mNavigationView.getMenu();
            ImageView actionView = (ImageView) menuNav.findItem(R.id.nav_feedback).getActionView();
            try {
                if (hasNewFeedback) {
                    actionView.setImageResource(R.drawable.shape_red_circle_16dp);
                } else {
                    actionView.setImageDrawable(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!appConfig.userFeedbackEnabled || ImageUtils.isDebug()) {
                menuNav.findItem(R.id.nav_feedback).setVisible(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void refreshMenuIcon() {
        try {
            // Repaints only when no badge is wanted. If either flag is still true, the current
            // drawable, which already carries the overlay from tintMenuButton, is kept. Example:
            // returning from feedback clears hasNewFeedback, but with hasNewMirrorFrame still true
            // the badge stays.
            boolean showBadge = hasNewMirrorFrame || hasNewFeedback;
            if (!showBadge) {
                tintMenuButton(themeColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show/hide the dot icon on the navigation menu if the user has a new mirror frame
     */
    public final void updateMirrorFrameMenuIcon() {
        try {
            // Same red-dot logic as the feedback item. An item without an ImageView action view
            // only prints the exception.
            ImageView actionView = (ImageView) mNavigationView.getMenu().findItem(R.id.nav_mirror_frame).getActionView();
            try {
                if (hasNewMirrorFrame) {
                    actionView.setImageResource(R.drawable.shape_red_circle_16dp);
                } else {
                    actionView.setImageDrawable(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The preview is detached first, then the camera is stopped and released. camera is set to
     * null even if release throws, so openCamera starts clean. onPause and onDestroy both call
     * this, so the device camera is freed whenever the screen leaves the foreground, and onResume
     * reopens it.
     */
    public final void releaseCamera() {
        try {
            if (cameraPreview != null) {
                cameraPreview.releaseCamera();
                cameraPreview.setCamera(null);
            }
            if (camera != null) {
                try {
                    // A failed stopPreview must not block release, so its exception is swallowed.
                    camera.stopPreview();
                } catch (Exception ex) {
                    // ignored
                }
                try {
                    camera.release();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            camera = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void processCapturedFrame() {
        try {
            // Cleared on every frame before the early return.
            processingFrame = false;
            // the preview upload below is switched off: this check always returns
            if (bugReportSent || 0 == 0) {
                return;
            }
            if (ImageUtils.isDebug()) {
                return;
            }
            bugReportSent = true;
            CameraPreview preview = cameraPreview;
            Camera.Size bestSize = preview.bestSize;
            if (Math.abs((float) bestSize.width / bestSize.height - (float) preview.height / preview.width) <= 0.002F) {
                return;
            }

            frameProcessTask = new AsyncTask<Void, Void, File>() {
                @Override
                protected File doInBackground(Void... voids) {
                    try {
                        if (!isCancelled()) {
                            FeedbackUploader.uploadPreviewImages(getApplication(), cameraPreview, previewFrameData, camera, screenSize);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(File file) {
                    super.onPostExecute(file);
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hiding the banner also moves the top buttons back to the default top margin, so they do not
     * keep an empty gap.
     */
    public final void hideBannerAd() {
        try {
            mLayoutAdBannerAdmobRoot.setVisibility(View.GONE);
            applyTopMargin(getResources().getDimensionPixelSize(R.dimen.act_main_margin_top_for_banner_default));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the application-level app-open ad only with camera permission and ads enabled. The
     * banner and confirm-exit overlay are made INVISIBLE during the ad. The continue callback
     * restores only the banner, so the confirm-exit overlay stays hidden. The application's own
     * shouldShowAds is checked too before its ad manager shows anything.
     */
    public void showAppOpenAd() {
        try {
            if (!hasCameraPermissionGranted()) {
                return;
            }
            if (shouldShowAds()) {
                mLayoutAdBannerAdmobRoot.setVisibility(View.INVISIBLE);
                mLayoutConfirmExitRoot.setVisibility(View.INVISIBLE);

                MyApp application = (MyApp) getApplication();
                AppOpenManager.ContinueCallback callback = new AppOpenManager.ContinueCallback() {
                    @Override
                    public void onContinue() {
                        mLayoutAdBannerAdmobRoot.setVisibility(View.VISIBLE);
                    }
                };
                try {
                    if (application.shouldShowAds()) {
                        application.adManager.showAd(this, callback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown when storage access was permanently denied. The dialog cannot be cancelled, so OK is
     * the only way out, and it opens this app's system settings page. The double-click guard stops
     * a fast second tap from opening settings twice.
     */
    public final void showGuideDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(getLayoutInflater().inflate(R.layout.dialog_guide_undo_do_not_show_agiain_storage, null));
            dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ImageUtils.isDoubleClick(v)) {
                        return;
                    }
                    dialog.dismiss();
                    openAppSettingsFor(ActMain.this);
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showCameraNotWorkingDialog() {
        // Retry calls onResume directly, which runs the whole permission check and camera open
        // again, including a fresh retry budget.
        ImageUtils.showMessageDialog(this, null, getString(R.string.msg_camera_not_working), getString(R.string.retry), new Runnable() {
            @Override
            public void run() {
                onResume();
            }
        }, false);
    }

    /**
     * Does nothing when no rewarded ad is loaded. The watch button is hidden before show so it
     * cannot be tapped twice. When the reward is earned, the reward time is stored, which makes
     * shouldShowAds false, and destroyAdsFor removes the ads on screen at once.
     */
    public final void showRewardedAd() {
        try {
            if (rewardedAd != null) {
                setWatchVideoButtonVisible(false);
                rewardedAd.show(this, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        try {
                            showThankYouMessageFor(ActMain.this);
                            MyApp application = (MyApp) getApplication();
                            if (application.adGate == null) {
                                application.adGate = new RewardTimeStore(application);
                            }
                            // The reward time is written before the ads are destroyed, so later
                            // shouldShowAds checks already see the active reward.
                            application.adGate.saveRewardTime(application, System.currentTimeMillis());

                            AnalyticsEvents.incrementRewardedCount(application);
                            destroyAdsFor(ActMain.this);

                            try {
                                // Reads the "KEY_COUNT_REWARDED" counter, assumed to be the one
                                // incrementRewardedCount raises, and logs it with the ad type and
                                // mediation name.
                                int countWatching = AnalyticsEvents.getInt(ActMain.this, "KEY_COUNT_REWARDED", 0);
                                AnalyticsEvents.logRewardAdRewarded(analyticsTracker, mTypeRewardedAds, countWatching, rewardMediationName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void openThankYouActivity() {
        Intent intent = new Intent(this, ActThankYou.class);
        // CLEAR_TOP removes activities above an existing thank-you screen, and no animation plus
        // overridePendingTransition(0, 0) make the switch instant. finishWithStats then logs the
        // session and removes this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finishWithStats();
    }

    public void tintBrightnessControls(final int color) {
        try {
            final Drawable brightnessDrawable = ContextCompat.getDrawable(this, R.drawable.ic_brightness);
            final Drawable brightnessBgDrawable = ContextCompat.getDrawable(this, R.drawable.ic_white_bg);
            // SRC_IN keeps the icon's alpha shape but replaces its colors with the theme color.
            // The thumb is a white background disc under that tinted icon.
            brightnessDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{brightnessBgDrawable, brightnessDrawable});
            mSeekBarBrightness.setThumb(layerDrawable);
            mSeekBarBrightness.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a state list for the flash toggle. The checked state shows the flash-off icon and the
     * unchecked state the flash-on icon, and a pressed state adds the pressed circle underneath.
     * StateListDrawable takes the first matching entry, so pressed+checked must come before the
     * single states and the empty set must be last as the default.
     */
    public void tintFlashToggle(final int color) {
        try {
            Drawable pressedDrawable = ContextCompat.getDrawable(this, R.drawable.shape_circle_pressed_drawable);
            BitmapDrawable flashOnDrawable = createTintedIcon(this, color, R.drawable.ic_flash_on_black_32dp);
            BitmapDrawable flashOffDrawable = createTintedIcon(this, color, R.drawable.ic_flash_off_black_32dp);
            flashOnDrawable.setGravity(Gravity.CENTER);
            flashOffDrawable.setGravity(Gravity.CENTER);

            LayerDrawable offLayers = new LayerDrawable(new Drawable[]{flashOnDrawable});
            LayerDrawable onLayers = new LayerDrawable(new Drawable[]{pressedDrawable, flashOnDrawable});
            LayerDrawable offCheckedLayers = new LayerDrawable(new Drawable[]{flashOffDrawable});
            LayerDrawable onCheckedLayers = new LayerDrawable(new Drawable[]{pressedDrawable, flashOffDrawable});
            StateListDrawable sld = new StateListDrawable();
            sld.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_checked}, onCheckedLayers);
            sld.addState(new int[]{android.R.attr.state_pressed}, onLayers);
            sld.addState(new int[]{android.R.attr.state_checked}, offCheckedLayers);
            sld.addState(new int[]{}, offLayers);

            mToggleButtonFlash.setBackground(sld);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same state layout as the flash toggle, with the white background layer added under each
     * icon. Entry order matters for the same first-match reason.
     */
    public void tintLightToggle(final int color) {
        try {
            Drawable pressedDrawable = ContextCompat.getDrawable(this, R.drawable.shape_circle_pressed_drawable);
            BitmapDrawable lightOnDrawable = createTintedIcon(this, color, R.drawable.ic_light_on);
            BitmapDrawable lightOffDrawable = createTintedIcon(this, color, R.drawable.ic_light_off);
            BitmapDrawable whiteBgDrawable = (BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.ic_white_bg);

            whiteBgDrawable.setGravity(Gravity.CENTER);
            lightOnDrawable.setGravity(Gravity.CENTER);
            lightOffDrawable.setGravity(Gravity.CENTER);

            LayerDrawable offLayers = new LayerDrawable(new Drawable[]{whiteBgDrawable, lightOnDrawable});
            LayerDrawable onLayers = new LayerDrawable(new Drawable[]{pressedDrawable, whiteBgDrawable, lightOnDrawable});
            LayerDrawable offCheckedLayers = new LayerDrawable(new Drawable[]{whiteBgDrawable, lightOffDrawable});
            LayerDrawable onCheckedLayers = new LayerDrawable(new Drawable[]{pressedDrawable, whiteBgDrawable, lightOffDrawable});
            StateListDrawable sld = new StateListDrawable();
            sld.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_checked}, onCheckedLayers);
            sld.addState(new int[]{android.R.attr.state_pressed}, onLayers);
            sld.addState(new int[]{android.R.attr.state_checked}, offCheckedLayers);
            sld.addState(new int[]{}, offLayers);

            mToggleButtonLight.setBackground(sld);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called for every finish of this activity. If the camera permission message is still showing,
     * the exit is tracked with the API level. finishWithStats then logs and finishes. If that
     * chain throws, super.finish still closes the activity.
     */
    @Override
    public void finish() {
        try {
            if (mLayoutNotGrantCameraMessage.getVisibility() == View.VISIBLE) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("_Api", Build.VERSION.SDK_INT);
                    analyticsTracker.track("DoNotAllowCameraPermission", object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            finishWithStats();
        } catch (Exception e) {
            e.printStackTrace();
            super.finish();
        }
    }

    /**
     * Layer order is background, tinted menu icon, then the overlay badge on top while either the
     * mirror-frame or feedback item is new.
     */
    public void tintMenuButton(int color) {
        try {
            Drawable menuDrawable = ContextCompat.getDrawable(this, R.drawable.ic_menu);
            Drawable menuDrawableBg = ContextCompat.getDrawable(this, R.drawable.ic_white_bg);
            menuDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            LayerDrawable menuLayerDrawable;
            boolean hasNewStuff = hasNewMirrorFrame || hasNewFeedback;
            if (hasNewStuff) {
                Drawable menuDrawableOverlay = ContextCompat.getDrawable(this, R.drawable.ic_menu_new_release);
                menuLayerDrawable = new LayerDrawable(new Drawable[]{menuDrawableBg, menuDrawable, menuDrawableOverlay});
            } else {
                menuLayerDrawable = new LayerDrawable(new Drawable[]{menuDrawableBg, menuDrawable});
            }
            mBtnMenu.setImageDrawable(menuLayerDrawable);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The zoom bar is a VerticalSeekBar. After the thumb changes, refreshRotatedSize lets it
     * recompute the size it uses in its rotated layout.
     */
    public void tintZoomSeekBar(final int color) {
        try {
            Drawable zoomThumbDrawable = ContextCompat.getDrawable(this, R.drawable.ic_zoom_rotate_90);
            Drawable zoomThumbBackDrawable = ContextCompat.getDrawable(this, R.drawable.ic_white_bg);
            zoomThumbDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            LayerDrawable zoomSeekBarLayerDrawable = new LayerDrawable(new Drawable[]{zoomThumbBackDrawable, zoomThumbDrawable});

            mSeekBarZoom.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);

            mSeekBarZoom.setThumb(zoomSeekBarLayerDrawable);
            mSeekBarZoom.invalidate();
            mSeekBarZoom.refreshRotatedSize();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps the 0–255 value to the window's 0–1 brightness. For example, 127 gives about 0.498. It
     * affects only this window, not the system setting, and is saved so the next onCreate restores
     * it. window is assigned in onCreate before the first brightness is applied.
     */
    public final void setScreenBrightness(int brightness) {
        try {
            brightnessValue = brightness;
            AnalyticsEvents.putInt(this, "KEY_LAST_BRIGHT_SETTING_VALUE", brightness);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.screenBrightness = brightnessValue / 255.0F;
            window.setAttributes(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes come from handleNavigationItemFor: 104 mirror frames, 105 feedback, 106
        // donate. 103 only reapplies the theme colors.
        switch (requestCode) {
            case 103:
                if (resultCode == RESULT_OK) {
                    applyThemeColors();
                }
                break;
            case 104:
                if (resultCode == RESULT_OK) {
                    // The frame is reapplied on every OK result because the stored frame index may
                    // have changed.
                    applyMirrorFrameFor(themeColor);
                    // the reward video was watched for a mirror frame
                    if (data != null && data.getBooleanExtra("EXTRA_IS_DONE_WATCH_ADS_VIDEO", false) && hasNewMirrorFrame) {
                        hasNewMirrorFrame = false;
                        AnalyticsEvents.putBoolean(this, "KEY_HAS_SELECTED_MIRROR_FRAME_MENU", true);
                        updateMirrorFrameMenuIcon();
                        refreshMenuIcon();
                    }
                }
                break;
            case 105:
                // The feedback badge is cleared on any result code, since returning from the
                // feedback screen is enough to mark it as seen.
                if (hasNewFeedback) {
                    hasNewFeedback = false;
                    AnalyticsEvents.putBoolean(this, "KEY_HAS_SELECTED_FEEDBACK_MENU", true);
                    updateFeedbackMenuIcon();
                    refreshMenuIcon();
                }
                break;
            case 106:
                // The donate screen may have stored a purchase. The flag is read again, and a
                // removal hides the banner and watch button at once.
                updateAdsRemoved();
                if (adsRemoved) {
                    hideBannerAd();
                    mBtnShowAds.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles back as an ordered chain where each step consumes the event. First come an
     * interstitial or progress overlay, then an open drawer, then capture mode, which returns to
     * the live preview. Next, missing camera permission gets default handling and a visible
     * confirm-exit overlay exits. After that comes the rating dialog, then an interstitial, and
     * finally exitApp.
     */
    @Override
    public void onBackPressed() {
        if (interstitialShowing) {
            return;
        }
        if (mLayoutRootProgress.getVisibility() == View.VISIBLE) {
            return;
        }
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();
            return;
        }
        if (mLayoutRootCaptureViews.getVisibility() == View.VISIBLE) {
            toggleCapture(true);
            return;
        }
        if (!hasCameraPermissionGranted()) {
            getOnBackPressedDispatcher().onBackPressed();
            return;
        }
        if (mLayoutConfirmExitRoot.getVisibility() == View.VISIBLE) {
            exitApp();
            return;
        }
        try {
            // The rating helper is set up once: installDays 0, three launches and remind interval
            // 0, with the rating bar layout off and the theme color. RatingListener is stored on
            // it, so finishWithStats and onDestroy clear it to release this activity.
            if (!rateDialogShown) {
                rateDialogShown = true;
                AppRate rate = AppRate.with(this);
                rate.installDays = 0;
                rate.launchTimes = 3;
                rate.remindInterval = 0;
                rate.options.showRatingLayout = false;
                rate.options.cancelable = true;
                rate.options.color = themeColor;
                rate.options.appTitle = getString(R.string.app_name);
                rate.options.listener = new RatingListener(this);
                rate.monitor();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean rateDialogHandled;
        // With the gate closed, rateDialogHandled stays false and back moves on to the
        // interstitial or exit.
        if (ImageUtils.shouldShowRateDialog(this)) {
            AppRate appRate = AppRate.singleton;
            // shown in debug mode, or when the user agreed and the launch count, install date and remind interval are reached
            boolean meetsConditions = appRate.debug
                    || (appRate.context.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE)
                    .getBoolean("android_rate_is_agree_show_dialog", true)
                    && appRate.context.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE)
                    .getInt("android_rate_launch_times", 0) >= appRate.launchTimes
                    && AppRate.isOverDate(appRate.context.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE)
                    .getLong("android_rate_install_date", 0L), appRate.installDays)
                    && AppRate.isOverDate(appRate.context.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE)
                    .getLong("android_rate_remind_interval", 0L), appRate.remindInterval));
            // Example: a stored launch count of 2 against launchTimes 3 fails the test, so back is
            // not consumed here.
            if (meetsConditions) {
                AppRate rateInstance = AppRate.singleton;
                if (!isFinishing()) {
                    DialogOptions options = rateInstance.options;
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomLollipopDialogStyle);
                    View dialogView = getLayoutInflater().inflate(R.layout.layout_dialog_rating_view, null);
                    builder.setView(dialogView);
                    AlertDialog rateDialog = builder.create();
                    // The no-title feature is requested before show, because window features
                    // cannot change after content is set.
                    rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    rateDialog.setCancelable(options.cancelable);
                    // A transparent window background lets the dialog layout's own shape show
                    // without the default frame.
                    rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    rateDialog.show();
                    Window dialogWindow = rateDialog.getWindow();
                    Point point = new Point();
                    dialogWindow.getWindowManager().getDefaultDisplay().getSize(point);
                    float screenWidth = point.x;
                    // Width is a fraction resource times the screen width, so a fraction of 0.9 on
                    // a 1080 px screen gives 972 px.
                    dialogWindow.setLayout((int) (getResources().getFraction(R.fraction.dialog_width_ratio, 1, 1) * screenWidth),
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialogWindow.setGravity(Gravity.CENTER);
                    Drawable background = dialogView.findViewById(R.id.layoutButtons).getBackground();
                    // -1 marks an unset color, which falls back to the platform's light holo blue.
                    // The button bar background and title then use the same color.
                    if (options.color == -1) {
                        options.color = ContextCompat.getColor(this, android.R.color.holo_blue_light);
                    }
                    background.setColorFilter(options.color, PorterDuff.Mode.SRC_IN);
                    String[] ratingTexts = getResources().getStringArray(R.array.arr_rating_text);
                    TextView titleView = dialogView.findViewById(R.id.tvTitle);
                    if (options.color == -1) {
                        options.color = ContextCompat.getColor(this, android.R.color.holo_blue_light);
                    }
                    titleView.setTextColor(options.color);
                    TextView messageView = dialogView.findViewById(R.id.tvMessage);
                    RatingBar ratingBar = dialogView.findViewById(R.id.ratingBar);
                    Button btnOk = dialogView.findViewById(R.id.btnOK);
                    Button btnExit = dialogView.findViewById(R.id.btnExit);
                    Button btnRateItNow = dialogView.findViewById(R.id.btnRateItNow);
                    Button btnLater = dialogView.findViewById(R.id.btnLater);
                    Button btnNoThanks = dialogView.findViewById(R.id.btnNoThanks);
                    View lineNoThanks = dialogView.findViewById(R.id.viewLineNoThanks);
                    View lineRateNow = dialogView.findViewById(R.id.viewLineRateNow);
                    // The rating bar layout is used only while options.showRatingLayout is true and
                    // PREF_KEY_RATED_IN_APP is not stored. Otherwise the after-rate layout with
                    // Later, No thanks and Rate it now replaces it.
                    if (options.showRatingLayout && !getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE)
                            .getBoolean("PREF_KEY_RATED_IN_APP", false)) {
                        titleView.setText(getString(R.string.rate_dialog_title_dmm, options.appTitle));
                        messageView.setText("");
                    } else {
                        titleView.setText(getString(R.string.rate_dialog_title_after_rate, options.appTitle));
                        messageView.setText(getString(R.string.rate_dialog_message_after_rate_high));
                        ratingBar.setVisibility(View.GONE);
                        btnOk.setVisibility(View.GONE);
                        btnExit.setVisibility(View.GONE);
                        btnLater.setVisibility(View.VISIBLE);
                        btnNoThanks.setVisibility(View.VISIBLE);
                        btnRateItNow.setVisibility(View.VISIBLE);
                        lineNoThanks.setVisibility(View.VISIBLE);
                        lineRateNow.setVisibility(View.VISIBLE);
                    }
                    RatingDialogListener rateListener = options.listener;
                    // The rating bar listener gets the OK button, message view and rating texts so
                    // it can update them as stars change. Each button gets a listener holding the
                    // dialog and the rating callback.
                    ratingBar.setOnRatingBarChangeListener(new RatingBarChangeListener(btnOk, messageView, ratingTexts));
                    btnOk.setOnClickListener(new OkClickListener(ratingBar, this, rateListener, rateDialog, btnOk, btnExit, btnLater,
                            btnNoThanks, btnRateItNow, lineNoThanks, lineRateNow, titleView, options, messageView));
                    btnExit.setOnClickListener(new ExitClickListener(rateListener, rateDialog));
                    btnRateItNow.setOnClickListener(new RateNowClickListener(this, rateListener, rateDialog));
                    btnLater.setOnClickListener(new LaterClickListener(this, rateListener, rateDialog));
                    btnNoThanks.setOnClickListener(new NoThanksClickListener(this, rateListener, rateDialog));
                }
            }
            // Back counts as handled whenever the conditions held, so a dialog built on this press
            // keeps the app open.
            rateDialogHandled = meetsConditions;
        } else {
            rateDialogHandled = false;
        }
        if (rateDialogHandled) {
            return;
        }

        boolean showedInterstitial;
        // An interstitial is offered only to old users with ads enabled and an ad loaded.
        // interstitialShowing is set before show so further back presses and onResume take their
        // short paths.
        if (shouldShowAds() && isOldUser) {
            InterstitialAd ad = interstitialAd;
            if (ad != null) {
                interstitialShowing = true;
                ad.show(this);
                showedInterstitial = true;
            } else {
                showedInterstitial = false;
            }
        } else {
            showedInterstitial = false;
        }
        if (showedInterstitial) {
            return;
        }
        exitApp();
    }

    @Override
    public void onClick(View v) {
        // The double-click guard drops rapid repeat taps. setControlsVisible(false) then runs for
        // every accepted tap, which stops any fade and restarts the auto-hide timer.
        if (ImageUtils.isDoubleClick(v)) {
            return;
        }
        setControlsVisible(false);
        switch (v.getId()) {
            case R.id.btnCamera:
                // false freezes the current frame and switches to capture buttons, and true
                // returns to the live preview.
                toggleCapture(false);
                break;
            case R.id.btnCancel:
                toggleCapture(true);
                break;
            case R.id.btnCloseBannerAd:
                // null means toggle: a visible banner is hidden and a hidden one shown.
                toggleBannerAd(null);
                break;
            case R.id.btnExitApp:
                exitApp();
                break;
            case R.id.btnMenu:
                openDrawer();
                break;
            case R.id.btnSaveToPhone:
                try {
                    // Set before the permission check so onPreviewFrame stops replacing the frame,
                    // and so onResume can save once the user grants access in a dialog or
                    // settings.
                    saveRequested = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // The banner is hidden before any permission dialog appears.
                        toggleBannerAd(true);
                        // With a rationale available, the system dialog is requested again. If the
                        // permission is not permanently denied, an explanation dialog runs
                        // StoragePermissionRunnable. Otherwise the guide to app settings is shown.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
                            break;
                        }
                        if (!storagePermissionDenied) {
                            ImageUtils.showMessageDialog(this,
                                    getString(R.string.title_permission_denied),
                                    getString(R.string.msg_need_grant_write_external_card),
                                    null,
                                    new StoragePermissionRunnable(this),
                                    false);
                            break;
                        }
                        showGuideDialog();
                        break;
                    }
                    try {
                        new SavePhotoTask(this).execute();
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toastHelper.showToast(getString(R.string.something_when_wrong_message));
                    break;
                }
            case R.id.btnShare:
                try {
                    // The preview's current rotation is passed so the shared image is oriented to
                    // match what the user sees.
                    new ShareImageTask(this, cameraPreview.getRotate()).execute();
                    break;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    break;
                }
            case R.id.btnShowAds:
                try {
                    // A persisted press counter decides the flow. Presses 1 to 3 (stored counts
                    // 0–2) show a confirmation dialog and raise the count. From the fourth press,
                    // count 3 or more, the ad is shown directly and the counter is no longer
                    // raised.
                    int countClicked = AnalyticsEvents.getInt(this, "KEY_COUNT_TIME_PRESS_WATCH_VIDEO_AD_2", 0);
                    try {
                        JSONObject object = new JSONObject();
                        object.put("_CountClicked", countClicked);
                        object.put("_Api", Build.VERSION.SDK_INT);
                        analyticsTracker.track("RewardAd_ClickedButton", object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (countClicked >= 3) {
                        showRewardedAd();
                        AnalyticsEvents.logRewardAdDialog(analyticsTracker, "ViewDirectly", "NoClicked", countClicked);
                        break;
                    }
                    ConfirmDialogBuilder dialogBuilder = new ConfirmDialogBuilder(this);
                    dialogBuilder.cancelable = true;
                    dialogBuilder.title = getString(R.string.watch_reward_video_title_2);
                    dialogBuilder.message = getString(R.string.watch_reward_video_massage_2) + "\n"
                            + getString(R.string.msg_thanks_for_support) + "\n"
                            + getString(R.string.we_love_you);
                    dialogBuilder.buttonTextColor = themeColor;
                    dialogBuilder.positiveText = getString(R.string.watch_video);
                    // Both buttons get the press count so their listeners can report it. The
                    // builder is kept in watchVideoDialog so onDestroy can clear these listeners.
                    dialogBuilder.positiveListener = new ViewClickListener(this, countClicked);
                    dialogBuilder.negativeText = getString(R.string.cancel);
                    dialogBuilder.negativeListener = new CancelClickListener(this, countClicked);
                    watchVideoDialog = dialogBuilder;
                    dialogBuilder.show();
                    AnalyticsEvents.putInt(this, "KEY_COUNT_TIME_PRESS_WATCH_VIDEO_AD_2", countClicked + 1);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case R.id.layoutConfirmExitRoot:
                // Tapping the overlay's background dismisses the confirm-exit overlay without
                // exiting.
                mLayoutConfirmExitRoot.setVisibility(View.GONE);
                break;
            case R.id.layoutNotGrantCameraMessage:
                // Tapping the permission message asks again when the system still allows a
                // request: either a rationale is available or the user has not permanently denied.
                // Otherwise a non-cancellable guide explains how to grant access in settings.
                toggleBannerAd(true);
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1001);
                    break;
                }
                if (!cameraPermissionDenied) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1001);
                    break;
                }
                try {
                    // guide the user to the app settings
                    final Dialog dialog = new Dialog(this);
                    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(getLayoutInflater().inflate(R.layout.dialog_guide_undo_do_not_show_agiain_camera, null));
                    dialog.findViewById(R.id.btnOk).setOnClickListener(new DismissClickListener(this, dialog));
                    dialog.setCancelable(false);
                    dialog.show();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate so the session time includes the whole setup.
        startTimestamp = new Date().getTime();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Views are bound right after setContentView. Every field with @BindView is null before
        // this line.
        ButterKnife.bind(this);
        // adsRemoved must be read before shouldShowAds is first used below.
        updateAdsRemoved();

        // The default passed in also serves as the marker for no saved special color. In that case
        // the color comes from the palette entry at the saved index, with an index outside the
        // array reset to 0.
        themeColor = AnalyticsEvents.getSpecialColor(this, -49023);
        if (themeColor == -49023) {
            String[] themeColors = getResources().getStringArray(R.array.list_theme_color);
            int currentColorIndex = AnalyticsEvents.getThemeColorIndex(this);
            if (currentColorIndex < 0 || currentColorIndex >= themeColors.length) {
                currentColorIndex = 0;
            }
            themeColor = Color.parseColor(themeColors[currentColorIndex]);
        }

        // Each badge stays on until its drawer item has been selected once, as recorded by the
        // matching preference.
        hasNewMirrorFrame = !AnalyticsEvents.getBoolean(this, "KEY_HAS_SELECTED_MIRROR_FRAME_MENU", false);
        hasNewFeedback = !AnalyticsEvents.getBoolean(this, "KEY_HAS_SELECTED_FEEDBACK_MENU", false);

        try {
            isOldUser = getIntent().getBooleanExtra("mIsOldUser", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // -1 means no brightness was saved. The brightness block after window is set resolves it.
        brightnessValue = AnalyticsEvents.getInt(this, "KEY_LAST_BRIGHT_SETTING_VALUE", -1);
        // true until the color theme dialog has been shown once
        firstLaunch = showColorDialogPending = !AnalyticsEvents.getBoolean(this, "KEY_ASKESD_COLOR_THEME", false);

        try {
            Point size = new Point();
            WindowManager w = getWindowManager();
            DisplayMetrics sizeMetrics = new DisplayMetrics();
            w.getDefaultDisplay().getRealMetrics(sizeMetrics);
            size.x = sizeMetrics.widthPixels;
            size.y = sizeMetrics.heightPixels;
            screenSize = size;

            WindowManager metricsWindowManager = getWindowManager();
            DisplayMetrics realMetrics = new DisplayMetrics();
            metricsWindowManager.getDefaultDisplay().getRealMetrics(realMetrics);
            this.displayMetrics = realMetrics;

            // Example: 2400 real pixels at density 3.0 give 800 dp.
            screenHeightDp = (int) (realMetrics.heightPixels / realMetrics.density);
            WindowManager windowManager = getWindowManager();
            int result;
            // getMetrics reports the usable height without the navigation bar, and getRealMetrics
            // the full height. Example: 2400 real and 2274 usable give 126 px. Equal heights or a
            // failure give 0.
            try {
                DisplayMetrics usableMetrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(usableMetrics);
                int usableHeight = usableMetrics.heightPixels;
                windowManager.getDefaultDisplay().getRealMetrics(usableMetrics);
                int realHeight = usableMetrics.heightPixels;
                if (realHeight > usableHeight) {
                    result = realHeight - usableHeight;
                } else {
                    result = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = 0;
            }
            navigationBarHeight = result;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // When no report has been sent yet, FlagResetRunnable runs 5000 ms later on the main
        // thread.
        bugReportSent = AnalyticsEvents.getBoolean(this, "KEY_HAS_SENT_BUG_TO_FIREBASE", false);
        if (!bugReportSent) {
            new Handler().postDelayed(new FlagResetRunnable(this), 5000L);
        }

        // appConfig must be set before updateFeedbackMenuIcon and applyMirrorFrameFor read it
        // further down.
        appConfig = ((MyApp) getApplicationContext()).settings;

        try {
            if (!shouldShowAds()) {
                hideBannerAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // keep the bottom controls above the navigation bar
            int margin;
            if (navigationBarHeight > 0) {
                // The bottom controls go 12 dp less than the bar height above the bottom. Example:
                // a 126 px bar at density 3 gives 126 - 36 = 90 px. The exit button's parent is a
                // LinearLayout, so it gets its own margin update instead of setViewMarginBottom.
                margin = navigationBarHeight - (int) (displayMetrics.density * 12.0F);
            } else {
                margin = 0;
            }
            setViewMarginBottom(mBtnCamera, margin);
            setViewMarginBottom(mLayoutRootCaptureViews, margin);

            try {
                final LinearLayout.LayoutParams btnExitAppLayoutParams = (LinearLayout.LayoutParams) mBtnExitApp.getLayoutParams();
                btnExitAppLayoutParams.setMargins(
                        btnExitAppLayoutParams.leftMargin,
                        btnExitAppLayoutParams.topMargin,
                        btnExitAppLayoutParams.rightMargin,
                        margin);
                mBtnExitApp.setLayoutParams(btnExitAppLayoutParams);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The brightness bar sits another 16 dp higher, for example 48 + 90 = 138 px.
            setViewMarginBottom(mSeekBarBrightness, (int) (displayMetrics.density * 16.0F) + margin);
            setViewMarginBottom(mBtnShowAds, margin);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        toastHelper = new ToastHelper(this);

        mBtnMenu.setOnClickListener(this);
        mBtnCamera.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnShare.setOnClickListener(this);
        mBtnSaveToPhone.setOnClickListener(this);
        mLayoutNotGrantCameraMessage.setOnClickListener(this);
        mBtnCloseBannerAd.setOnClickListener(this);
        mBtnExitApp.setOnClickListener(this);
        mLayoutConfirmExitRoot.setOnClickListener(this);
        mBtnShowAds.setOnClickListener(this);

        // A max of 255 matches the 0–255 scale that setScreenBrightness divides by 255.
        mSeekBarBrightness.setMax(255);
        mSeekBarBrightness.setOnSeekBarChangeListener(new BrightnessSeekBarListener(this));

        mSeekBarBrightness.postDelayed(new RefreshBannerRunnable(this), 200L);

        // A placeholder maximum of 10. onResume replaces it with the camera's max zoom times
        // zoomFactor, or hides the bar.
        mSeekBarZoom.setMax(10);
        mSeekBarZoom.setOnSeekBarChangeListener(new ZoomSeekBarListener(this));
        // Runs once the bars are laid out: the zoom bar's height follows the brightness bar's width.
        mSeekBarZoom.post(new ZoomLayoutSizer(this));

        // Touches on the preview go to a gesture listener built with this activity.
        mFramePreview.setOnTouchListener(new BrightnessZoomGestureListener(this, this));

        mToggleButtonLight.setOnCheckedChangeListener(new LightBgCheckListener(this));
        // Both toggles start off and the light background is invisible. applyLightBackground
        // composites only while that background is visible.
        mToggleButtonLight.setSelected(false);
        mToggleButtonLight.setChecked(false);
        mLayoutRootLightBg.setVisibility(View.INVISIBLE);

        mToggleButtonFlash.setOnCheckedChangeListener(new ToggleCheckListener(this));
        mToggleButtonFlash.setSelected(false);
        mToggleButtonFlash.setChecked(false);

        // size the mirror frame to a 2:3 ratio that fits the screen
        try {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getRealMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;

            // The frame targets a 2:3 width-to-height ratio. Example: 1080 px wide gives 1621 px
            // tall. If that exceeds a 1520 px screen, the height becomes 1520 and the width 1013 +
            // 1 = 1014.
            float height = screenWidth * 1.5F + 1.0F;
            float screenHeightF = screenHeight;

            if (height > screenHeightF) {
                screenWidth = (int) (screenHeightF / 1.5F) + 1;
                height = screenHeightF;
            }
            mImgMirrorFrame.getLayoutParams().width = screenWidth;
            mImgMirrorFrame.getLayoutParams().height = (int) height;
            mImgMirrorFrame.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mDrawerLayout.addDrawerListener(new DrawerStateListener(this));

        navHeaderView = mNavigationView.getHeaderView(0);

        TextView tvVersion = navHeaderView.findViewById(R.id.tvAppName);

        // Appends a fixed version label to the app name shown in the drawer header.
        tvVersion.append(" - v2024.02.15");

        navHeaderAppInfo = navHeaderView.findViewById(R.id.layoutNavHeaderAppInfo);

        // Item selection goes to NavigationItemListener, which is handed this activity.
        mNavigationView.setNavigationItemSelectedListener(new NavigationItemListener(this));

        try {
            updateMirrorFrameMenuIcon();
            updateFeedbackMenuIcon();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs after the views are bound and appConfig is set, because the mirror frame step reads
        // appConfig.
        applyThemeColors();

        window = getWindow();

        try {
            // Without a saved value, the system brightness is used but never below 127. A system
            // value of 80 gives 127, while 200 stays 200. A missing system setting throws and is
            // only printed.
            if (brightnessValue < 0) {
                int res = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                if (res > 127) {
                    brightnessValue = res;
                } else {
                    brightnessValue = 127;
                }
            }

            // When the progress differs, setProgress fires the seek bar's change listener. The
            // same value fires no change event, so the brightness is applied directly to keep the
            // window in step.
            if (brightnessValue + 0 != mSeekBarBrightness.getProgress()) {
                mSeekBarBrightness.setProgress(brightnessValue + 0);
            } else {
                setScreenBrightness(brightnessValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The anonymous sign-in, remote settings fetch and remote config fetch all run only
            // when ImageUtils.isDebug() is false.
            if (!ImageUtils.isDebug()) {
                FirebaseAnalytics.getInstance(this);

                firebaseAuth = FirebaseAuth.getInstance();

                firebaseAuth.signInAnonymously().addOnCompleteListener(this, new TaskCompleteListener(this));

                RemoteSettingsFetcher.fetchRemoteSettings(getApplicationContext());

                fetchRemoteConfig();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // The analytics tracker is created last. Any tracking attempted earlier meets a null
            // field and is caught by the surrounding try blocks.
            analyticsTracker = MixpanelAPI.getInstance(this, getString(R.string.mixpanel_token), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ad listeners are detached before destroy() so no callback arrives after teardown. The
     * ConfirmDialogBuilder listeners and the AppRate listener field are cleared so they no longer
     * hold this activity. The camera is released and the frame task cancelled after
     * super.onDestroy().
     */
    @Override
    public void onDestroy() {
        InterstitialAd interstitial = interstitialAd;
        if (interstitial != null) {
            interstitial.setFullScreenContentCallback(null);
            interstitialAd = null;
        }
        NativeAd ad = nativeAd;
        if (ad != null) {
            ad.destroy();
        }
        AdView banner = bannerAdView;
        if (banner != null) {
            banner.setAdListener(null);
            bannerAdView.destroy();
        }
        AdView grantCameraBanner = mBannerAdmobGrantCameraPermission;
        if (grantCameraBanner != null) {
            grantCameraBanner.setAdListener(null);
            mBannerAdmobGrantCameraPermission.destroy();
        }
        AppRate.with(this).options.listener = null;
        ConfirmDialogBuilder dialogBuilder = watchVideoDialog;
        if (dialogBuilder != null) {
            dialogBuilder.dismissListener = null;
            dialogBuilder.positiveListener = null;
            dialogBuilder.negativeListener = null;
            Log.d("NiceDialog", "destroyed");
            watchVideoDialog = null;
        }
        super.onDestroy();
        // Clears the shared static dialog reference so it no longer points at a dialog from this
        // screen.
        ImageUtils.activeDialog = null;
        releaseCamera();
        AsyncTask task = frameProcessTask;
        if (task != null) {
            // Cancelling with interruption stops a background preview upload that is still running
            // after the activity is gone.
            task.cancel(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the hardware menu key is handled here, and it is always consumed. It closes an open
        // drawer, or opens it when the screen is not in capture mode and the camera permission is
        // held.
        if (keyCode != KeyEvent.KEYCODE_MENU) {
            return super.onKeyDown(keyCode, event);
        }
        try {
            if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                closeDrawer();
            } else {
                boolean showingCaptureViews = mLayoutRootCaptureViews.getVisibility() == View.VISIBLE;
                if (!showingCaptureViews && hasCameraPermissionGranted()) {
                    openDrawer();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return true;
    }

    @Override
    public void onPause() {
        try {
            // Both banners are paused before super.onPause. The camera is released after it so
            // other apps can use the device while this screen is paused.
            if (bannerAdView != null) {
                bannerAdView.pause();
            }
            if (mBannerAdmobGrantCameraPermission != null) {
                mBannerAdmobGrantCameraPermission.pause();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onPause();
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera previewCamera) {
        try {
            // Each frame replaces the reference unless a save is pending, which keeps the frame
            // being saved fixed. A null buffer skips processCapturedFrame.
            if (!saveRequested) {
                previewFrameData = data;
                if (data != null) {
                    processCapturedFrame();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied result only sets the permanent-denial flag when the system no longer offers a
        // rationale. Later taps use that flag to choose between a request and a settings guide.
        if (requestCode == 1001) {
            for (int i = 0, len = permissions.length; i < len; i++) {
                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    // "never ask again" is checked or a device policy prohibits the permission
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        cameraPermissionDenied = true;
                    }
                }
            }
        } else if (requestCode == 1002) {
            for (int i = 0, len = permissions.length; i < len; i++) {
                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    // "never ask again" is checked or a device policy prohibits the permission
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        storagePermissionDenied = true;
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        // While an interstitial covers the screen, onResume does only the lifecycle call and the
        // optional thank-you jump. The camera is not reopened and no ads are reloaded.
        if (interstitialShowing) {
            super.onResume();
            if (returnToThankYou) {
                openThankYouActivity();
            }
            return;
        }

        // The purchase flag is refreshed before resuming, in case another screen stored it.
        updateAdsRemoved();

        super.onResume();
        try {
            if (pauseTimestamp > 0L) {
                // After more than 3,000,000 ms, which is 50 minutes, in the background, loaded
                // rewarded and interstitial ads and the native ad container are dropped so new
                // ones get loaded. A shorter stop only clears the timestamp.
                if (System.currentTimeMillis() - pauseTimestamp > 3000000L) {
                    rewardedAd = null;
                    interstitialAd = null;
                    mLayoutNativeAdConfirmExit.removeAllViews();
                    pauseTimestamp = 0L;
                } else {
                    pauseTimestamp = 0L;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (bannerAdView != null) {
                bannerAdView.resume();
            }
            if (mBannerAdmobGrantCameraPermission != null) {
                mBannerAdmobGrantCameraPermission.resume();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // The LoadAdsRunnable is posted 100 ms later on the main thread so the resume finishes
            // first.
            new Handler().postDelayed(new LoadAdsRunnable(this), 100L);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        boolean permissionGranted;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Without permission, the message covers the screen and the drawer is locked closed,
            // and the method returns before touching the camera.
            setCameraPermissionMessageVisible(true);
            if (!permissionRequested) {
                permissionRequested = true;
            }
            permissionGranted = false;
        } else {
            setCameraPermissionMessageVisible(false);
            permissionGranted = true;
        }

        if (!permissionGranted) {
            return;
        }

        // Resets the retry budget so openCamera gets up to three retries on every resume.
        cameraRetryCount = 0;
        boolean cameraReady = true;
        // The field is assigned inside the condition. A null camera while permission is held shows
        // the error dialog and stops here, and Retry in that dialog runs onResume again.
        if ((camera = openCamera()) == null && canUseCamera()) {
            showCameraNotWorkingDialog();
            cameraReady = false;
        } else {
            try {
                if (camera != null) {
                    Camera.Parameters p = camera.getParameters();
                    if (p.isZoomSupported()) {
                        int zoom = p.getMaxZoom();
                        // Example: a max zoom of 30 with zoomFactor 1 gives the bar a range of
                        // 0–30.
                        mSeekBarZoom.setMax(zoom * zoomFactor);
                        mSeekBarZoom.setVisibility(View.VISIBLE);
                    } else {
                        mSeekBarZoom.setVisibility(View.GONE);
                    }
                } else {
                    mSeekBarZoom.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // flashSupported was set by openCamera from the supported flash modes of the camera
            // just opened.
            if (flashSupported) {
                mToggleButtonFlash.setVisibility(View.VISIBLE);
            } else {
                mToggleButtonFlash.setVisibility(View.GONE);
            }
            // A new CameraPreview is made on each resume because onPause released the camera. Old
            // preview views are removed first so only one surface stays in the frame.
            cameraPreview = new CameraPreview(this, camera, this, findFrontCameraId());

            mFramePreview.removeAllViews();
            mFramePreview.addView(cameraPreview);
            cameraPreview.setOnCameraPreviewCreated(new CameraErrorListener(this));
            // Resets to the live controls, leaving any frozen capture state from before the pause.
            setCaptureButtonsOrControls(true);
        }

        if (!cameraReady) {
            return;
        }

        try {
            // Finishes a save that was waiting for the storage permission, for example after the
            // user granted it from the guide or settings.
            if (saveRequested && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                try {
                    new SavePhotoTask(this).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The color dialog appears at most once, on a first launch, after the camera is ready.
        if (showColorDialogPending) {
            showColorDialogPending = false;
            showColorThemeDialog();
        }
        try {
            if (applyThemeOnResume) {
                applyMirrorFrameFor(themeColor);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // ShowBannerRunnable runs one second later, after the preview is in place.
            new Handler().postDelayed(new ShowBannerRunnable(this), 1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Camera and frame references are dropped before state is saved, as the camera is released
        // by onPause anyway.
        cameraPreview = null;
        previewFrameData = null;
        camera = null;
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Records when the activity left the foreground, for the stale-ad check in onResume.
        pauseTimestamp = System.currentTimeMillis();
    }

    public final void animateHideCaptureViews() {
        // Buttons are disabled during the 200 ms shrink. At its end the capture layout goes GONE
        // and the buttons are enabled again for the next capture. One Animation object drives all
        // three buttons.
        setCaptureButtonsEnabled(false);
        Animation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200L);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mLayoutRootCaptureViews.setVisibility(View.GONE);
                mBtnCancel.setEnabled(true);
                mBtnShare.setEnabled(true);
                mBtnSaveToPhone.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        mBtnCancel.startAnimation(animation);
        mBtnShare.startAnimation(animation);
        mBtnSaveToPhone.startAnimation(animation);
    }

    public final boolean canUseCamera() {
        // Same rule as hasCameraPermissionGranted: always true before Marshmallow, otherwise the
        // camera permission must be granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Logs the session length and whether the camera permission is held, then finishes. The
     * RatingListener stored on the AppRate instance in onBackPressed is dropped first, so it does
     * not outlive this activity.
     */
    public final void finishWithStats() {
        try {
            boolean cameraPermissionGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            AnalyticsEvents.logExitApp(analyticsTracker, (int) (new Date().getTime() - startTimestamp) / 1000, cameraPermissionGranted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AppRate.with(this).options.listener = null;
            // super.finish is called directly because the overridden finish calls this method, and
            // calling finish here would recurse.
            super.finish();
        } catch (Exception e) {
            e.printStackTrace();
            super.finish();
        }
    }

    public final void closeDrawer() {
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    public final void fetchRemoteConfig() {
        try {
            // Values from the last activation are read right away, so the flags have a value
            // before the network fetch ends. Fetches reuse cached values for up to 3600 s. The
            // completion listener reads the flags again after activation and is tied to this
            // activity's lifecycle.
            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

            FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
            builder.setMinimumFetchIntervalInSeconds(3600L);
            FirebaseRemoteConfigSettings settings = builder.build();
            firebaseRemoteConfig.setConfigSettingsAsync(settings);
            stopRewardAd = firebaseRemoteConfig.getBoolean("stop_reward_ad");
            stopBannerThreeTypes = firebaseRemoteConfig.getBoolean("stop_load_banner_3_types");

            firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> task) {
                    try {
                        stopRewardAd = firebaseRemoteConfig.getBoolean("stop_reward_ad");
                        stopBannerThreeTypes = firebaseRemoteConfig.getBoolean("stop_load_banner_3_types");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so two callers cannot each start a timer. The previous timer is cancelled and
     * flagged, so a finish event already queued for it returns without fading the controls.
     */
    public final synchronized void restartHideControlsTimer() {
        if (hideControlsTimer != null) {
            HideControlsTimer previous = hideControlsTimer;
            previous.cancel();
            previous.cancelled = true;
        }
        hideControlsTimer = new HideControlsTimer();
        hideControlsTimer.start();
    }

    public final void applyThemeColors() {
        try {
            // ColorStateList uses the first matching state. Unchecked items get the default text
            // color, the checked item gets the theme color, and the empty set is the fallback.
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_checked},
                    new int[]{android.R.attr.state_checked},
                    new int[]{}
            };
            int defaultColor = ContextCompat.getColor(this, R.color.colorDefaultText);
            int[] colors = new int[]{
                    defaultColor,
                    themeColor,
                    defaultColor,
            };
            ColorStateList colorStateList = new ColorStateList(states, colors);
            mNavigationView.setItemTextColor(colorStateList);
            mNavigationView.setItemIconTintList(colorStateList);

            tintLightToggle(themeColor);
            tintFlashToggle(themeColor);
            tintBrightnessControls(themeColor);
            tintZoomSeekBar(themeColor);
            // Each control is tinted separately. The frame, capture buttons and share button each
            // sit in their own try, so one missing drawable does not stop the rest.
            applyMirrorFrameFor(themeColor);
            tintMenuButton(themeColor);

            try {
                Drawable cameraButtonDrawable = ContextCompat.getDrawable(this, R.drawable.ic_photo_camera_white_36dp);
                Drawable cameraButtonBackDrawable = ContextCompat.getDrawable(this, R.drawable.ic_photo_camera_white_36dp_bg);
                cameraButtonDrawable.setColorFilter(new PorterDuffColorFilter(themeColor, PorterDuff.Mode.SRC_IN));
                LayerDrawable cameraLayerDrawable = new LayerDrawable(new Drawable[]{cameraButtonBackDrawable, cameraButtonDrawable});
                mBtnCamera.setImageDrawable(cameraLayerDrawable);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Drawable cancelButtonDrawable = ContextCompat.getDrawable(this, R.drawable.ic_cancel_white_36dp);
                Drawable cancelButtonBackDrawable = ContextCompat.getDrawable(this, R.drawable.ic_photo_camera_white_36dp_bg);
                cancelButtonDrawable.setColorFilter(new PorterDuffColorFilter(themeColor, PorterDuff.Mode.SRC_IN));
                LayerDrawable cancelLayerDrawable = new LayerDrawable(new Drawable[]{cancelButtonBackDrawable, cancelButtonDrawable});
                mBtnCancel.setImageDrawable(cancelLayerDrawable);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Drawable saveButtonDrawable = ContextCompat.getDrawable(this, R.drawable.ic_save_white_24dp);
                Drawable saveButtonBackDrawable = ContextCompat.getDrawable(this, R.drawable.ic_save_white_24dp_bg);
                saveButtonDrawable.setColorFilter(new PorterDuffColorFilter(themeColor, PorterDuff.Mode.SRC_IN));
                LayerDrawable saveLayerDrawable = new LayerDrawable(new Drawable[]{saveButtonBackDrawable, saveButtonDrawable});
                mBtnSaveToPhone.setImageDrawable(saveLayerDrawable);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Drawable shareButtonDrawable = ContextCompat.getDrawable(this, R.drawable.ic_share_black_24dp);
                shareButtonDrawable.setColorFilter(new PorterDuffColorFilter(themeColor, PorterDuff.Mode.SRC_IN));
                LayerDrawable shareLayerDrawable = new LayerDrawable(new Drawable[]{shareButtonDrawable});
                mBtnShare.setImageDrawable(shareLayerDrawable);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mBtnExitApp.setTextColor(themeColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final int findFrontCameraId() {
        // The cached index is returned when already found. Otherwise the cameras are scanned, and
        // 0 stays as the fallback if none faces front. Example: back camera 0 and front camera 1
        // give 1.
        int cameraId = frontCameraId;
        if (cameraId >= 0) {
            return cameraId;
        }
        frontCameraId = 0;
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontCameraId = i;
                break;
            }
        }
        return frontCameraId;
    }

    public final AdRequest buildAdRequest() {
        // Every banner load uses a plain request with no extra targeting.
        return new AdRequest.Builder().build();
    }

    public final AdSize getBannerAdSize() {
        AdSize size = adaptiveBannerSize;
        if (size != null) {
            return size;
        }
        // The banner width in dp is the screen width in pixels divided by density, for example
        // 1080 / 2.75 = 392. The adaptive size for that width is kept for the activity's lifetime.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
        adaptiveBannerSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        return adaptiveBannerSize;
    }

    public Camera openCamera() {
        // Any current camera is stopped and released before a new open, since the device camera
        // can be held only once.
        Camera current = camera;
        if (current != null) {
            try {
                current.stopPreview();
            } catch (Exception ignored) {
            }
            try {
                camera.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        Camera opened = null;
        try {
            if (canUseCamera()) {
                opened = Camera.open(findFrontCameraId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (opened != null) {
            // Flash counts as supported only when FLASH_MODE_ON is among the supported modes.
            // flashSupported changes only when a camera actually opened.
            boolean flashIsSupported = false;
            try {
                List<String> flashModes = opened.getParameters().getSupportedFlashModes();
                if (flashModes != null) {
                    for (String flashMode : flashModes) {
                        if (Camera.Parameters.FLASH_MODE_ON.equals(flashMode)) {
                            flashIsSupported = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            flashSupported = flashIsSupported;
        }

        try {
            // retry up to 3 times
            if (opened == null && canUseCamera()) {
                // Each retry is a recursive call sharing cameraRetryCount, which also grows on the
                // failing check. Starting from 0, a camera that never opens is tried four times in
                // total, the first open plus three retries, before null comes back.
                while (opened == null && cameraRetryCount++ < 3) {
                    try {
                        opened = openCamera();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return opened;
    }

    public static void setControlsVisibleFor(ActMain instance, boolean visible) {
        instance.setControlsVisible(visible);
    }

    /**
     * Works only with an open camera that supports flash. Enabling prefers torch mode, which stays
     * lit during preview, over FLASH_MODE_ON, and starts QuickJobService. startPreview runs after
     * setParameters so the preview continues with the new mode.
     */
    public static void setFlashEnabledFor(ActMain instance, boolean enabled) {
        try {
            if (instance.camera != null && instance.flashSupported) {
                Camera.Parameters params = instance.camera.getParameters();
                List<String> flashModes = params.getSupportedFlashModes();
                if (enabled) {
                    if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    } else {
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    }
                    instance.startService(QuickJobService.createIntent(instance));
                } else {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
                instance.camera.setParameters(params);
                instance.camera.startPreview();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the frame from two parallel resource arrays at the same index. The saved index is
     * used only when ads are removed or the reward requirement is off, and an index outside the
     * array becomes 0. The TypedArrays are recycled after reading the ids. Only the frame layer is
     * tinted, so the background keeps its own colors.
     */
    public void applyMirrorFrameFor(int backgroundColor) {
        try {
            TypedArray mirrorFrameDrawables = getResources().obtainTypedArray(R.array.arr_mirror_frame);
            TypedArray mirrorFrameBgDrawables = getResources().obtainTypedArray(R.array.arr_mirror_frame_bg);
            int frameIndex;
            // locked frames fall back to the default one unless ads are removed
            if (adsRemoved || !appConfig.rewardAdForMirrorFrame) {
                frameIndex = AnalyticsEvents.getInt(this, "KEY_MIRROR_FRAME_SELECTED_INDEX", 0);
            } else {
                frameIndex = 0;
            }
            if (frameIndex < 0 || frameIndex >= mirrorFrameDrawables.length()) {
                frameIndex = 0;
            }
            Drawable mirrorFrame = ContextCompat.getDrawable(this, mirrorFrameDrawables.getResourceId(frameIndex, -1));
            Drawable frameBackground = ContextCompat.getDrawable(this, mirrorFrameBgDrawables.getResourceId(frameIndex, -1));
            mirrorFrameDrawables.recycle();
            mirrorFrameBgDrawables.recycle();
            mirrorFrame.setColorFilter(new PorterDuffColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN));
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{frameBackground, mirrorFrame});
            mirrorFrameDrawable = layerDrawable;
            mImgMirrorFrame.setImageDrawable(layerDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BitmapDrawable createTintedIcon(Context context, int color, int drawableId) {
        // mutate gives this drawable its own state, so the color filter does not spread to other
        // uses of the same resource.
        Drawable drawable = ContextCompat.getDrawable(context, drawableId).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // The icon is drawn at its intrinsic size into a bitmap, so the returned BitmapDrawable
        // can be centered by gravity without being stretched to the toggle. A zero intrinsic size
        // makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static boolean isCaptureViewsVisibleFor(ActMain instance) {
        return instance.mLayoutRootCaptureViews.getVisibility() == View.VISIBLE;
    }

    public static void handleNavigationItemFor(ActMain main) {
        // Ignores the selection when ImageUtils reports a double click. Request codes 104–106
        // match the cases handled in onActivityResult.
        if (!ImageUtils.isDoubleClick(null)) {
            switch (main.selectedNavItemId) {
                case R.id.nav_colors:
                    main.showColorThemeDialog();
                    break;
                case R.id.nav_donate:
                    try {
                        main.startActivityForResult(new Intent(main, ActDonateNewBilling.class), 106);
                        main.overridePendingTransition(R.anim.anim_expand, R.anim.anim_nothing);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                case R.id.nav_feedback:
                    try {
                        Intent intent = new Intent(main, ActFeedBack.class);
                        // Camera and preview sizes are sent as "height x width (ratio)". Example:
                        // a 1280x720 best size gives "720 x 1280 (1.7777778)". A null preview
                        // throws and the screen is not opened.
                        intent.putExtra("EXTRA_CAMERA_SIZE",
                                main.cameraPreview.bestSize.height + " x " + main.cameraPreview.bestSize.width + " ("
                                        + (float) main.cameraPreview.bestSize.width / main.cameraPreview.bestSize.height + ")");
                        intent.putExtra("EXTRA_PREVIEW_SIZE",
                                main.cameraPreview.width + " x " + main.cameraPreview.height + " ("
                                        + (float) main.cameraPreview.height / main.cameraPreview.width + ")");
                        main.startActivityForResult(intent, 105);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                case R.id.nav_mirror_frame:
                    try {
                        main.startActivityForResult(new Intent(main, ActMirrorFrames.class), 104);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                case R.id.nav_more_app:
                    try {
                        // The market: URI opens the store app. Without one,
                        // ActivityNotFoundException leads to the web store search page for the
                        // same publisher query.
                        main.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://search?q=pub:example_dev")));
                        break;
                    } catch (ActivityNotFoundException e) {
                        main.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(String.format("https://play.google.com/store/search?q=%s&c=apps",
                                        "pub:example_dev"))));
                        break;
                    }
                case R.id.nav_review_this_app:
                    try {
                        main.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.example.mirror")));
                    } catch (ActivityNotFoundException e) {
                        main.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + "com.example.mirror")));
                    }
                    // After the store page is opened, the rating prompt is marked as declined and
                    // rated in-app, so the prompt in onBackPressed no longer passes its checks.
                    if (ImageUtils.shouldShowRateDialog(main)) {
                        AppRate.setAgreeShowDialog(main, false);
                        AppRate.setRatedInApp(main, true);
                    }
                    break;
                case R.id.nav_settings_how_to_use:
                    try {
                        main.startActivity(new Intent(main, ActSettings.class));
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                case R.id.nav_share_this_app:
                    try {
                        // The share text resource is formatted with this app's package name and
                        // sent as plain text through a chooser.
                        String shareMessage = String.format(main.getString(R.string.share_app_message), main.getPackageName());
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                        intent.setType("text/plain");
                        main.startActivity(Intent.createChooser(intent, main.getText(R.string.share_app_title)));
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                default:
                    break;
            }
        }
    }

    public static void animateViewPressFor(ActMain instance, boolean pressed, View view) {
        try {
            AnimationSet set = new AnimationSet(true);
            set.setDuration(200L);
            // When pressed, the view scales from 2x back to 1x. Otherwise it grows from 1x to 2x,
            // both about the parent's center, with a half-pixel translate.
            // ViewPressAnimationListener receives the pressed state when the 200 ms set runs.
            set.addAnimation(pressed
                    ? new ScaleAnimation(2.0F, 1.0F, 2.0F, 1.0F, Animation.RELATIVE_TO_PARENT, 0.5F, Animation.RELATIVE_TO_PARENT, 0.5F)
                    : new ScaleAnimation(1.0F, 2.0F, 1.0F, 2.0F, Animation.RELATIVE_TO_PARENT, 0.5F, Animation.RELATIVE_TO_PARENT, 0.5F));
            set.addAnimation(pressed
                    ? new TranslateAnimation(-0.5F, 0.0F, -0.5F, 0.0F)
                    : new TranslateAnimation(0.0F, -0.5F, 0.0F, -0.5F));
            set.setDuration(200L);
            set.setAnimationListener(new ViewPressAnimationListener(instance, pressed));
            view.startAnimation(set);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void refreshBannerAdFor(ActMain instance) {
        try {
            // With ads off, the banner root is hidden. Otherwise a new Highest banner loads only
            // if the banner container is visible, nothing is loaded, and no banner load is still
            // in progress.
            if (!instance.shouldShowAds()) {
                instance.mLayoutAdBannerAdmobRoot.setVisibility(View.GONE);
                instance.hideBannerAd();
            } else if (instance.mLayoutAdBannerAdmob.getVisibility() == View.VISIBLE && !instance.bannerAdLoaded
                    && (instance.bannerAdView == null || !instance.bannerAdView.isLoading())) {
                instance.loadBannerAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadLowestBannerAdFor(ActMain instance) {
        try {
            // Loads the Lowest unit in place of the current banner, with MainBannerAdListener
            // handling its events. Labels follow the same first-launch suffix rule, for example
            // "Lowest_[First Launch]".
            String errorListenerTag = " Lowest " + (instance.firstLaunch ? " [First Launch] " : "");
            instance.bannerAdView = new AdView(instance);
            instance.bannerAdView.setAdUnitId(instance.getString(R.string.admob_banner_lowest));
            instance.bannerAdView.setAdSize(instance.getBannerAdSize());
            String eventName = "Lowest" + (instance.firstLaunch ? "_[First Launch]" : "");
            instance.bannerAdView.setAdListener(new MainBannerAdListener(instance, errorListenerTag, eventName));
            instance.mLayoutAdBannerAdmob.removeAllViews();
            instance.mLayoutAdBannerAdmob.addView(instance.bannerAdView);
            instance.mBtnCloseBannerAd.setVisibility(View.INVISIBLE);
            instance.bannerAdView.loadAd(instance.buildAdRequest());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setCameraZoomFor(ActMain instance, int progress) {
        try {
            // Integer division turns seek progress into a zoom level, for example 15 / 1 = 15. The
            // camera is updated only when that level changes.
            int zoom = progress / instance.zoomFactor;
            if (instance.camera != null && zoom != instance.currentZoom) {
                instance.currentZoom = zoom;
                Camera.Parameters params = instance.camera.getParameters();
                params.setZoom(instance.currentZoom);
                instance.camera.setParameters(params);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void setWatchVideoButtonVisible(boolean visible) {
        try {
            if (visible) {
                mBtnShowAds.setVisibility(View.VISIBLE);
            } else {
                mBtnShowAds.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens this app's details page in system settings. NO_HISTORY and EXCLUDE_FROM_RECENTS keep
     * that page from staying in the back stack or recent apps once the user leaves it.
     */
    public static void openAppSettingsFor(ActMain instance) {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + instance.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            instance.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setCameraPermissionMessageVisible(boolean show) {
        // The drawer is locked closed while the permission message shows, so the menu cannot be
        // opened over it, and unlocked again when the message goes away.
        if (show) {
            mLayoutNotGrantCameraMessage.setVisibility(View.VISIBLE);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            mLayoutNotGrantCameraMessage.setVisibility(View.GONE);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    public static void logCameraSettingsFor(ActMain instance) {
        try {
            if (!instance.cameraSettingsLogged) {
                // Sends preview and best camera sizes, focus mode and the size and focus lists
                // once. The flag is set only after logging succeeds.
                AnalyticsEvents.logCameraInfo(instance.analyticsTracker, instance.cameraPreview.width, instance.cameraPreview.height,
                        instance.cameraPreview.bestSize.height, instance.cameraPreview.bestSize.width, instance.cameraPreview.focusMode,
                        instance.cameraPreview.sizeLabels, instance.cameraPreview.focusModes);
                instance.cameraSettingsLogged = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean shouldShowAdsFor(ActMain instance) {
        return instance.shouldShowAds();
    }

    /**
     * true shows the live controls and shrinks the capture buttons away. false hides the controls,
     * shows the capture layout and bounces the cancel button, with save and share following.
     * postInvalidate is safe to call from any thread.
     */
    public final synchronized void setCaptureButtonsOrControls(boolean showControls) {
        try {
            if (showControls) {
                setControlsVisible(true);
                animateHideCaptureViews();
            } else {
                mLayoutRootControlViews.setVisibility(View.GONE);
                mLayoutRootCaptureViews.setVisibility(View.VISIBLE);
                animateButtonBounce(mBtnCancel, true);
            }

            mLayoutRootControlViews.postInvalidate();
            mLayoutRootCaptureViews.postInvalidate();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final synchronized void toggleCapture(boolean showControls) {
        try {
            // false stops the preview so the last frame stays on screen and records that frame as
            // the capture. true restarts the preview. A null camera or preview only prints the
            // exception.
            setCaptureButtonsOrControls(showControls);
            if (showControls) {
                cameraPreview.restartPreview();
            } else {
                camera.stopPreview();
                capturedFrameData = previewFrameData;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void animateButtonBounce(final View view, final boolean animateOthers) {
        // Clicks are locked for the 200 ms grow phase. With animateOthers, save and share get a
        // 0-scale animation so they stay hidden while cancel grows from 0 to 1.2x. When that ends,
        // cancel settles to 1x and save and share each start their own bounce without chaining
        // further. The buttons are enabled as soon as the animation starts.
        ImageUtils.lockClicks(200);
        if (animateOthers) {
            Animation toggleOut = new ScaleAnimation(0.0f, 0.0f, 0.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            toggleOut.setDuration(200L);
            mBtnSaveToPhone.startAnimation(toggleOut);
            mBtnShare.startAnimation(toggleOut);
        }
        Animation animation = new ScaleAnimation(0.0f, 1.2f, 0.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200L);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                Animation anim2 = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim2.setDuration(200L);
                view.startAnimation(anim2);
                if (animateOthers) {
                    animateButtonBounce(mBtnSaveToPhone, false);
                    animateButtonBounce(mBtnShare, false);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        view.startAnimation(animation);
        setCaptureButtonsEnabled(true);
    }

    public final void applyTopMargin(final int margin) {
        // Posted to the UI thread so ad callbacks on any thread can call it. The same top margin
        // goes to the menu, flash and light buttons.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setViewMarginTopFor(ActMain.this, mBtnMenu, margin);
                setViewMarginTopFor(ActMain.this, mToggleButtonFlash, margin);
                setViewMarginTopFor(ActMain.this, mToggleButtonLight, margin);
                bannerMarginTop = margin;
            }
        });
    }

    public static void onFullAdLoadedFor(ActMain instance, String typeAd) {
        try {
            // Needs interstitialAd set before this is called. If it is null, the exception is
            // caught and no content callback is installed. The mediation name is saved and the
            // load is tracked per ad type.
            String mediation = instance.fullAdMediationName = instance.interstitialAd.getResponseInfo().getMediationAdapterClassName();
            try {
                JSONObject object = new JSONObject();
                object.put("_TypeAd", typeAd);
                object.put("_Mediation", mediation);
                instance.analyticsTracker.track("FullAd_Loaded_" + typeAd, object);
            } catch (Exception e) {
                e.printStackTrace();
            }
            instance.interstitialAd.setFullScreenContentCallback(new MainInterstitialCallback(instance, typeAd));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void shareImageUri(Context context, Uri uri) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // Read permission on the URI lets the receiving app open it. The MIME type comes from
            // the content resolver.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, getContentResolver().getType(uri));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(Intent.createChooser(intent, context.getText(R.string.share_images_message)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final synchronized void setControlsVisible(boolean visible) {
        try {
            // false clears any running fade and resets alpha to 1, which leaves the controls fully
            // shown. true fades the root in from 0.1 and locks clicks for 300 ms. Both paths
            // restart the 2 s hide timer.
            if (!visible) {
                mLayoutRootControlViews.clearAnimation();
                mLayoutRootControlViews.setAlpha(1.0F);
            } else {
                ImageUtils.lockClicks(300);
                mLayoutRootControlViews.setVisibility(View.VISIBLE);
                AlphaAnimation animation1 = new AlphaAnimation(0.1f, 1.0f);
                animation1.setFillAfter(true);
                animation1.setDuration(200L);
                mLayoutRootControlViews.startAnimation(animation1);
            }

            // wait a while, then auto hide
            restartHideControlsTimer();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void setCaptureButtonsEnabled(boolean enabled) {
        mBtnCancel.setEnabled(enabled);
        mBtnShare.setEnabled(enabled);
        mBtnSaveToPhone.setEnabled(enabled);
    }

    public static void onRewardedAdLoadedFor(ActMain instance, String typeAd) {
        try {
            // Only with a loaded ad does this record its type and mediation, track the load,
            // install MainRewardCallback and show the watch-video button.
            if (instance.rewardedAd != null) {
                instance.mTypeRewardedAds = typeAd;
                String mediation = instance.rewardMediationName = instance.rewardedAd.getResponseInfo().getMediationAdapterClassName();
                try {
                    JSONObject object = new JSONObject();
                    object.put("_TypeAd", typeAd);
                    object.put("_Mediation", mediation);
                    instance.analyticsTracker.track("RewardAd_Loaded_" + typeAd, object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MainRewardCallback callback = new MainRewardCallback(instance, typeAd);
                instance.rewardedAd.setFullScreenContentCallback(callback);
                instance.setWatchVideoButtonVisible(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final Bitmap applyLightBackground(Bitmap bitmap) {
        Bitmap result = null;
        try {
            // Composites only while the light background is visible: the captured bitmap is drawn
            // first and the frame bitmap on top. If the background is not visible or any step
            // fails, including a null frame bitmap, the original bitmap is returned.
            if (mLayoutRootLightBg.getVisibility() == View.VISIBLE) {
                Bitmap frameBitmap = createFrameBitmap(bitmap.getWidth(), bitmap.getHeight());
                try {
                    Bitmap combined = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                    Canvas canvas = new Canvas(combined);
                    canvas.drawBitmap(bitmap, new Matrix(), null);
                    canvas.drawBitmap(frameBitmap, 0.0F, 0.0F, null);
                    result = combined;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null) {
            return bitmap;
        }
        return result;
    }

    /**
     * Draws the mirror frame scaled into a width x height bitmap, filling the uncovered borders with white.
     */
    public Bitmap createFrameBitmap(int width, int height) {
        // The frame is rendered at its intrinsic size, then scaled to the target's width or
        // height, whichever keeps its ratio inside. Example: a 1000x1500 frame into 1080x1920 fits
        // the width, giving 1620 px tall. The border is (1920 - 1620) / 2 + 2 = 152. The image is
        // drawn at y = 150, so each white bar overlaps it by 2 px. Intermediate bitmaps are
        // recycled, and null comes back on failure.
        try {
            int intrinsicWidth = mirrorFrameDrawable.getIntrinsicWidth();
            int intrinsicHeight = mirrorFrameDrawable.getIntrinsicHeight();
            float frameWidth = intrinsicWidth;
            float frameHeight = intrinsicHeight;
            float frameRatio = frameWidth / frameHeight;
            float targetWidth = width;
            float targetHeight = height;
            Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
            mirrorFrameDrawable.draw(new Canvas(bitmap));
            Matrix matrix = new Matrix();
            boolean fitWidth = !(frameRatio < targetWidth / targetHeight);
            int scaledHeight;
            int scaledWidth;
            int border;
            if (fitWidth) {
                scaledHeight = (int) (targetWidth / frameRatio);
                border = (height - scaledHeight) / 2 + 2;
                scaledWidth = width;
            } else {
                scaledWidth = (int) (targetHeight * frameRatio);
                border = (width - scaledWidth) / 2 + 2;
                scaledHeight = height;
            }
            matrix.setRectToRect(new RectF(0.0F, 0.0F, frameWidth, frameHeight), new RectF(0.0F, 0.0F, scaledWidth, scaledHeight), Matrix.ScaleToFit.CENTER);
            Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, intrinsicWidth, intrinsicHeight, matrix, true);
            Bitmap resultBitmap = Bitmap.createBitmap(width, height, bitmap.getConfig());
            Canvas canvas = new Canvas(resultBitmap);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            if (fitWidth) {
                canvas.drawRect(new Rect(0, 0, width, border), paint);
                canvas.drawRect(new Rect(0, height - border, width, height), paint);
                canvas.drawBitmap(scaledBitmap, 0.0F, border - 2, null);
            } else {
                canvas.drawRect(new Rect(0, 0, border, height), paint);
                canvas.drawRect(new Rect(width - border, 0, width, height), paint);
                canvas.drawBitmap(scaledBitmap, border - 2, 0.0F, null);
            }
            bitmap.recycle();
            scaledBitmap.recycle();
            return resultBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void setViewMarginTopFor(ActMain instance, View view, int marginTop) {
        try {
            // Requires RelativeLayout parameters. Any other parent type throws a
            // ClassCastException, which is caught and leaves the margin unchanged.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
            lp.setMargins(lp.leftMargin, marginTop, lp.rightMargin, lp.bottomMargin);
            view.setLayoutParams(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void toggleBannerAd(Boolean hide) {
        try {
            // null toggles from the current visibility, true always hides and false always shows.
            // Hiding also shows the drawer header's app info and uses the default top margin.
            // Showing uses the banner view's height, and throws when no banner view exists.
            if ((hide == null && mLayoutAdBannerAdmob.getVisibility() == View.VISIBLE) || (hide != null && hide)) {
                mLayoutAdBannerAdmob.setVisibility(View.GONE);
                navHeaderAppInfo.setVisibility(View.VISIBLE);
                applyTopMargin(getResources().getDimensionPixelSize(R.dimen.act_main_margin_top_for_banner_default));
                mBtnCloseBannerAd.setImageResource(R.drawable.ic_expand_more_black_24dp);
            } else {
                mLayoutAdBannerAdmob.setVisibility(View.VISIBLE);
                navHeaderAppInfo.setVisibility(View.GONE);
                applyTopMargin(bannerAdView.getHeight());
                mBtnCloseBannerAd.setImageResource(R.drawable.ic_expand_less_black_24dp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setViewMarginBottom(View view, int marginBottom) {
        try {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
            lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, marginBottom);
            view.setLayoutParams(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onBannerAdLoadedFor(ActMain instance, String eventName) {
        try {
            // Records the mediation adapter name, shows the banner on the UI thread, then logs its
            // size in dp with the screen height in dp.
            instance.bannerMediationName = instance.bannerAdView.getResponseInfo().getMediationAdapterClassName();
            instance.runOnUiThread(new ShowBannerRunnable(instance));
            try {
                int bannerWidth = instance.bannerAdView.getAdSize().getWidth();
                int bannerHeight = instance.bannerAdView.getAdSize().getHeight();
                AnalyticsEvents.logBannerAdLoaded(instance.analyticsTracker, eventName, bannerWidth, bannerHeight,
                        instance.screenHeightDp, instance.bannerMediationName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logRewardAdErrorFor(ActMain instance, int code, String message, String type) {
        try {
            // Reports a rewarded ad load failure with its code, message and ad type. Tracking
            // errors are only printed.
            AnalyticsEvents.logRewardAdLoadFailed(instance.analyticsTracker, code, message, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logAdError(ActMain instance, int code, String message, String type) {
        try {
            // Same reporting for interstitial load failures, under the full-screen ad event.
            AnalyticsEvents.logFullAdLoadFailed(instance.analyticsTracker, code, message, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts down once for 2000 ms, with the tick interval equal to the duration, so only onFinish
     * matters. It is recreated on each control interaction.
     */
    public class HideControlsTimer extends CountDownTimer {
        public boolean cancelled = false;

        public HideControlsTimer() {
            super(2000L, 2000L);
        }

        @Override
        public void onFinish() {
            // A timer cancelled by restartHideControlsTimer returns before any fade. The fade is
            // also skipped while the capture layout is visible.
            if (cancelled) {
                return;
            }
            if (isCaptureViewsVisibleFor(ActMain.this)) {
                return;
            }
            try {
                AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
                animation.setDuration(500L);
                // fillAfter keeps the controls transparent after the 500 ms fade until
                // setControlsVisible clears the animation or fades them in.
                animation.setFillAfter(true);
                mLayoutRootControlViews.startAnimation(animation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }
}

/*
 * Fills ActMain's thirty-one view fields from a layout and empties them again. The constructor
 * resolves each field by id under source: the camera preview, seek bars and toggles, drawer and
 * navigation, capture buttons, ad banners and the exit-confirm panels. unbind later nulls exactly
 * the same set. The binding has to exist before ActMain touches any of these fields, and it can be
 * unbound only once.
 */
package velnetra.app.mirror.view.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import velnetra.app.mirror.R;
import velnetra.app.mirror.view.widget.VerticalSeekBar;

public class ActMain_ViewBinding implements Unbinder {
  public ActMain target;

  /**
   * All these ids must exist in the layout passed as source. Every lookup is required, so a
   * missing id, or a view that is not the named class, throws IllegalStateException naming the
   * field.
   */
  public ActMain_ViewBinding(ActMain target, View source) {
    this.target = target;

    target.mFramePreview = Utils.findRequiredViewAsType(source, R.id.frame_camera_preview, "field 'mFramePreview'", FrameLayout.class);
    target.mSeekBarBrightness = Utils.findRequiredViewAsType(source, R.id.seekBarBrightness, "field 'mSeekBarBrightness'", AppCompatSeekBar.class);
    // The cast is to the app's own VerticalSeekBar, so the element with id seekBarZoom must be
    // that widget and not a plain seek bar.
    target.mSeekBarZoom = Utils.findRequiredViewAsType(source, R.id.seekBarZoom, "field 'mSeekBarZoom'", VerticalSeekBar.class);
    target.mBtnMenu = Utils.findRequiredViewAsType(source, R.id.btnMenu, "field 'mBtnMenu'", ImageButton.class);
    target.mToggleButtonLight = Utils.findRequiredViewAsType(source, R.id.toggleLight, "field 'mToggleButtonLight'", ToggleButton.class);
    target.mToggleButtonFlash = Utils.findRequiredViewAsType(source, R.id.toggleFlash, "field 'mToggleButtonFlash'", ToggleButton.class);
    target.mLayoutRootLightBg = Utils.findRequiredViewAsType(source, R.id.layoutRootLightBg, "field 'mLayoutRootLightBg'", ViewGroup.class);
    target.mImgMirrorFrame = Utils.findRequiredViewAsType(source, R.id.imgMirrorFrame, "field 'mImgMirrorFrame'", ImageView.class);
    // nav_view must be a NavigationView and drawer_layout a DrawerLayout, or binding throws.
    target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'mNavigationView'", NavigationView.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mBtnCamera = Utils.findRequiredViewAsType(source, R.id.btnCamera, "field 'mBtnCamera'", ImageButton.class);
    target.mBtnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'mBtnCancel'", ImageButton.class);
    target.mBtnShare = Utils.findRequiredViewAsType(source, R.id.btnShare, "field 'mBtnShare'", ImageButton.class);
    target.mBtnSaveToPhone = Utils.findRequiredViewAsType(source, R.id.btnSaveToPhone, "field 'mBtnSaveToPhone'", ImageButton.class);
    target.mLayoutRootCaptureViews = Utils.findRequiredViewAsType(source, R.id.layout_root_control_views_capture, "field 'mLayoutRootCaptureViews'", ViewGroup.class);
    target.mLayoutRootControlViews = Utils.findRequiredViewAsType(source, R.id.layout_root_control_views, "field 'mLayoutRootControlViews'", ViewGroup.class);
    target.mLayoutRootProgress = Utils.findRequiredViewAsType(source, R.id.layoutRootProgress, "field 'mLayoutRootProgress'", ViewGroup.class);
    target.mLayoutNotGrantCameraMessage = Utils.findRequiredViewAsType(source, R.id.layoutNotGrantCameraMessage, "field 'mLayoutNotGrantCameraMessage'", ViewGroup.class);
    target.mLayoutRootActivity = Utils.findRequiredViewAsType(source, R.id.layout_root_activity, "field 'mLayoutRootActivity'", ViewGroup.class);
    target.mBtnShowAds = Utils.findRequiredViewAsType(source, R.id.btnShowAds, "field 'mBtnShowAds'", ImageButton.class);
    target.mLayoutAdBannerAdmob = Utils.findRequiredViewAsType(source, R.id.layoutAdBannerAdmob, "field 'mLayoutAdBannerAdmob'", LinearLayout.class);
    target.mBtnCloseBannerAd = Utils.findRequiredViewAsType(source, R.id.btnCloseBannerAd, "field 'mBtnCloseBannerAd'", ImageButton.class);
    target.mLayoutAdBannerAdmobRoot = Utils.findRequiredViewAsType(source, R.id.layoutAdBannerAdmobRoot, "field 'mLayoutAdBannerAdmobRoot'", LinearLayout.class);
    target.mLayoutAdBannerInGrantCameraPermission = Utils.findRequiredViewAsType(source, R.id.layoutAdBannerInGrantCameraPermission, "field 'mLayoutAdBannerInGrantCameraPermission'", FrameLayout.class);
    // The view at bannerAdmobGrantCameraPermission must be a Google Mobile Ads AdView for this
    // typed lookup to succeed.
    target.mBannerAdmobGrantCameraPermission = Utils.findRequiredViewAsType(source, R.id.bannerAdmobGrantCameraPermission, "field 'mBannerAdmobGrantCameraPermission'", AdView.class);
    // These two lookups pass no class, so any View type is accepted; only the presence of
    // layoutBgWaitingMessage and layoutBgThankYou is checked.
    target.mBgWaitingMessage = Utils.findRequiredView(source, R.id.layoutBgWaitingMessage, "field 'mBgWaitingMessage'");
    target.mBgThankYou = Utils.findRequiredView(source, R.id.layoutBgThankYou, "field 'mBgThankYou'");
    target.mLayoutConfirmExitRoot = Utils.findRequiredViewAsType(source, R.id.layoutConfirmExitRoot, "field 'mLayoutConfirmExitRoot'", ViewGroup.class);
    target.mLayoutConfirmExitAnimationContent = Utils.findRequiredViewAsType(source, R.id.layoutConfirmExitAnimationContent, "field 'mLayoutConfirmExitAnimationContent'", ViewGroup.class);
    target.mBtnExitApp = Utils.findRequiredViewAsType(source, R.id.btnExitApp, "field 'mBtnExitApp'", Button.class);
    // The layout id fl_adplaceholder does not follow the field name. Renaming either side means
    // updating this lookup.
    target.mLayoutNativeAdConfirmExit = Utils.findRequiredViewAsType(source, R.id.fl_adplaceholder, "field 'mLayoutNativeAdConfirmExit'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ActMain target = this.target;
    // A second unbind call throws here instead of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's own reference is cleared before the fields; the local copy is still used to
    // reach them.
    this.target = null;

    // Each field bound above is nulled so the activity stops holding its views. A field bound in
    // the constructor but left out here would keep its view.
    target.mFramePreview = null;
    target.mSeekBarBrightness = null;
    target.mSeekBarZoom = null;
    target.mBtnMenu = null;
    target.mToggleButtonLight = null;
    target.mToggleButtonFlash = null;
    target.mLayoutRootLightBg = null;
    target.mImgMirrorFrame = null;
    target.mNavigationView = null;
    target.mDrawerLayout = null;
    target.mBtnCamera = null;
    target.mBtnCancel = null;
    target.mBtnShare = null;
    target.mBtnSaveToPhone = null;
    target.mLayoutRootCaptureViews = null;
    target.mLayoutRootControlViews = null;
    target.mLayoutRootProgress = null;
    target.mLayoutNotGrantCameraMessage = null;
    target.mLayoutRootActivity = null;
    target.mBtnShowAds = null;
    target.mLayoutAdBannerAdmob = null;
    target.mBtnCloseBannerAd = null;
    target.mLayoutAdBannerAdmobRoot = null;
    target.mLayoutAdBannerInGrantCameraPermission = null;
    target.mBannerAdmobGrantCameraPermission = null;
    target.mBgWaitingMessage = null;
    target.mBgThankYou = null;
    target.mLayoutConfirmExitRoot = null;
    target.mLayoutConfirmExitAnimationContent = null;
    target.mBtnExitApp = null;
    target.mLayoutNativeAdConfirmExit = null;
  }
}

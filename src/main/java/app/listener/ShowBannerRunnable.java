/*
 * When run, shows the button that closes the banner ad and hides the navigation header's app info
 * view; exceptions are printed.
 */
package app.listener;

import android.view.View;

import velnetra.app.mirror.view.activity.ActMain;

public class ShowBannerRunnable implements Runnable {

    public final ActMain activity;

    public ShowBannerRunnable(ActMain activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.mBtnCloseBannerAd.setVisibility(View.VISIBLE);
            activity.navHeaderAppInfo.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

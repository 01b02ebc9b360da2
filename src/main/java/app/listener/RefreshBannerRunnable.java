/*
 * Wraps ActMain's static banner refresh in a Runnable so it can be posted. It keeps a reference to
 * the activity for as long as a post is pending.
 */
package app.listener;

import velnetra.app.mirror.view.activity.ActMain;

public class RefreshBannerRunnable implements Runnable {

    public final ActMain activity;

    public RefreshBannerRunnable(ActMain activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Posted task that refreshes the banner ad each time it runs.
        ActMain.refreshBannerAdFor(activity);
    }
}

/*
 * Hides the main activity's progress overlay, reached through the ShareImageTask it was built
 * with, which posts it after sharing.
 */
package app.listener;

import android.view.View;

public class HideProgressRunnable implements Runnable {

    public final ShareImageTask task;

    public HideProgressRunnable(ShareImageTask shareImageTask) {
        this.task = shareImageTask;
    }

    @Override
    public void run() {
        task.activity.mLayoutRootProgress.setVisibility(View.GONE);
    }

}

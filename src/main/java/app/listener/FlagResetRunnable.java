/*
 * When run, sets the main activity's processingFrame flag to true and touches nothing else.
 */
package app.listener;

import velnetra.app.mirror.view.activity.ActMain;

public class FlagResetRunnable implements Runnable {

    public final ActMain activity;

    public FlagResetRunnable(ActMain activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.processingFrame = true;
    }
}

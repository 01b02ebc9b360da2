/*
 * Runs the delayed re-show that AdShowCallback posts, calling showAd again with the same activity
 * and continue callback.
 */
package app.openad;

public class RetryShowTask implements Runnable {
    public final AdShowCallback showCallback;

    public RetryShowTask(AdShowCallback showCallback) {
        this.showCallback = showCallback;
    }

    @Override
    public void run() {
        showCallback.manager.showAd(showCallback.activity, showCallback.continueCallback);
    }
}

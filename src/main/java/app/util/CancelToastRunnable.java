/*
 * Runnable that cancels whichever toast the given ToastHelper holds when it runs.
 */
package app.util;

public class CancelToastRunnable implements Runnable {
    public final ToastHelper toastHelper;

    public CancelToastRunnable(ToastHelper toastHelper) {
        this.toastHelper = toastHelper;
    }

    @Override
    public void run() {
        toastHelper.toast.cancel();
    }
}

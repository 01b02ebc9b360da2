/*
 * Clears the shared ClickBlocker flag when run, printing any exception instead of throwing it.
 */
package app.util;

public class UnblockClickRunnable implements Runnable {

    @Override
    public void run() {
        try {
            ClickBlocker.getInstance().setBlocked(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

/*
 * Runnable that clears the shared ClickBlocker flag. It keeps the delay it was built with as a
 * public field.
 */
package app.util;

public class UnblockClickTask implements Runnable {

    public final int delayMs;

    public UnblockClickTask(int delayMs) {
        this.delayMs = delayMs;
    }

    @Override
    public void run() {
        try {
            // Clears the shared click block whatever delayMs holds.
            ClickBlocker.getInstance().setBlocked(false);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

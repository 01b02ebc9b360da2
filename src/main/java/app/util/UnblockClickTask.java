package app.util;

public class UnblockClickTask implements Runnable {

    public final int value;

    public UnblockClickTask(int value) {
        this.value = value;
    }

    @Override
    public void run() {
        try {
            // Clears the shared click block whatever value holds.
            ClickBlocker.getInstance().setBlocked(false);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

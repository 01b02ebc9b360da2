/*
 * Process-wide click-block flag behind a lazily created singleton. The flag is static, so every
 * instance reads and writes the same value.
 */
package app.util;

public class ClickBlocker {

    public static ClickBlocker instance;
    public static boolean blocked = false;

    public static ClickBlocker getInstance() {
        if (instance == null) {
            instance = new ClickBlocker();
        }
        return instance;
    }

    public synchronized boolean isBlocked() {
        return blocked;
    }

    public synchronized void setBlocked(boolean blocked) {
        ClickBlocker.blocked = blocked;
    }
}

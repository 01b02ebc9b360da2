package app.listener;

import velnetra.app.mirror.view.activity.ActDonate;

/**
 * Refreshes the donate state when run. Built with enabled false, it does nothing.
 */
public class DonateUpdateRunnable implements Runnable {

    public final ActDonate donate;
    public final boolean enabled;

    public DonateUpdateRunnable(ActDonate donate, boolean enabled) {
        this.donate = donate;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        if (enabled) {
            ActDonate.updateDonateState(donate);
        }
    }

}

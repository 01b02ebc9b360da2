/*
 * Runnable that shows the pending-payment message through the billing activity, with false as the
 * second showMessage argument.
 */
package app.listener;

import velnetra.app.mirror.R;
import velnetra.app.mirror.view.activity.ActDonateNewBilling;

public class DonatePendingMessage implements Runnable {

    public final ActDonateNewBilling billing;

    public DonatePendingMessage(ActDonateNewBilling billing) {
        this.billing = billing;
    }

    @Override
    public void run() {
        billing.showMessage(
                billing.getString(R.string.msg_pending_payment),
                false
        );
    }

}

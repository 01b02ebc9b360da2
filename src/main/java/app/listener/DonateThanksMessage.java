/*
 * Runnable that shows the post-donation thanks message through the billing activity, with true as
 * the second showMessage argument.
 */
package app.listener;

import velnetra.app.mirror.R;
import velnetra.app.mirror.view.activity.ActDonateNewBilling;

public class DonateThanksMessage implements Runnable {

    public final ActDonateNewBilling billing;

    public DonateThanksMessage(ActDonateNewBilling billing) {
        this.billing = billing;
    }

    @Override
    public void run() {
        billing.showMessage(
                billing.getString(R.string.msg_thanks_after_donated),
                true
        );
    }

}

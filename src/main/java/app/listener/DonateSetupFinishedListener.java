package app.listener;

import velnetra.app.mirror.view.activity.ActDonateNewBilling;

public class DonateSetupFinishedListener implements e.a.a.a.e_2 {

    public final ActDonateNewBilling billing;

    public DonateSetupFinishedListener(ActDonateNewBilling billing) {
        this.billing = billing;
    }

    @Override
    public void a(e.a.a.a.g_2 billingResult) {
        // Only a equal to 0 counts as success. Any other value shows b to the user as the error
        // text.
        if (billingResult.a == 0) {
            // The BillingClient is ready. You can query purchases here.
            ActDonateNewBilling.queryPurchasesAndSkus(billing);
        } else {
            // Problem in billing client setup
            final String result = billingResult.b;
            billing.showError("Problem setting up in-app billing: " + result);
        }
    }

}

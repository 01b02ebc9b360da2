package app.listener;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import velnetra.app.mirror.view.activity.ActDonateNewBilling;

public class DonateSetupFinishedListener implements BillingClientStateListener {

    public final ActDonateNewBilling billing;

    public DonateSetupFinishedListener(ActDonateNewBilling billing) {
        this.billing = billing;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Only response code 0 counts as success. Any other value shows the debug message to the
        // user as the error text.
        if (billingResult.getResponseCode() == 0) {
            // The BillingClient is ready. You can query purchases here.
            ActDonateNewBilling.queryPurchasesAndSkuDetails(billing);
        } else {
            // Problem in billing client setup
            final String result = billingResult.getDebugMessage();
            billing.showError("Problem setting up in-app billing: " + result);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {}

}

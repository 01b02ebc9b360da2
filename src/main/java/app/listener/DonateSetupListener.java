package app.listener;

import android.content.IntentFilter;

import app.billing.BillingHelper;
import app.billing.LegacyBillingResult;
import app.billing.PurchaseUpdateReceiver;
import velnetra.app.mirror.view.activity.ActDonate;

/**
 * Legacy billing setup callback for the donate screen. On success it registers for purchase
 * broadcasts, then queries inventory.
 */
public class DonateSetupListener implements BillingHelper.LegacyBillingSetupListener {

    public final ActDonate donate;

    public DonateSetupListener(ActDonate donate) {
        this.donate = donate;
    }

    @Override
    public void onSetupFinished(LegacyBillingResult result) {
        if (!result.isSuccess()) {
            // Oh noes, there was a problem.
            donate.showError("Problem setting up in-app billing: " + result);
            return;
        }

        // Have we been disposed of in the meantime? If so, quit.
        if (donate.billingHelper == null){
            return;
        }

        // Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
        donate.purchaseReceiver = new PurchaseUpdateReceiver(donate);
        IntentFilter updateFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        // Registered before the query, so purchase updates that arrive during it are delivered.
        donate.registerReceiver(donate.purchaseReceiver, updateFilter);
        try {
            donate.billingHelper.queryInventoryAsync(donate.inventoryListener);
        } catch (BillingHelper.AsyncOperationException e) {
            // The helper runs one async operation at a time. A busy helper shows this error
            // instead of queuing.
            donate.showError("Error querying inventory. Another async operation in progress.");
        }
    }

}

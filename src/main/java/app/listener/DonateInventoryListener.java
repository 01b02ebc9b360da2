package app.listener;

import android.text.TextUtils;

import java.util.List;
import velnetra.app.mirror.view.activity.ActDonateNewBilling;

/**
 * Handles the purchase list. It acknowledges unacknowledged purchases, records each owned SKU,
 * then refreshes the buttons.
 */
public class DonateInventoryListener implements e.a.a.a.i_2 {

    public final ActDonateNewBilling billing;

    public DonateInventoryListener(ActDonateNewBilling billing) {
        this.billing = billing;
    }

    @Override
    public void a(e.a.a.a.g_2 billingResult, List<e.a.a.a.h_2> list) {
        if (billingResult.a == 0) {
            for (e.a.a.a.h_2 purchase : list) {
                try {
                    // Only the first SKU of each purchase is used. An empty SKU list throws, and
                    // only this purchase is skipped.
                    final String sku = purchase.a().get(0);
                    purchase.b();
                    // Purchase state 1: purchased
                    if (!TextUtils.isEmpty(sku) && purchase.b() == 1) {
                        // A missing acknowledged field counts as acknowledged, so the SKU is added
                        // without an acknowledge call.
                        final boolean acknowledged = purchase.c.optBoolean("acknowledged", true);
                        if (!acknowledged) {
                            // Grant entitlement to the user.
                            // Acknowledge the purchase if it hasn't already been acknowledged.
                            String purchaseToken = purchase.c();
                            if (purchaseToken == null){
                                throw new IllegalArgumentException("Purchase token must be set");
                            }
                            e.a.a.a.a acknowledgeParams = new e.a.a.a.a();
                            acknowledgeParams.a = purchaseToken;
                            billing.billingClient.a(acknowledgeParams, new e.a.a.a.b_2() {
                                @Override
                                public void a(e.a.a.a.g_2 billingResult) {
                                    // Purchase acknowledged
                                    if (billingResult.a == 0) {
                                        // The SKU is recorded only after a successful acknowledge.
                                        // That result arrives asynchronously, possibly after the
                                        // button refresh below has run.
                                        ActDonateNewBilling.addSkuFromBilling(billing, sku);
                                    }
                                }
                            });
                        } else {
                            // Already acknowledged
                            ActDonateNewBilling.addSkuFromBilling(billing, sku);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs on the UI thread with whatever purchasedSkus holds at this point.
            billing.runOnUiThread(new DonateOwnedItemsUpdater(billing, billing.purchasedSkus));
        }

        if (billingResult.a != 0) {
            String result = billingResult.b;
            billing.showError("Failed to query inventory: " + result);
        }
    }

}

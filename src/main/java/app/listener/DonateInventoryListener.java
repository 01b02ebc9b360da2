/*
 * Handles the result of a purchases query for the donation screen. On response code 0 it walks
 * each purchase, acknowledges any purchased one not yet acknowledged, and records its SKU through
 * the activity, either in the acknowledge callback or at once if the purchase was already
 * acknowledged. It then posts DonateOwnedItemsUpdater to the UI thread to mark owned buttons. Any
 * other response code shows the debug message as an error. A SKU that needs acknowledging is
 * recorded only when its acknowledge response arrives.
 */
package app.listener;

import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;
import velnetra.app.mirror.view.activity.ActDonateNewBilling;

public class DonateInventoryListener implements PurchasesResponseListener {

    public final ActDonateNewBilling billing;

    public DonateInventoryListener(ActDonateNewBilling billing) {
        this.billing = billing;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        // The purchase list is walked only when the query succeeded.
        if (billingResult.getResponseCode() == 0) {
            for (Purchase purchase : list) {
                try {
                    // Only the first SKU of each purchase is used. A purchase with an empty SKU
                    // list throws here, and the catch below skips just that purchase.
                    final String sku = purchase.getSkus().get(0);
                    purchase.getPurchaseState();
                    // Purchase state 1: purchased
                    if (!TextUtils.isEmpty(sku) && purchase.getPurchaseState() == 1) {
                        final boolean acknowledged = purchase.isAcknowledged();
                        if (!acknowledged) {
                            // Grant entitlement to the user.
                            // Acknowledge the purchase if it hasn't already been acknowledged.
                            String purchaseToken = purchase.getPurchaseToken();
                            // A null token throws into the per-purchase catch, so this purchase is
                            // skipped and the loop goes on.
                            if (purchaseToken == null){
                                throw new IllegalArgumentException("Purchase token must be set");
                            }
                            AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchaseToken).build();
                            // The SKU is recorded only if the acknowledgement also returns code 0.
                            // A failed acknowledgement leaves the SKU unrecorded.
                            billing.mBillingClient.acknowledgePurchase(acknowledgeParams, new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                    // Purchase acknowledged
                                    if (billingResult.getResponseCode() == 0) {
                                        ActDonateNewBilling.recordPurchasedSku(billing, sku);
                                    }
                                }
                            });
                        } else {
                            // Already acknowledged
                            ActDonateNewBilling.recordPurchasedSku(billing, sku);
                        }
                    }
                } catch (Exception e) {
                    // Each purchase has its own try, so one bad purchase does not stop the others
                    // from being handled.
                    e.printStackTrace();
                }
            }
            // Runs on the UI thread with whatever mPurchasedSkus holds at this point.
            billing.runOnUiThread(new DonateOwnedItemsUpdater(billing, billing.mPurchasedSkus));
        }

        // The response code is read again rather than using an else. Exactly one of the two
        // branches runs for any code.
        if (billingResult.getResponseCode() != 0) {
            String result = billingResult.getDebugMessage();
            billing.showError("Failed to query inventory: " + result);
        }
    }

}

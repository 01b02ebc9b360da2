/*
 * Stores the SKU details returned by a details query on the billing activity's mSkuDetailsList
 * field.
 */
package app.listener;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

import velnetra.app.mirror.view.activity.ActDonateNewBilling;

public class DonateSkuDetailsListener implements SkuDetailsResponseListener {

    public final ActDonateNewBilling billing;

    public DonateSkuDetailsListener(ActDonateNewBilling billing) {
        this.billing = billing;
    }

    /**
     * The response code is not consulted. A null list keeps the earlier value, and any non-null
     * list, even an empty one, replaces it.
     */
    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        // Keep the retrieved details only if the response has them
        if (skuDetailsList != null) {
            billing.mSkuDetailsList = skuDetailsList;
        }
    }

}

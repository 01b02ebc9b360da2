package app.listener;

import java.util.List;

import velnetra.app.mirror.view.activity.ActDonateNewBilling;

/**
 * Stores SKU details without checking the result code. A null list keeps the details stored
 * earlier.
 */
public class DonateSkuDetailsListener implements e.a.a.a.n {

    public final ActDonateNewBilling billing;

    public DonateSkuDetailsListener(ActDonateNewBilling billing) {
        this.billing = billing;
    }

    @Override
    public void a(e.a.a.a.g_2 billingResult, List<e.a.a.a.l_2> skuDetailsList) {
        String message = "ActDonate_log get list sku from server skuDetailsList: " + skuDetailsList;
        // Keep the retrieved details only if the response has them
        if (skuDetailsList != null) {
            billing.skuDetailsList = skuDetailsList;
        }
    }

}

/*
 * Marks donation buttons as owned on the UI thread. For each SKU in the list it matches one of
 * four product ids, makes the matching button unclickable and gives it the owned background color.
 * SKUs that match none of them are ignored, and a null list does nothing.
 */
package app.listener;

import java.util.List;

import velnetra.app.mirror.R;
import velnetra.app.mirror.view.activity.ActDonateNewBilling;

public class DonateOwnedItemsUpdater implements Runnable {

    public final ActDonateNewBilling billing;
    /**
     * Raw list that is read as a list of Strings in run.
     */
    public final List ownedSkus;

    public DonateOwnedItemsUpdater(ActDonateNewBilling billing, List ownedSkus) {
        this.billing = billing;
        this.ownedSkus = ownedSkus;
    }

    @Override
    public void run() {
        try {
            if (ownedSkus != null) {
                // Unchecked cast. A non-String element throws ClassCastException, which the outer
                // catch handles, so the SKUs after it are not processed.
                for (String sku : (List<String>) ownedSkus) {
                    // A null element makes this switch throw NullPointerException, which also ends
                    // the loop through the outer catch.
                    switch (sku) {
                        case "cho_tao_10":
                            billing.mBtnDonateDinner.setClickable(false);
                            billing.mBtnDonateDinner.setBackgroundColor(billing.getResources().getColor(R.color.bg_donate_item_own));
                            break;
                        case "cho_tao_2_coffee":
                            billing.mBtnDonateCoffee.setClickable(false);
                            billing.mBtnDonateCoffee.setBackgroundColor(billing.getResources().getColor(R.color.bg_donate_item_own));
                            break;
                        case "cho_tao_4":
                            billing.mBtnDonateToast.setClickable(false);
                            billing.mBtnDonateToast.setBackgroundColor(billing.getResources().getColor(R.color.bg_donate_item_own));
                            break;
                        case "cho_tao_7":
                            billing.mBtnDonatePizza.setClickable(false);
                            billing.mBtnDonatePizza.setBackgroundColor(billing.getResources().getColor(R.color.bg_donate_item_own));
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

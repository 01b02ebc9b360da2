/*
 * Runs a donation screen that sells in-app products through the Play Billing client. onCreate
 * restores the purchase state from GeneralPrefs and from a "###"-separated saved sku string, binds
 * the views, starts the billing connection and logs a Mixpanel screen event. A tap on a donate
 * item picks a sku id, uses cached SkuDetails or queries them first, and then launches the billing
 * flow. The result comes back in onPurchasesUpdated, which acknowledges a new purchase before
 * handlePurchaseSucceeded saves the sku, shows thanks and logs it; failures go to
 * handlePurchaseFailed. The static helpers take the activity as a parameter so that listener
 * classes can call into it.
 */
package velnetra.app.mirror.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import common.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import velnetra.app.mirror.R;
import velnetra.app.mirror.app.MyApp;

import app.analytics.AnalyticsEvents;
import app.listener.DonateInventoryListener;
import app.listener.DonatePendingMessage;
import app.listener.DonateSetupFinishedListener;
import app.listener.DonateSkuDetailsListener;
import app.listener.DonateThanksMessage;
import app.util.GeneralPrefs;

import org.json.JSONObject;

/**
 * Registered as the billing client's PurchasesUpdatedListener in onCreate, so every purchase
 * result arrives in onPurchasesUpdated; also the click listener for the cancel button and all four
 * donate items.
 */
public class ActDonateNewBilling extends AppCompatActivity implements PurchasesUpdatedListener, View.OnClickListener {
    /**
     * Value written to GeneralPrefs and to MyApp.noAdsPurchased once any purchase succeeds.
     */
    private static final boolean DEFAULT_IS_BUY_DISPLAY_AD_MODE = true;

    @BindView(R.id.donatItemCoffee)
    public ViewGroup mBtnDonateCoffee;
    @BindView(R.id.donatItemToast)
    public ViewGroup mBtnDonateToast;
    @BindView(R.id.donatItemPizza)
    public ViewGroup mBtnDonatePizza;
    @BindView(R.id.donatItemDinner)
    public ViewGroup mBtnDonateDinner;
    @BindView(R.id.btnCancel)
    public View mBtnCancel;
    @BindView(R.id.imgDonateIcon)
    public ImageView mImgDonateIcon;

    /**
     * Built once per instance from getDemoSkuList; the fixed-size list from Arrays.asList is
     * copied into an ArrayList before each sku details query.
     */
    public List<String> mSkuIds = Arrays.asList(getDemoSkuList());
    /**
     * Read once in onCreate and not changed by the code here; savePurchasedSku writes the no-ads
     * flag only while it is false.
     */
    public boolean mIsPurchased;
    public BillingClient mBillingClient;
    /**
     * Stays null until a sku details query succeeds, and findSkuDetails returns null while it is
     * null.
     */
    public List<SkuDetails> mSkuDetailsList; // sku details queried from the server
    /**
     * In-memory copy of the saved purchased skus; savePurchasedSku adds only non-empty skus not
     * already present.
     */
    public List<String> mPurchasedSkus;
    /**
     * Stays null if getInstance throws; the analytics calls that use it sit in try blocks.
     */
    public MixpanelAPI mMixpanel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_donate_new_billing);
        mIsPurchased = GeneralPrefs.isPurchasedNoAds(this);
        // For example, "a###b" gives ["a","b"]. Empty pieces, such as those from doubled
        // separators, are skipped by the isEmpty check below.
        final String[] savedPurchasedSkuArray = getSavedPurchasedSkuArray().split("###");
        mPurchasedSkus = new ArrayList<>();
        for (String purchased : savedPurchasedSkuArray) {
            if (!TextUtils.isEmpty(purchased))
                mPurchasedSkus.add(purchased);
        }
        mPurchasedSkus.size();
        // Binding must run before setClickListeners, which dereferences the bound views.
        ButterKnife.bind(this);
        setClickListeners();

        // Establish connection to billing client
        try {
            // If building or connecting throws, mBillingClient may stay null. A later click then
            // fails inside onDonateItemButtonClicked's try and shows the generic error dialog
            // instead of crashing.
            mBillingClient = BillingClient.newBuilder(this)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();
            // The connection is asynchronous; its outcome goes to DonateSetupFinishedListener, not
            // to this method.
            mBillingClient.startConnection(new DonateSetupFinishedListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Track the donate screen together with the purchase state
        try {
            mMixpanel = MixpanelAPI.getInstance(this, getString(R.string.mixpanel_token), true);
            try {
                JSONObject properties = new JSONObject();
                properties.put("_IsPurchased", mIsPurchased);
                properties.put("_ListPurchasedSku", mPurchasedSkus);
                // The event is sent only when the user has not opted out of tracking.
                if (!mMixpanel.hasOptedOutTracking()) {
                    mMixpanel.track("ScreenDonate", properties);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Reads the locally saved purchased sku list
    private String getSavedPurchasedSkuArray() {
        String listSkuPurchased;
        // Returns "" when nothing has been saved under this key, which the split in onCreate turns
        // into an empty list.
        listSkuPurchased = AnalyticsEvents.getString(this, "KEY_LIST_OF_SKU_PURCHASED", "");
        return listSkuPurchased;
    }

    private void setClickListeners() {
        mBtnCancel.setOnClickListener(this);
        mBtnDonateCoffee.setOnClickListener(this);
        mBtnDonateToast.setOnClickListener(this);
        mBtnDonatePizza.setOnClickListener(this);
        mBtnDonateDinner.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks that ImageUtils.isFastClick reports are dropped.
        if (ImageUtils.isFastClick(v)) {
            return;
        }
        // Cancel only finishes; the four donate items share one handler that tells them apart by
        // id.
        switch (v.getId()) {
            case R.id.btnCancel:
                finish();
                break;
            case R.id.donatItemCoffee:
            case R.id.donatItemToast:
            case R.id.donatItemPizza:
            case R.id.donatItemDinner:
                onDonateItemButtonClicked(v);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the static dialog reference in ImageUtils so it does not keep pointing into this
        // activity.
        ImageUtils.activeDialog = null;
    }

    /**
     * Maps the button id to a sku. Any other id yields "empty", which matches no queried sku, so
     * the query below runs but no flow is launched.
     */
    public void onDonateItemButtonClicked(View donateItemButton) {
        String skuToPurchase;
        switch (donateItemButton.getId()) {
            case R.id.donatItemCoffee:
                skuToPurchase = "cho_tao_2_coffee";
                break;
            case R.id.donatItemToast:
                skuToPurchase = "cho_tao_4";
                break;
            case R.id.donatItemPizza:
                skuToPurchase = "cho_tao_7";
                break;
            case R.id.donatItemDinner:
                skuToPurchase = "cho_tao_10";
                break;
            default:
                skuToPurchase = "empty";
                break;
        }
        try {
            // With a cached result, the purchase flow starts at once, without another server
            // query.
            final SkuDetails skuDetails = findSkuDetails(skuToPurchase);
            if (skuDetails != null) {
                launchPurchaseFlow(skuDetails);
            } else {
                // Get the list of available SKUs to purchase
                ArrayList<String> skuList = new ArrayList<>(mSkuIds);

                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(skuList)
                        .setType(BillingClient.SkuType.INAPP)
                        .build();

                // skuToPurchase is assigned in several branches, so it is not effectively final;
                // the anonymous listener can only capture this final copy.
                final String finalSkuToPurchase = skuToPurchase;
                // Query the sku details, then start the purchase
                mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        String log = "ActDonate_log get list sku from server skuDetailsList: " + skuDetailsList;
                        // The error dialog appears whenever the list is null or empty, whatever
                        // the response code is.
                        if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                            showError(getString(R.string.msg_something_went_wrong));
                        }
                        // The cache is replaced only on OK with a non-null list. If the server did
                        // not return the clicked sku, findSkuDetails gives null and nothing is
                        // launched.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                            // Keep a reference to the SkuDetails objects
                            mSkuDetailsList = skuDetailsList;
                            // Start purchase flow through BillingClient
                            final SkuDetails skuDetails = findSkuDetails(finalSkuToPurchase);
                            if (skuDetails != null)
                                launchPurchaseFlow(skuDetails);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError(getString(R.string.msg_something_went_wrong));
        }
    }

    /**
     * Starts the purchase flow through BillingClient.
     */
    public final void launchPurchaseFlow(SkuDetails skuDetails) {
        try {
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();
            // The return value is not used here; the purchase outcome arrives asynchronously in
            // onPurchasesUpdated.
            mBillingClient.launchBillingFlow(ActDonateNewBilling.this, billingFlowParams);
        } catch (Exception e) {
            e.printStackTrace();
            showError(getString(R.string.msg_something_went_wrong));
        }
    }

    public void showError(String message) {
        // Error dialogs never finish the activity, because they pass false.
        showMessage("Error: " + message, false);
    }

    /**
     * Shows msg in an ImageUtils dialog. With finishActAfterClickOk the dialog's runnable closes this
     * activity.
     */
    public void showMessage(String msg, final boolean finishActAfterClickOk) {
        try {
            ImageUtils.showMessageDialog(this, null, msg, null, new Runnable() {
                @Override
                public void run() {
                    try {
                        if (finishActAfterClickOk) {
                            // Goes through finishActivity, which catches any exception thrown by
                            // finish.
                            finishActivity(ActDonateNewBilling.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        String log = " onPurchasesUpdated list: " + list;
        final String debugMessage = billingResult.getDebugMessage();

        // Only the first purchase in the list is examined. An OK response with a null list goes to
        // the failure branch.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            final Purchase purchase = list.get(0);
            // Only PURCHASED and PENDING are acted on; any other state falls through with no
            // message and no logging.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // New purchases must be acknowledged before they are handled as succeeded
                if (!purchase.isAcknowledged()) {
                    String purchasToken = purchase.getPurchaseToken();
                    // A null token stops with IllegalArgumentException before any acknowledge call
                    // is made.
                    if (purchasToken == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                    AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchasToken.toString())
                            .build();
                    // Acknowledgement is asynchronous. On success it reaches
                    // handlePurchaseSucceeded through onPurchaseAcknowledged; on failure it
                    // reaches handlePurchaseFailed with the acknowledge result, so the dialog
                    // shows that result's debug message.
                    mBillingClient.acknowledgePurchase(acknowledgeParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult acknowledgeResult) {
                            if (acknowledgeResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                onPurchaseAcknowledged(ActDonateNewBilling.this, billingResult, list);
                            } else {
                                onPurchaseFailed(ActDonateNewBilling.this, acknowledgeResult, list);
                            }
                        }
                    });
                } else {
                    // A purchase that was already acknowledged counts as succeeded without another
                    // acknowledge call.
                    handlePurchaseSucceeded(list);
                }
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                // Purchase is pending: tell the user and track it
                Purchase purchase1 = list.get(0);
                // Posted through runOnUiThread, which runs it at once when already on the UI
                // thread.
                runOnUiThread(new DonatePendingMessage(this));
                try {
                    AnalyticsEvents.logPendingPayment(mMixpanel, purchase1.getSkus().get(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Reached for any non-OK code, including a user cancel, and for an OK response whose
            // list is null.
            handlePurchaseFailed(billingResult, list);
        }
    }

    public final void handlePurchaseSucceeded(final List<Purchase> list) {
        // Uses the first sku of the first purchase. It is saved before logging, so the logged
        // mPurchasedSkus already includes it unless it was a duplicate.
        final String skuPurchased = list.get(0).getSkus().get(0);
        // Save purchased sku list
        savePurchasedSku(skuPurchased);
        // runOnUiThread keeps the thanks message on the UI thread whichever billing callback led
        // here.
        runOnUiThread(new DonateThanksMessage(this));
        try {
            AnalyticsEvents.logDonated(mMixpanel, list.get(0).getSkus().get(0),
                    mPurchasedSkus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void handlePurchaseFailed(final BillingResult billingResult, final List<Purchase> list) {
        try {
            final int responseCode = billingResult.getResponseCode();
            final String debugMessage = billingResult.getDebugMessage();
            // No error dialog when the user cancelled the purchase
            if (responseCode != BillingClient.BillingResponseCode.USER_CANCELED) {
                showError("Error purchasing: " + debugMessage);
            }
            try {
                // On the failure path the list can be null; the inner catch then skips only the
                // logging, and the dialog has already been shown.
                AnalyticsEvents.logPaymentError(mMixpanel, list.get(0).getSkus().get(0),
                        responseCode,
                        debugMessage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void savePurchasedSku(String skuPurchased) {
        try {
            if (!mIsPurchased) {
                // Save new display ad mode to general prefs
                GeneralPrefs.setPurchasedNoAds(getApplicationContext(), DEFAULT_IS_BUY_DISPLAY_AD_MODE);
                ((MyApp) getApplication()).noAdsPurchased = DEFAULT_IS_BUY_DISPLAY_AD_MODE;
            }
            // Keeps the list free of duplicates: buying the same sku twice in one session records
            // it once.
            if (!TextUtils.isEmpty(skuPurchased) && !mPurchasedSkus.contains(skuPurchased)) {
                AnalyticsEvents.addPurchasedSku(getApplicationContext(), skuPurchased);
                mPurchasedSkus.add(skuPurchased);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ids that onDonateItemButtonClicked uses for the four buttons are among these; all of
     * them are sent in each sku details query.
     */
    private static String[] getDemoSkuList() {
        final String SKU_HEAD = "cho_tao_";
        final String[] donateCurrencyCodes = {
                SKU_HEAD + 1,
                SKU_HEAD + 10,
                SKU_HEAD + 5,
                SKU_HEAD + 2,
                SKU_HEAD + 2 + "_coffee",
                SKU_HEAD + 4,
                SKU_HEAD + 7,
                SKU_HEAD + 10,
                "test_6000_vnd",
                "test_7000_vnd"
        };
        return donateCurrencyCodes;
    }

    @Override
    public void finish() {
        // RESULT_OK is set on every finish, including a finish from the cancel button.
        setResult(RESULT_OK);
        super.finish();
        // Called after super.finish so that this exit animation replaces the default transition.
        overridePendingTransition(R.anim.anim_nothing, R.anim.anim_collapse);
    }

    /**
     * These static entry points take the activity explicitly so that classes outside it can reach
     * its instance methods.
     */
    public static void recordPurchasedSku(ActDonateNewBilling billing, String sku) {
        billing.savePurchasedSku(sku);
    }

    public static void onPurchaseFailed(ActDonateNewBilling billing, BillingResult billingResult, List<Purchase> list) {
        billing.handlePurchaseFailed(billingResult, list);
    }

    /**
     * Queries the owned in-app purchases and the details of all donate skus.
     */
    public static void queryPurchasesAndSkuDetails(ActDonateNewBilling billing) {
        // Needs mBillingClient to be built. If it is null, the first call throws and the catch
        // skips both queries.
        try {
            BillingClient billingClient = billing.mBillingClient;
            QueryPurchasesParams purchasesParams = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.SkuType.INAPP)
                    .build();
            // The owned-purchases query and the sku details query run independently; their results
            // go to two separate listener classes.
            billingClient.queryPurchasesAsync(purchasesParams, new DonateInventoryListener(billing));
            ArrayList<String> skuList = new ArrayList<>(billing.mSkuIds);
            BillingClient billingClient1 = billing.mBillingClient;
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(skuList)
                    .setType(BillingClient.SkuType.INAPP)
                    .build();
            billingClient1.querySkuDetailsAsync(params, new DonateSkuDetailsListener(billing));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onPurchaseAcknowledged(ActDonateNewBilling billing, BillingResult billingResult, List<Purchase> list) {
        billing.handlePurchaseSucceeded(list);
    }

    /**
     * A linear search that returns the first sku match, or null when the cache is unset or lacks
     * the id.
     */
    public final SkuDetails findSkuDetails(String skuId) {
        if (mSkuDetailsList != null) {
            for (SkuDetails skuDetails : mSkuDetailsList) {
                if (skuDetails.getSku().equals(skuId)) {
                    return skuDetails;
                }
            }
        }
        return null;
    }

    public static void finishActivity(ActDonateNewBilling act) {
        try {
            act.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

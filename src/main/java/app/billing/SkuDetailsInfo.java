/*
 * Keeps a billing product's raw details JSON with the productId parsed from it, and toString
 * prints that raw JSON.
 */
package app.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetailsInfo {

    public final String json;
    public final String productId;

    /**
     * Malformed JSON throws JSONException from the JSONObject constructor; a missing productId
     * becomes an empty string through optString.
     */
    public SkuDetailsInfo(String itemType, String jsonSkuDetails) throws JSONException {
        json = jsonSkuDetails;
        JSONObject o = new JSONObject(json);
        productId = o.optString("productId");
        o.optString("type");
        o.optString("price");
        o.optLong("price_amount_micros");
        o.optString("price_currency_code");
        o.optString("title");
        o.optString("description");
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}

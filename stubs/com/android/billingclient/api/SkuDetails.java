// Stand-in for the Play Billing library's SkuDetails: a product's store listing, read from its
// JSON. The stand-in client knows only a product's sku and type, so the other fields read empty.
package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class SkuDetails {

    private final JSONObject json;

    SkuDetails(String sku, String skuType) {
        Map<String, String> fields = new HashMap<>();
        fields.put("productId", sku);
        fields.put("type", skuType);
        json = new JSONObject(fields);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getDescription() {
        return json.optString("description");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public long getPriceAmountMicros() {
        return json.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return json.optString("price_currency_code");
    }

    /**
     * ISO 8601 period such as "P7D"; empty when the product has no trial.
     */
    public String getFreeTrialPeriod() {
        return json.optString("freeTrialPeriod");
    }

    public String getOriginalJson() {
        return json.toString();
    }

    @Override
    public String toString() {
        return "SkuDetails: " + getOriginalJson();
    }
}

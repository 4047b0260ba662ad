/*
 * Stand-in for Google's Play Billing library (the Play store), which can't be had here.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {

    private final String originalJson;
    private final JSONObject json;

    /**
     * The stand-in checks no signatures, so the signature is not kept.
     */
    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.json = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSku() {
        return json.optString("productId");
    }

    /**
     * Reads only the purchaseToken field, unlike Play Billing, which reads the token field first
     * and falls back to purchaseToken.
     */
    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload", "");
    }

    public boolean isAutoRenewing() {
        return json.optBoolean("autoRenewing", false);
    }

    /**
     * A purchase JSON without an acknowledged field counts as not acknowledged in this stub, while
     * Play Billing's Purchase defaults that field to true.
     */
    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged", false);
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    public static class PurchasesResult {

        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        public PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return billingResult.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}

/*
 * Stand-in for Google's Play Billing library (the Play store), which can't be had here.
 */
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "SkuDetails: sku=" + sku + ", type=" + type;
    }
}

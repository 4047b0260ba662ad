/*
 * Stand-in for Google's Play Billing library (the Play store), which can't be had here.
 */
package com.android.billingclient.api;

public class SkuDetails {

    /** The stand-in store has no price list, so every SKU shows this one price. */
    static final String STAND_IN_PRICE = "$0.99";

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

    public String getPrice() {
        return STAND_IN_PRICE;
    }

    @Override
    public String toString() {
        return "SkuDetails: sku=" + sku + ", type=" + type;
    }
}

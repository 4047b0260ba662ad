/*
 * Stand-in for Google's Play Billing library (the Play store), which can't be had here.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {

    private final List<String> skusList;
    private final String type;

    private SkuDetailsParams(List<String> skusList, String type) {
        this.skusList = skusList;
        this.type = type;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    List<String> getSkusList() {
        return skusList;
    }

    String getType() {
        return type;
    }

    public static class Builder {

        private List<String> skusList = new ArrayList<>();
        private String type;

        private Builder() {
        }

        public Builder setSkusList(List<String> skusList) {
            this.skusList = skusList == null ? new ArrayList<String>() : new ArrayList<>(skusList);
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        /**
         * Builds even when no type or SKU list was set, giving a null type or an empty list,
         * whereas Play Billing's build throws IllegalArgumentException if either is missing.
         */
        public SkuDetailsParams build() {
            return new SkuDetailsParams(new ArrayList<>(skusList), type);
        }
    }
}

/*
 * Stand-in for Google's Play Billing library (the Play store), which can't be had here.
 */
package com.android.billingclient.api;

public class BillingFlowParams {

    private final SkuDetails skuDetails;
    private final String accountId;

    private BillingFlowParams(SkuDetails skuDetails, String accountId) {
        this.skuDetails = skuDetails;
        this.accountId = accountId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    SkuDetails getSkuDetails() {
        return skuDetails;
    }

    String getAccountId() {
        return accountId;
    }

    public static class Builder {

        private SkuDetails skuDetails;
        private String accountId;

        private Builder() {
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setAccountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        /**
         * Builds without any checks, so leaving out setSkuDetails gives params holding null,
         * whereas Play Billing's build throws IllegalArgumentException when no SkuDetails was set.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(skuDetails, accountId);
        }
    }
}

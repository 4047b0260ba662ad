/*
 * Stand-in for Google's Play Billing library (the Play store), which can't be had here.
 */
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {

    private final String purchaseToken;

    private AcknowledgePurchaseParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static class Builder {

        private String purchaseToken;

        private Builder() {
        }

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        /** Accepted for the caller's sake; the stand-in store keeps no payload. */
        public Builder setDeveloperPayload(String developerPayload) {
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams(purchaseToken);
        }
    }
}

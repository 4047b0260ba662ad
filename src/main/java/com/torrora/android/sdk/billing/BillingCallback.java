/*
 * Receives the results of Google Play billing setup, product queries, purchases, consumption and
 * history checks; failure methods carry a code or message string.
 */
package com.torrora.android.sdk.billing;

import com.android.billingclient.api.Purchase;

public interface BillingCallback {

    void onSetupSuccess();

    void onSetupFailed(String code);

    void onQueryFailed(String code);

    void onPurchaseSuccess(Purchase purchase, String orderId);

    void onPurchaseFailed(String msg);

    void onPurchaseCancelled();

    void onConsumeFailed(String msg);

    void onPurchaseConsumed(Purchase purchase);

    void onSkuDetailsLoaded();

    void onHistoryPurchaseFound(Purchase purchase);

    void onHistoryConsumeFailed(String msg);
}

package com.torrora.android.sdk.billing;

import com.android.billingclient.api.BillingClient;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The order number of the purchase flow that each billing client runs.
 */
public class BillingOrderHelper {

    private static final Map<BillingClient, String> currentOrders = new WeakHashMap<>();

    public static synchronized void setCurrentOrder(BillingClient billingClient, String orderNum) {
        currentOrders.put(billingClient, orderNum);
    }
}

/*
 * Stand-in for the SDK's internal SdkManager, which can't be had here: it gives the billing code
 * the callbacks QuickGameManager got, has no init data and only logs purchase events under the
 * tag "QuickGameManager".
 */
package com.torrora.android.sdk;

import android.util.Log;

import com.torrora.android.sdk.model.InitData;

public class SdkManager {

    /** When true, GooglePlayHelper skips its pay-success report. */
    public static boolean disablePayReport = false;

    private static SdkManager instance;

    /** Nothing in the stand-in fetches init data, so this stays null. */
    private InitData initData;

    private SdkManager() {
    }

    public static synchronized SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    public InitData getInitData() {
        return initData;
    }

    public void logPurchaseEvent(String eventToken, String orderId, String amount, String title, String sku,
                                 String currency) {
        Log.d(QuickGameManager.TAG, "logPurchaseEvent: " + eventToken + " " + orderId + " " + amount + " "
                + title + " " + sku + " " + currency);
    }

    /** The payment callback QuickGameManager.pay last got; null before any pay. */
    public QuickGameManager.QGPaymentCallback getPaymentCallback() {
        return QuickGameManager.getInstance().getPaymentCallback();
    }

    /** The callback QuickGameManager.init got; null before init. */
    public QuickGameManager.SDKCallback getSubscriptionCallback() {
        return QuickGameManager.getInstance().getInitCallback();
    }
}

/*
 * Stand-in for Google's Play Billing library (the Play store), which can't be had here.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}

/*
 * Stand-in for the SDK's payment binder, which can't be had here: instead of asking the
 * verification server it logs the request under the tag "QuickGameManager" and broadcasts, to
 * this app only, a reply saying the order was accepted.
 */
package com.torrora.android.sdk.service.binder;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.util.Log;

public class PaymentBinder extends Binder {

    private static final String TAG = "QuickGameManager";
    private static final String ACTION_VERIFY = "com.torrora.android.sdk.VERIFY_GOOGLE_PLAY_ON_NOT_PAYING";
    private static final String ACCEPTED_REPLY = "{\"data\":{\"message\":\"AsyRequestSuccess\"}}";

    private final Context context;

    public PaymentBinder(Context context) {
        this.context = context;
    }

    public void verifyGooglePlayOrder(String purchaseJson, String type, String orderNum) {
        Log.d(TAG, "verifyGooglePlayOrder: " + purchaseJson + " " + type + " " + orderNum);
        Intent intent = new Intent(ACTION_VERIFY);
        intent.setPackage(context.getPackageName());
        intent.putExtra("data", ACCEPTED_REPLY);
        context.sendBroadcast(intent);
    }
}

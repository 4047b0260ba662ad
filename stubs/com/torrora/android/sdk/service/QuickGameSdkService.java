/*
 * Stand-in for the SDK's payment service, which can't be had here: binding to it gives a
 * PaymentBinder in the same process.
 */
package com.torrora.android.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.torrora.android.sdk.service.binder.PaymentBinder;

public class QuickGameSdkService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new PaymentBinder(this);
    }
}

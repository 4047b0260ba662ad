package com.torrora.android.sdk.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.torrora.android.sdk.QuickGameManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * Example (not part of `mvn test`): the caller's part, an activity and a BillingCallback that
 * prints, then setup, query and a purchase flow that the store ends unpaid.
 * Run: mvn -q test -Dtest=GooglePlayHelperExample
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayHelperExample {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BillingCallback printer = (BillingCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BillingCallback.class}, (proxy, method, args) -> {
                    System.out.println("BillingCallback." + method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
                });
        QuickGameManager.getInstance().login(activity);
        GooglePlayHelper helper = GooglePlayHelper.getInstance(activity);
        helper.setCallback(printer);
        helper.startSetup(activity);
        shadowOf(Looper.getMainLooper()).idle();
        helper.queryPurchases("gem_60", "inapp");
        shadowOf(Looper.getMainLooper()).idle();
        GooglePlayHelper.launchPurchaseFlow(activity, "gem_60", "order-1");
        shadowOf(Looper.getMainLooper()).idle();
    }
}

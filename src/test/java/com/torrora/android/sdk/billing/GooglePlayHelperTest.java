/*
 * Drives GooglePlayHelper end to end under Robolectric. Each test connects to the store, queries a
 * SKU, runs purchase flows and then consumes, verifies or reports, and reads the outcome from the
 * events the callback records. Static switches on BillingClient decide whether setup works and
 * whether the next flow is paid, so tearDown turns the store back on and consumes what was bought.
 * Where verification has to run, the payment service is bound by hand, and its effects are counted
 * from the Unity log entries under a tag.
 */
package com.torrora.android.sdk.billing;

import static com.velvato.game.UnityMessages.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.model.QGUserHolder;
import com.torrora.android.sdk.service.QuickGameSdkService;
import com.velvato.game.UnityMessages;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayHelperTest {

    /**
     * Outcomes in arrival order. take() joins them and empties the list, so each assertion sees
     * only what happened since the previous take.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private GooglePlayHelper helper;
    /**
     * The Purchase from the latest paid flow, which buy() returns so a test can consume it later.
     */
    private Purchase lastPurchase;

    /** The caller's callback (the SDK's payment screen): each outcome becomes an event. */
    private final BillingCallback callback = new BillingCallback() {
        @Override public void onSetupSuccess() { events.add("setup"); }
        @Override public void onSetupFailed(String code) { events.add("setupFailed " + code); }
        @Override public void onQueryFailed(String code) { events.add("queryFailed"); }
        @Override public void onPurchaseSuccess(Purchase p, String orderId) { lastPurchase = p; events.add("paid " + p.getSku() + " " + orderId); }
        @Override public void onPurchaseFailed(String msg) { events.add("failed " + msg); }
        @Override public void onPurchaseCancelled() { events.add("cancelled"); }
        @Override public void onConsumeFailed(String msg) { events.add("consumeFailed"); }
        @Override public void onPurchaseConsumed(Purchase p) { events.add("consumed " + p.getSku()); }
        @Override public void onSkuDetailsLoaded() { events.add("details"); }
        @Override public void onHistoryPurchaseFound(Purchase p) { events.add("history " + p.getSku()); }
        @Override public void onHistoryConsumeFailed(String msg) { events.add("historyConsumeFailed"); }
    };

    /**
     * One entry per onPaySuccess, built as goodsCode then orderId. The initBilling test expects
     * the cached productOrderId followed by the quick number.
     */
    private final List<String> paid = new ArrayList<>();
    /**
     * Only onPaySuccess records anything, so failed and cancelled payments are not checked through
     * this callback.
     */
    private final QuickGameManager.QGPaymentCallback payment = new QuickGameManager.QGPaymentCallback() {
        @Override public void onPaySuccess(String goodsCode, String orderId, String extParms) { paid.add(goodsCode + " " + orderId); }
        @Override public void onPayFailed(String payOrderId, String orderID, String errorMsg) { }
        @Override public void onPayCancel(String payOrderId, String orderID, String skuId) { }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper = GooglePlayHelper.getInstance(activity);
        helper.setCallback(callback);
        // Login comes before any flow, because purchaseFlowEndsPaidCancelledOrFailed checks that a
        // paid purchase carries this user's uid.
        QuickGameManager.getInstance().login(activity);
    }

    @After
    public void tearDown() {
        // destroy runs first, so this test's receiver and service binding are gone before the
        // store cleanup runs.
        helper.destroy();
        // The switch is static, so a test that turned the store off would otherwise make setup
        // fail in every later test.
        BillingClient.setStoreAvailable(true);
        // The store is device-wide: consume what the test left owned.
        BillingClient store = BillingClient.newBuilder(activity).setListener((result, purchases) -> { }).build();
        store.startConnection(new BillingClientStateListener() {
            @Override public void onBillingSetupFinished(BillingResult result) { }
            @Override public void onBillingServiceDisconnected() { }
        });
        // The connection has to finish before queryPurchases can list anything.
        idle();
        // Both types are swept because tests buy the "vip" subscription as well as in-app items.
        for (String type : new String[]{BillingClient.SkuType.INAPP, BillingClient.SkuType.SUBS}) {
            for (Purchase p : store.queryPurchases(type).getPurchasesList()) {
                store.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(p.getPurchaseToken()).build(), (r, t) -> { });
            }
        }
        // Lets the queued consumes finish before the next test builds its activity.
        idle();
    }

    /**
     * For example, events "setup" and "details" give "setup, details", and the list is left empty.
     */
    private String take() {
        String all = String.join(", ", events);
        events.clear();
        return all;
    }

    /**
     * Runs the whole path for one SKU: setup, a details query, then a flow switched to paid. It
     * asserts exactly those three events, so it needs a store where the query finds nothing
     * already owned. An owned in-app item would give a history event instead of details.
     */
    private Purchase buy(String sku, String type, String orderNum) {
        helper.startSetup(activity);
        idle();
        helper.queryPurchases(sku, type);
        idle();
        // Without this switch the flow ends cancelled, as the first flow in
        // purchaseFlowEndsPaidCancelledOrFailed shows.
        BillingClient.setNextFlowPaid(true);
        GooglePlayHelper.launchPurchaseFlow(activity, sku, orderNum);
        idle();
        assertEquals("setup, details, paid " + sku + " " + orderNum, take());
        return lastPurchase;
    }

    /** What the SDK's payment screen stores before the flow. */
    private void cacheOrder(String sku, String quickNum) {
        // commit writes synchronously, so the cache is in place before the helper reads it.
        activity.getSharedPreferences("quickOrder", Context.MODE_PRIVATE).edit().putString("quickNum", quickNum)
                .putString("sku", sku).putString("productOrderId", "o-1").putString("amount", "0.99").commit();
    }

    /**
     * Only quickNum is checked, as the sign that the cached order was cleared.
     */
    private boolean orderCached() {
        return activity.getSharedPreferences("quickOrder", Context.MODE_PRIVATE).contains("quickNum");
    }

    /**
     * Robolectric connects bindService only to components registered this way. This hands back the
     * real service's binder so that verification can run.
     */
    private void bindPaymentService() {
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, QuickGameSdkService.class),
                Robolectric.buildService(QuickGameSdkService.class).create().get().onBind(null));
    }

    /**
     * Counts the Unity log entries under the tag whose text starts with start.
     */
    private static int logged(String tag, String start) {
        return UnityMessages.logged(tag, start).size();
    }

    @Test
    public void setupSucceedsOrFailsWithTheStore() {
        helper.startSetup(activity);
        idle();
        assertEquals("setup", take());
        // With the store off, the next setup fails with a code that starts with code3. A query on
        // that failed connection then reports queryFailed.
        BillingClient.setStoreAvailable(false);
        helper.startSetup(activity);
        idle();
        assertTrue(take().startsWith("setupFailed code3"));
        helper.queryPurchases("gem", "inapp");
        idle();
        assertEquals("queryFailed", take());
    }

    @Test
    public void queryLoadsDetailsOrFindsAnOwnedPurchase() {
        Purchase gem = buy("gem", "inapp", "qg-1");
        // While gem is still owned, a query for another in-app SKU reports the owned gem as
        // history instead of loading details. A subscription query is not affected.
        helper.queryPurchases("crown", "inapp");
        idle();
        assertEquals("history gem", take());
        helper.queryPurchases("vip", "subs");
        idle();
        assertEquals("details", take());
        // After consumeCurrent, the same query loads details again. The consume event is queued
        // first, so it comes before details.
        GooglePlayHelper.consumeCurrent(gem);
        idle();
        helper.queryPurchases("crown", "inapp");
        idle();
        assertEquals("consumed gem, details", take());
    }

    @Test
    public void purchaseFlowEndsPaidCancelledOrFailed() throws Exception {
        helper.startSetup(activity);
        idle();
        helper.queryPurchases("gem", "inapp");
        idle();
        // No paid switch is set, so this flow ends cancelled.
        GooglePlayHelper.launchPurchaseFlow(activity, "gem", "qg-2");
        idle();
        assertEquals("setup, details, cancelled", take());
        BillingClient.setNextFlowPaid(true);
        GooglePlayHelper.launchPurchaseFlow(activity, "gem", "qg-3");
        idle();
        assertEquals("paid gem qg-3", take());
        QGUserData user = QuickGameManager.getInstance().getUser();
        // The paid purchase's JSON carries the logged-in user's uid in its account-id field.
        assertEquals(user.getUid(), new JSONObject(lastPurchase.getOriginalJson()).getString("obfuscatedAccountId"));
        // gem is still owned and unconsumed, and this flow ends in a failure with code 7 instead
        // of a cancel.
        GooglePlayHelper.launchPurchaseFlow(activity, "gem", "qg-4");
        idle();
        assertEquals("failed code:7", take());
    }

    @Test
    public void consumeCurrentClearsTheOrderCacheOrFails() {
        Purchase gem = buy("gem", "inapp", "qg-5");
        cacheOrder("gem", "qg-5");
        GooglePlayHelper.consumeCurrent(gem);
        idle();
        assertEquals("consumed gem", take());
        // Consuming the purchase also removes the cached order.
        assertFalse(orderCached());
        // A second consume of the same, already consumed purchase reports consumeFailed.
        GooglePlayHelper.consumeCurrent(gem);
        idle();
        assertEquals("consumeFailed", take());
    }

    @Test
    public void initBillingVerifiesTheCachedOrderAndReportsThePayment() {
        // pay registers the payment callback that the verified order should reach.
        QuickGameManager.getInstance().pay(activity, new QGOrderInfo(), new QGRoleInfo(), payment);
        buy("gem", "inapp", "qg-6");
        cacheOrder("gem", "qg-6");
        bindPaymentService();
        // With the service bound, initBilling finds the owned gem and the cached order and
        // verifies it once. It tracks the purchase from the cache's amount, productOrderId and
        // sku, pays out through the callback and clears the cache.
        helper.initBilling(activity);
        idle();
        assertEquals(1, logged("QuickGameManager", "verifyGooglePlayOrder: "));
        assertEquals(1, logged("QKAnalysisService", "trackPurchase: 0.99 o-1 gem"));
        assertEquals(1, logged("QuickGameManager", "logPurchaseEvent: adj_purchase_token o-1 0.99"));
        assertEquals(Arrays.asList("o-1 qg-6"), paid);
        assertFalse(orderCached());
        // A later query gives only details, so the verified gem was also consumed.
        helper.queryPurchases("gem", "inapp");
        idle();
        assertEquals("details", take());
    }

    /**
     * Polls every 50 ms and lets queued work run, until count entries are logged or millis pass. A
     * timeout returns silently, so callers assert the count themselves.
     */
    private void waitFor(long millis, String tag, String start, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && logged(tag, start) < count) {
            Thread.sleep(50);
            idle();
        }
    }

    @Test
    public void resumeQueryVerifiesOwnedPurchasesUntilCancelled() throws Exception {
        bindPaymentService();
        helper.initBilling(activity);
        idle();
        buy("gem", "inapp", "qg-7");
        cacheOrder("gem", "qg-7");
        helper.resumeQuery();
        // resumeQuery's work is not done within one idle, so the test waits up to 5 seconds for
        // one tracked purchase.
        waitFor(5000, "QKAnalysisService", "trackPurchase: ", 1);
        assertEquals(1, logged("QKAnalysisService", "trackPurchase: "));
        assertFalse(orderCached());
        helper.cancelQueryTimer();
        // This buy passes its details check only because the resume path consumed the qg-7 gem.
        buy("gem", "inapp", "qg-8");
        // With the timer cancelled, the new gem must go unverified. The 6-second wait for a second
        // verify message runs to its end, and the count stays at one.
        waitFor(6000, "QuickGameManager", "verifyGooglePlayOrder: ", 2);
        assertEquals(1, logged("QuickGameManager", "verifyGooglePlayOrder: "));
    }

    private final List<String> subscriptions = new ArrayList<>();

    private void initSdk(boolean withCallback) {
        // When withCallback is false a null SDKCallback is passed, so no subscription report can
        // be recorded.
        QuickGameManager.getInstance().init(activity, "YOUR_PRODUCT_CODE", !withCallback ? null : new QuickGameManager.SDKCallback() {
            @Override public void onInitFinished(boolean isSuccess) { }
            @Override public void onLoginFinished(QGUserData user, QGUserHolder userHolder) { }
            @Override public void onLogout() { }
            @Override public void onGooglePlaySub(String productId, String subs, boolean subsResult, boolean ack) {
                subscriptions.add(productId + " " + subsResult + " " + ack);
            }
        });
    }

    @Test
    public void onResumeReportsSubscriptionsAndAcknowledgesVerifiedOnes() {
        initSdk(true);
        bindPaymentService();
        helper.initBilling(activity);
        idle();
        buy("vip", "subs", "qg-9");
        // The first onResume verifies the subscription once, reports it unacknowledged and
        // consumes it. The second reports it again as acknowledged without verifying again.
        helper.onResume(activity);
        idle();
        assertEquals("consumed vip", take());
        helper.onResume(activity);
        idle();
        assertEquals(Arrays.asList("vip true false", "vip true true"), subscriptions);
        assertEquals(1, logged("QuickGameManager", "verifyGooglePlayOrder: "));
    }

    @Test
    public void onResumeWithoutSubscriptionCallbackStillVerifies() {
        initSdk(false);
        QuickGameManager.getInstance().pay(activity, new QGOrderInfo(), new QGRoleInfo(), payment);
        bindPaymentService();
        helper.initBilling(activity);
        idle();
        buy("vip", "subs", "qg-10");
        // Even with no SDK callback to report to, onResume still verifies and consumes the
        // subscription.
        helper.onResume(activity);
        idle();
        assertEquals("consumed vip", take());
    }

    @Test
    public void verifiedPurchaseAfterASubscriptionIsConsumed() {
        initSdk(true);
        bindPaymentService();
        helper.initBilling(activity);
        idle();
        buy("vip", "subs", "qg-11");
        helper.onResume(activity);
        idle();
        assertEquals("consumed vip", take());
        buy("gem", "inapp", "qg-12");
        cacheOrder("gem", "qg-12");
        // After a subscription has been handled, initBilling still verifies the cached gem order
        // and clears it. The next paid flow for gem then succeeds, so that gem was consumed too.
        helper.initBilling(activity);
        idle();
        assertFalse(orderCached());
        BillingClient.setNextFlowPaid(true);
        GooglePlayHelper.launchPurchaseFlow(activity, "gem", "qg-13");
        idle();
        assertEquals("paid gem qg-13", take());
    }

    @Test
    public void destroyUnregistersAndUnbinds() {
        bindPaymentService();
        helper.initBilling(activity);
        idle();
        helper.destroy();
        // connection is the ServiceConnection that initBilling bound, and destroy must unbind it.
        assertTrue(shadowOf(activity.getApplication()).getUnboundServiceConnections().contains(helper.connection));
        // After destroy, this verify broadcast with a success payload must produce no callback
        // events, which shows the receiver is gone.
        activity.sendBroadcast(new Intent("com.torrora.android.sdk.VERIFY_GOOGLE_PLAY_ON_NOT_PAYING")
                .setPackage(activity.getPackageName()).putExtra("data", "{\"data\":{\"message\":\"AsyRequestSuccess\"}}"));
        idle();
        assertEquals("", take());
    }
}

/*
 * Wraps the Google Play BillingClient in a singleton whose state is all static. It connects the
 * client, loads SkuDetails for a product, launches the purchase flow, and consumes or acknowledges
 * purchases, reporting outcomes through a BillingCallback. Leftover purchases go to a bound
 * payment service for server checking. The reply comes back as a broadcast, which VerifyReceiver
 * turns into a Handler message; on success the handler consumes an in-app purchase or acknowledges
 * a subscription, using lastPurchase and verifyingSubscription as set just before the request. The
 * pending order's details live in the "quickOrder" SharedPreferences, where they are read to match
 * history purchases and to report a payment, and they are cleared after a consume succeeds.
 * initBilling or startSetup must build billingClient before queries, purchase flows or consumes
 * use it.
 */
package com.torrora.android.sdk.billing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.qk.analysis.service.QKAnalysisService;
import com.torrora.android.sdk.SdkManager;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.model.InitData;
import com.torrora.android.sdk.network.ServerConfig;
import com.torrora.android.sdk.service.QuickGameSdkService;
import com.torrora.android.sdk.service.ServiceManager;
import com.torrora.android.sdk.service.binder.PaymentBinder;
import com.torrora.android.sdk.utils.log.QGLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 谷歌支付服务
 */
public class GooglePlayHelper implements PurchasesUpdatedListener {

    /**
     * Type tags passed to verifyGooglePlayOrder. Subscriptions use subscriptionsType; in-app
     * checks use singlePlayerType when the game config marks a single-player game, otherwise
     * signatureType.
     */
    public static String signatureType = "SIGNATURE-V3";
    public static String subscriptionsType = "SUBSCRIPTIONS-V3";
    public static String singlePlayerType = "SINGLEPLAYERGAME-V3";
    /**
     * Most billing listeners read this without a null check, so setCallback must run before
     * startSetup, queryPurchases or a purchase flow.
     */
    private static BillingCallback callback;
    /**
     * Replaced on every initBilling or startSetup call; all later queries, flows and consumes go
     * through the newest client.
     */
    private static BillingClient billingClient;
    /**
     * Set by getInstance and used for the receiver, the service binding and the preferences,
     * including from static methods.
     */
    private static Activity activity;
    /**
     * Filled from InitData in initBilling; it chooses between singlePlayerType and signatureType.
     */
    private static boolean singlePlayer;

    /**
     * SkuDetails keyed by sku, filled by queryPurchases and read by launchPurchaseFlow; repeat
     * queries overwrite entries, and nothing here removes them.
     */
    private static Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    /**
     * The "quickOrder" file holds the pending order (quickNum, sku, amount, role and server fields
     * and more); this class only reads it and clears it.
     */
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor preferencesEditor;

    /**
     * The purchase whose server check is pending; the handler consumes or acknowledges whatever
     * this holds when the reply arrives.
     */
    private static Purchase lastPurchase = null;
    /**
     * Null until onServiceConnected runs, and null again after a disconnect.
     */
    private static PaymentBinder payService = null;
    /**
     * Non-null only while registered, which keeps registerVerifyReceiver from registering twice.
     */
    private static VerifyReceiver receiver = null;

    /**
     * Order number from the latest launchPurchaseFlow, paired with every purchase reported by
     * onPurchasesUpdated.
     */
    private static String orderNum = "";
    /**
     * True from startSetup until an in-app purchase query in initBilling or resumeQuery returns a
     * list.
     */
    public static boolean setupInProgress = false;
    public static boolean destroyed = false;

    /**
     * Processes the server verification reply for lastPurchase: arg1 2 carries an error text, 3
     * carries a JSON reply, and other values are ignored. For example
     * {"data":{"message":"AsyRequestSuccess"}} leads to a consume or acknowledge; a reply lacking
     * data or message throws inside the try and is only logged.
     */
    @SuppressLint("HandlerLeak")
    static
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1003:
                    switch (msg.arg1) {
                        case 2:
                            QGLog.e("Overseas.GPHelper", "验证历史订单失败" + msg.obj.toString());
                            break;
                        case 3:
                            QGLog.d("Overseas.GPHelper", "验证历史订单成功" + msg.obj);
                            try {
                                JSONObject jsonObject = new JSONObject((String) msg.obj);
                                String message = jsonObject.getJSONObject("data").getString("message");
                                // The match is by substring, so any message containing
                                // AsyRequestSuccess counts as success.
                                if (message.contains("AsyRequestSuccess")) {
                                    // verifyingSubscription says whether lastPurchase is a
                                    // subscription (set by onResume, cleared when an in-app purchase
                                    // is sent); it routes the reply to acknowledge rather than consume.
                                    if (verifyingSubscription) {
                                        QGLog.d("Overseas.GPHelper", "验证历史订阅");
                                        acknowledgePurchase(lastPurchase);
                                    } else {
                                        // consumeHistory reports the payment through
                                        // reportPaySuccess before clearing the cached order, which
                                        // consumePurchase does not do.
                                        consumeHistory(lastPurchase);
                                    }
                                } else {
                                    QGLog.e("Overseas.GPHelper", "验证历史订单失败&& msg:" + msg.obj.toString());
                                }
                            } catch (Exception e) {
                                QGLog.e("Overseas.GPHelper", "verify history google play order Exception." + e.getMessage());
                            }
                            break;
                    }
                    break;
            }
        }
    };

    private static boolean verifyingSubscription = false;
    /**
     * Holds the timer built by resumeQuery so that cancelQueryTimer can stop it.
     */
    private static Timer timer;

    /**
     * Overwrites the static Activity on every call, so the most recent caller's Activity is the
     * one all later static code uses.
     */
    public static GooglePlayHelper getInstance(Activity activity) {
        GooglePlayHelper.activity = activity;
        return GooglePlayHelper.SingletonHolder.INSTANCE;
    }

    /**
     * The holder defers creating the instance until getInstance first runs, and class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final GooglePlayHelper INSTANCE = new GooglePlayHelper();
    }

    /**
     * Turns verification broadcasts into messages for handler, so the reply is processed in
     * handleMessage through the handler's queue.
     */
    private static class VerifyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String dataType = intent.getAction();
            // Broadcasts without an action are dropped.
            if (dataType == null) {
                return;
            }

            Bundle args = intent.getExtras();
            Message msg = handler.obtainMessage();

            // Any other action leaves what at 0, which handleMessage ignores.
            if ("com.torrora.android.sdk.VERIFY_GOOGLE_PLAY_ON_NOT_PAYING".equals(dataType)) {
                msg.what = 1003;
            }
            // The checks run in order, so when several keys are present the last one wins: data
            // over error_data over result.
            if (args.containsKey("result")) {
                msg.arg1 = 1;
            }
            if (args.containsKey("error_data")) {
                msg.arg1 = 2;
                msg.obj = args.getString("error_data");
            }
            if (args.containsKey("data")) {
                msg.arg1 = 3;
                msg.obj = args.getString("data");
            }
            msg.sendToTarget();
        }
    }

    /**
     * Registers at most once, with a filter holding only the verification action.
     */
    private void registerVerifyReceiver() {
        Log.d("Overseas.GPHelper", "registerReceiver");
        if (receiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.torrora.android.sdk.VERIFY_GOOGLE_PLAY_ON_NOT_PAYING");
            receiver = new VerifyReceiver();
            // 注册广播
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(receiver, intentFilter);
            }
        }
    }

    /**
     * Does nothing when no receiver is registered, so repeated destroy calls do not unregister
     * twice.
     */
    private static void unregisterVerifyReceiver() {
        Log.d("Overseas.GPHelper", "unRegisterReceiver");
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Records whether bindService accepted the request; destroy checks it, together with
     * payService, before unbinding.
     */
    private boolean serviceBound = false;
    ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            QGLog.d("Overseas.GPHelper", "onServiceConnected");
            //通过我们Service onBind得到其实例
            try {
                // If the cast fails, the error is printed and payService keeps its previous value.
                payService = (PaymentBinder) service;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            QGLog.d("Overseas.GPHelper", "onServiceDisconnected");
            payService = null;
        }
    };

    /**
     * Binding is asynchronous: payService stays null until onServiceConnected runs later.
     */
    private void bindPaymentService() {
        Log.d("Overseas.GPHelper", "bindService");

        Intent intent = new Intent(activity, QuickGameSdkService.class);
        intent.setAction("com.torrora.android.sdk.PAYMENT_SERVICE");
        serviceBound = activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void setCallback(BillingCallback callback) {
        GooglePlayHelper.callback = callback;
    }

    /**
     * Prepares billing and checks leftover in-app purchases against the cached order. Once the
     * client connects, each owned purchase whose sku equals the cached sku, with a non-empty
     * cached order number, is sent to the payment service for verification, and the broadcast
     * reply then drives consumeHistory. Neither setup success nor failure is passed to the
     * callback here.
     */
    public void initBilling(Activity activity) {
        registerVerifyReceiver();
        bindPaymentService();
        Log.i("Overseas.GPHelper", "initBilling");
        InitData model = SdkManager.getInstance().getInitData();
        if (model != null) {
            // With no InitData the earlier singlePlayer value is kept, which starts as false.
            singlePlayer = model.getGameConfig().isSingleGame();
        }
        // This instance is the purchases listener, so flows started on this client report to
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    QGLog.d("Overseas.GPHelper", "The BillingClient is ready");
                    // Synchronous query of owned in-app purchases, which include items bought but
                    // not yet consumed.
                    Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    if (purchasesResult.getPurchasesList() != null) {
                        setupInProgress = false;
                        // The order number and sku come from the cached order and are read once,
                        // before the loop.
                        preferences = activity.getSharedPreferences("quickOrder", Context.MODE_PRIVATE);
                        String qgOrderNumber = preferences.getString("quickNum", "");
                        String qgSku = preferences.getString("sku","");
                        for (Purchase purchase : purchasesResult.getPurchasesList()) {
                            QGLog.e("Overseas.GPHelper", "history purchases:" + purchase);
                            QGLog.d("Overseas.GPHelper", "缓存sdk订单：" + qgOrderNumber + "&&商品：" + qgSku);

                            // Overwritten on every pass, so when a reply arrives the handler acts
                            // on the last listed purchase.
                            lastPurchase = purchase;
                            Log.d("Overseas.GPHelper", purchase.getOriginalJson() + "&&&&" + qgOrderNumber);

                            // Example: a cached quickNum "Q1" with sku "gem_100" sends only a
                            // purchase of gem_100; an empty quickNum sends nothing.
                            if (qgOrderNumber != null && !qgOrderNumber.equals("") && qgSku.equals(purchase.getSku())) {

                                String type = singlePlayer ? singlePlayerType : signatureType;
                                // Marks the pending check as in-app, so the handler consumes
                                // rather than acknowledges.
                                verifyingSubscription = false;
                                payService.verifyGooglePlayOrder(purchase.getOriginalJson(), type, qgOrderNumber);
                            }
                        }
                    }
                } else {
                    QGLog.e("Overseas.GPHelper", "The BillingClient failed" + responseCode + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                QGLog.e("Overseas.GPHelper", "onBillingServiceDisconnected");
            }
        });
    }

    /**
     * Builds a fresh client for a purchase session and reports readiness through the callback,
     * after stopping the resumeQuery poll. Example: response code 3 with debug text "x" gives
     * onSetupFailed("code3x").
     */
    public void startSetup(Activity activity) {
        QGLog.i("Overseas.GPHelper", "startSetup");
        cancelQueryTimer();
        GooglePlayHelper.setupInProgress = true;
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    QGLog.d("Overseas.GPHelper", "The BillingClient is ready");
                    callback.onSetupSuccess();
                } else {
                    QGLog.e("Overseas.GPHelper", "The BillingClient failed" + billingResult.getDebugMessage());
                    callback.onSetupFailed("code" + responseCode + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection is reported as a setup failure with an empty code.
                callback.onSetupFailed("");
            }
        });
    }

    /**
     * Set by queryPurchases and read by its runnable; because the runnable runs at once, it sees
     * the value just set.
     */
    boolean isInApp = true;

    /**
     * 查询未消耗的订单
     */
    public void queryPurchases(final String productId, String productType) {
        // productType "subs" selects subscriptions, and any other value means in-app. For in-app,
        // the first owned purchase found goes to onHistoryPurchaseFound; otherwise the SkuDetails
        // of productId are requested and stored for launchPurchaseFlow.
        isInApp = true;
        if (productType.equals("subs")) {
            isInApp = false;
        }
        Log.d("Overseas.GPHelper", "queryPurchases && productId:" + productId + "&inApp:" + isInApp);
        // The Runnable is invoked with run(), so it executes on the caller's thread before
        // queryPurchases returns; only the details reply comes back later.
        new Runnable() {

            @Override
            public void run() {
                String skuType = isInApp ? BillingClient.SkuType.INAPP : BillingClient.SkuType.SUBS;
                Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(skuType);

                if (isInApp) {
                    //成功拿到结果
                    if (purchasesResult.getPurchasesList() != null) {
                        if(!purchasesResult.getPurchasesList().isEmpty()) {
                            Log.e("Overseas.GPHelper", "PurchasesList is not null");
                            for (Purchase purchase : purchasesResult.getPurchasesList()) {
                                if (purchase != null) {

                                    callback.onHistoryPurchaseFound(purchase);
                                    QGLog.d("Overseas.GPHelper", "历史：OriginalJson：" + purchase.getOriginalJson() + "&&sku:" + purchase.getSku());
                                    // Returning here skips the SkuDetails request, so
                                    // skuDetailsMap is not filled for productId on this call.
                                    return;
                                }
                            }
                        }
                    }
                }
                List<String> skuList = new ArrayList<>();
                skuList.add(productId);
                SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
                skuDetailsParams.setSkusList(skuList).setType(skuType);
                billingClient.querySkuDetailsAsync(skuDetailsParams.build(), new SkuDetailsResponseListener() {

                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        QGLog.d("Overseas.GPHelper", "result code:" + billingResult.getResponseCode());
                        // An OK result with a null or empty list is also treated as a failure.
                        // Example: code 4 with debug text "m" gives onQueryFailed("querry failed
                        // 4m").
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                            // Process the result.
                            for (SkuDetails skuDetails : skuDetailsList) {
                                String sku = skuDetails.getSku();
                                skuDetailsMap.put(sku, skuDetails);
                                // Called once per returned detail, inside the loop.
                                callback.onSkuDetailsLoaded();
                                QGLog.d("Overseas.GPHelper", "sku" + sku);
                                QGLog.d("Overseas.GPHelper", "skuDetails:" + skuDetails.toString());
                            }
                        } else {
                            QGLog.e("Overseas.GPHelper", "querry failed");
                            callback.onQueryFailed("querry failed " + billingResult.getResponseCode()+ billingResult.getDebugMessage());
                        }
                    }
                });
            }
        }.run();
    }

    /**
     * Needs SkuDetails for productId already loaded by queryPurchases; a missing entry passes null
     * to setSkuDetails. The user's uid becomes the account id. The result of launchBillingFlow is
     * ignored: the outcome arrives in onPurchasesUpdated, which pairs purchases with the orderNum
     * stored here.
     */
    public static void launchPurchaseFlow(final Activity activity, final String productId, String orderNum) {
        final QGUserData userData = ServiceManager.getInstance().getUserService().getUserData();
        GooglePlayHelper.orderNum = orderNum;
        BillingOrderHelper.setCurrentOrder(billingClient, orderNum);

        new Runnable() {

            @Override
            public void run() {
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetailsMap.get(productId)).setAccountId(userData.getUid())
                        .build();
                billingClient.launchBillingFlow(activity, billingFlowParams);
            }
        }.run();
    }

    /**
     * Consumes a purchase from the current flow; unlike consumeHistory, it does not call
     * reportPaySuccess.
     */
    public static void consumeCurrent(Purchase purchase) {
        QGLog.d("Overseas.GPHelper", "consumeCurrentAsync");
        consumePurchase(purchase);
    }

    /**
     * Consumes a server-confirmed purchase found in history. On success it reports the payment and
     * clears the cached order, with no success callback. On failure it calls
     * onHistoryConsumeFailed, and only if a callback is set.
     */
    public static void consumeHistory(final Purchase purchase) {
        QGLog.d("Overseas.GPHelper", "consumeHistoryAsync");
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken())
                .setDeveloperPayload(purchase.getDeveloperPayload())
                .build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {

            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    QGLog.d("Overseas.GPHelper", "历史消耗成功");
                    // Must run before the preferences are cleared, since it reads the order
                    // details from them; clearing first would report empty strings.
                    reportPaySuccess();
                    //消耗成功
                    preferences = activity.getSharedPreferences("quickOrder", Activity.MODE_PRIVATE);
                    preferencesEditor = preferences.edit();
                    // clear removes every key in quickOrder, not only this order's, and commit
                    // writes synchronously.
                    preferencesEditor.clear();
                    preferencesEditor.commit();
                } else {
                    QGLog.e("Overseas.GPHelper", "历史消耗失败&&msg：" + billingResult.getResponseCode() + billingResult.getDebugMessage());
                    if (callback != null) {
                        // Example: code 8 with debug text "d" gives "8d".
                        callback.onHistoryConsumeFailed(billingResult.getResponseCode() + billingResult.getDebugMessage());
                    }
                }
            }
        });
    }

    /**
     * Reports a completed payment from the cached order to the analysis service, the purchase
     * event log and the game's payment callback. It returns without reporting when
     * disablePayReport is set or the first server URL contains one of the three listed hosts.
     * Missing keys read as empty strings, and any exception is printed and the report dropped.
     */
    public static void reportPaySuccess(){
        try {
            if(ServerConfig.serverUrls[0].contains("pay-one.example")||ServerConfig.serverUrls[0].contains("pay-two.example")  || SdkManager.disablePayReport ||ServerConfig.serverUrls[0].contains("pay-three.example")){
                return ;
            }
            preferences = activity.getSharedPreferences("quickOrder", Activity.MODE_PRIVATE);
            String qgOrderNumber = preferences.getString("quickNum", "");
            String qgAmount = preferences.getString("amount", "");
            String qgProductOrderId = preferences.getString("productOrderId", "");
            String qgSku = preferences.getString("sku", "");
            String qgTitle = preferences.getString("orderSubject", "");
            String qgCurrency = preferences.getString("suggestCurrency", "");
            String qgExtras = preferences.getString("extrasParams", "");
            String qgRoleId = preferences.getString("roleId", "");
            String qgRoleName = preferences.getString("roleName", "");
            String qgRoleLevel = preferences.getString("roleLevel", "");
            String qgServerId = preferences.getString("serverId", "");
            String qgServerName = preferences.getString("serverName", "");
            QKAnalysisService.getInstance()
                    .trackPurchase(qgAmount, qgProductOrderId, qgSku, qgTitle, qgCurrency, qgRoleId, qgRoleName, qgRoleLevel, qgServerId, qgServerName);

            SdkManager.getInstance().logPurchaseEvent("adj_purchase_token", qgProductOrderId, qgAmount, qgTitle, qgSku, qgCurrency);

            // The game's payment callback is optional.
            if(SdkManager.getInstance().getPaymentCallback()!=null){
                SdkManager.getInstance().getPaymentCallback().onPaySuccess(qgProductOrderId, qgOrderNumber, qgExtras);
            }
        }catch (Exception ecx){
            ecx.printStackTrace();
        }
    }

    /**
     * Receives the results of flows started on the client, and drops them if no callback is set.
     * Each purchase in an OK result goes to onPurchaseSuccess with orderNum; nothing is consumed
     * here. An OK result with a null list falls to the last branch and is reported as a failure;
     * for example code 7 gives onPurchaseFailed("code:7").
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        QGLog.d("Overseas.GPHelper", "onPurchasesUpdated && responseCode:" + billingResult.getResponseCode() + "&&purchase:" + purchases);
        if (callback == null) {
            return;
        }
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            QGLog.d("Overseas.GPHelper", "onPurchasesUpdated");
            for (Purchase purchase : purchases) {
                QGLog.e("Overseas.GPHelper", "purchase：" + purchase.toString() + "&&sku:" + purchase.getSku());
                QGLog.e("Overseas.GPHelper", "orderNum：" + orderNum);
                callback.onPurchaseSuccess(purchase, orderNum);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            QGLog.d("Overseas.GPHelper", "user pay cancel");
            callback.onPurchaseCancelled();
        } else {
            String code = "code:" + billingResult.getResponseCode();
            QGLog.d("Overseas.GPHelper", "user pay failed:" + code);
            callback.onPurchaseFailed(code);
        }
    }

    /**
     * 消耗当前购买
     *
     * @param purchase
     */
    static void consumePurchase(final Purchase purchase) {

        Log.e("Overseas.GPHelper", "");
        // Consumes by token and developer payload. On success it clears the cached order and then
        // calls onPurchaseConsumed; on failure onConsumeFailed receives only the debug message,
        // without the code.
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken())
                .setDeveloperPayload(purchase.getDeveloperPayload())
                .build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {

            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    QGLog.d("Overseas.GPHelper", "消耗成功");
                    //消耗成功
                    preferences = activity.getSharedPreferences("quickOrder", Activity.MODE_PRIVATE);
                    preferencesEditor = preferences.edit();
                    preferencesEditor.clear();
                    preferencesEditor.commit();
                    callback.onPurchaseConsumed(purchase);
                } else {
                    QGLog.e("Overseas.GPHelper", "消耗失败&&msg：" + billingResult.getResponseCode() + billingResult.getDebugMessage());
                    callback.onConsumeFailed(billingResult.getDebugMessage());
                }
            }
        });
    }

    /**
     * Polls every 5000 ms on a daemon timer thread, starting at once. While the client is ready,
     * every owned in-app purchase is sent for verification with the cached order number, which may
     * be empty. Unlike initBilling it applies no sku match, so the same purchases are resent each
     * tick until they no longer appear. The poll runs until cancelQueryTimer, which startSetup and
     * destroy call.
     */
    public void resumeQuery() {
        Log.d("Overseas.GPHelper", "resumeQuery");
        timer = new Timer(true);
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (billingClient != null && billingClient.isReady()) {
                    // The BillingClient is ready. You can query purchases here.
                    Log.d("Overseas.GPHelper", "The BillingClient is ready");
                    Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    if (purchasesResult.getPurchasesList() != null) {
                        setupInProgress = false;
                        for (Purchase purchase : purchasesResult.getPurchasesList()) {
                            // The preferences are read inside the loop, once per purchase.
                            preferences = activity.getSharedPreferences("quickOrder", Context.MODE_PRIVATE);
                            String qgOrderNumber = preferences.getString("quickNum", "");
                            String qgSku = preferences.getString("sku", "");
                            lastPurchase = purchase;
                            QGLog.d("Overseas.GPHelper", "历史GP订单"+purchase.getOriginalJson() + "&&缓存订单：" + qgOrderNumber + "&&缓存商品id：" + qgSku);

                            String type = singlePlayer ? singlePlayerType : signatureType;
                            verifyingSubscription = false;
                            payService.verifyGooglePlayOrder(purchase.getOriginalJson(), type, qgOrderNumber);
                        }
                    }
                }
            }
        };

        timer.schedule(timerTask, 0, 5000);

    }

    /**
     * Does nothing when no timer is running, so it can be called repeatedly.
     */
    public void cancelQueryTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Unbinds only while the service is connected and the bind was accepted, then stops the poll.
     */
    public void destroy() {
        destroyed = true;
        unregisterVerifyReceiver();
        if(payService != null && serviceBound){
            activity.unbindService(connection);
            serviceBound = false;
        }
        cancelQueryTimer();
    }

    /**
     * Checks subscriptions each time the game resumes, and returns early if no client was built.
     * Every owned subscription is reported to the subscription callback. Those not yet
     * acknowledged are sent for server verification when the payment service is connected, and the
     * reply then acknowledges them.
     */
    public void onResume(Activity activity) {
        QGLog.d("Overseas.GPHelper", "onResume");
        if(billingClient == null){
            QGLog.e("Overseas.GPHelper", "billingClient is null");
            return;
        }
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        // If the query is not OK, nothing is reported.
        if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            List<Purchase> purchases = purchasesResult.getPurchasesList();
            for (Purchase purchase : purchases) {
                QGLog.d("Overseas.GPHelper", "缓存的订阅purchase："+purchase.toString());
                if(SdkManager.getInstance().getSubscriptionCallback() != null) {
                    SdkManager.getInstance().getSubscriptionCallback()
                            .onGooglePlaySub(purchase.getSku(), purchase.getDeveloperPayload(), purchase.isAutoRenewing(), purchase.isAcknowledged());
                }
                if(!purchase.isAcknowledged()){
                    if(payService != null) {
                        verifyingSubscription = true;
                        preferences = activity
                                .getSharedPreferences("quickOrder", Context.MODE_PRIVATE);
                        String qgOrderNumber = preferences.getString("quickNum", "");
                        lastPurchase = purchase;
                        // With several unacknowledged subscriptions, lastPurchase ends as the last
                        // one sent.
                        payService.verifyGooglePlayOrder(purchase.getOriginalJson(), subscriptionsType, qgOrderNumber);
                        //通知服务器
                    }
                }
            }
        }
    }

    /**
     * Acknowledges a verified subscription. Success is reported through onPurchaseConsumed, as a
     * consume would be, and failure through onConsumeFailed with the code before the debug
     * message; for example code 6 and "e" give "6e".
     */
    public static void acknowledgePurchase(final Purchase purchase) {
        QGLog.d("Overseas.GPHelper", "handlePurchase&&DeveloperPayload="+purchase.getDeveloperPayload());
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .setDeveloperPayload(purchase.getDeveloperPayload())
                        .build();
        billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            QGLog.d("Overseas.GPHelper", "ackPurchase success");
                            callback.onPurchaseConsumed(purchase);
                        } else {
                            QGLog.d("Overseas.GPHelper", "ackPurchase failed");
                            callback.onConsumeFailed(billingResult.getResponseCode() + billingResult.getDebugMessage());
                        }
                    }
                });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}

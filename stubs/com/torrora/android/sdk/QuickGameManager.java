/*
 * Stand-in for the account, payment and analytics SDK's QuickGameManager, which can't be had here:
 * it signs in a guest kept on the device, answers every pay as not paid (unless a test asks for
 * the next one to succeed) and only logs role, analytics and lifecycle calls under the tag
 * "QuickGameManager".
 */
package com.torrora.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserBindInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.model.QGUserHolder;

import java.util.Arrays;
import java.util.UUID;

public class QuickGameManager {

    static final String TAG = "QuickGameManager";

    /** The stand-in's one channel; there is no channel configuration behind it. */
    private static final String CHANNEL_ID = "1";

    private static final String GUEST_PREFS = "qg_guest";
    private static final String GUEST_UID_KEY = "uid";

    private static QuickGameManager instance;

    /** Set only by a test: when true the next pay succeeds; it goes back to false after that pay. */
    private static boolean nextPayPaid = false;

    private Context appContext;
    private SDKCallback initCallback;
    private QGPaymentCallback paymentCallback;
    private QGUserData user;
    private FirebaseManager firebaseManager;

    public interface SDKCallback {
        void onInitFinished(boolean isSuccess);

        void onLoginFinished(QGUserData user, QGUserHolder userHolder);

        void onLogout();

        void onGooglePlaySub(String productId, String subs, boolean subsResult, boolean isConsumeProduct);
    }

    public static abstract class QGUserBindCallback {
        public void onexitUserCenter() {
            Log.d(TAG, "onexitUserCenter");
        }

        public void onBindInfoChanged(String status, QGUserBindInfo info) {
            Log.d(TAG, "onBindInfoChanged: " + status + " " + info);
        }
    }

    public interface QGPaymentCallback {
        void onPaySuccess(String goodsCode, String orderId, String extParms);

        void onPayFailed(String payOrderId, String orderID, String errorMsg);

        void onPayCancel(String payOrderId, String orderID, String skuId);
    }

    private QuickGameManager() {
    }

    public static synchronized QuickGameManager getInstance() {
        if (instance == null) {
            instance = new QuickGameManager();
        }
        return instance;
    }

    /** Test switch: makes the next pay call answer success instead of "not paid". */
    public static void setNextPayPaid(boolean paid) {
        nextPayPaid = paid;
    }

    public void init(Activity activity, String productCode, SDKCallback callback) {
        appContext = activity.getApplicationContext();
        initCallback = callback;
        Log.d(TAG, "init: " + productCode);
        if (callback != null) {
            callback.onInitFinished(true);
        }
    }

    /** The callback init got; SdkManager hands it out as the subscription callback. */
    public SDKCallback getInitCallback() {
        return initCallback;
    }

    /** The payment callback the last pay got; null before any pay. */
    public QGPaymentCallback getPaymentCallback() {
        return paymentCallback;
    }

    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate");
    }

    public void setUserBindCallback(QGUserBindCallback callback) {
        Log.d(TAG, "setUserBindCallback: " + callback);
    }

    public String getChannelId() {
        return CHANNEL_ID;
    }

    public void login(Activity activity) {
        if (appContext == null) {
            appContext = activity.getApplicationContext();
        }
        SharedPreferences prefs = appContext.getSharedPreferences(GUEST_PREFS, Context.MODE_PRIVATE);
        String uid = prefs.getString(GUEST_UID_KEY, null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(GUEST_UID_KEY, uid).commit();
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        String userName = "guest" + uid.substring(0, 8);
        user = new QGUserData(uid, userName, uid, token, "guest", true);
        Log.d(TAG, "login: " + uid);
        if (initCallback != null) {
            initCallback.onLoginFinished(user, new QGUserHolder(1));
        }
    }

    public QGUserData getUser() {
        return user;
    }

    public void logout(Activity activity) {
        Log.d(TAG, "logout");
        user = null;
        if (initCallback != null) {
            initCallback.onLogout();
        }
    }

    public void pay(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo, QGPaymentCallback callback) {
        Log.d(TAG, "pay: " + orderInfo + " " + roleInfo);
        paymentCallback = callback;
        boolean paid = nextPayPaid;
        nextPayPaid = false;
        if (callback == null) {
            return;
        }
        if (paid) {
            callback.onPaySuccess(orderInfo.getGoodsId(), orderInfo.getProductOrderId(), orderInfo.getExtrasParams());
        } else {
            String payOrderId = "qg" + UUID.randomUUID().toString().replace("-", "");
            callback.onPayFailed(payOrderId, orderInfo.getProductOrderId(), "not paid");
        }
    }

    public void submitRoleInfo(String uid, QGRoleInfo roleInfo) {
        Log.d(TAG, "submitRoleInfo: " + uid + " " + roleInfo);
    }

    public void updateRoleInfo(boolean isCreate, QGRoleInfo roleInfo) {
        Log.d(TAG, "updateRoleInfo: " + isCreate + " " + roleInfo);
    }

    public void bindUser(String type) {
        Log.d(TAG, "bindUser: " + type);
    }

    public void trackAdjustEvent(String token, double revenue, String currency) {
        Log.d(TAG, "trackAdjustEvent: " + token + " " + revenue + " " + currency);
    }

    public FirebaseManager getFirebaseManager(Activity activity) {
        if (firebaseManager == null) {
            firebaseManager = new FirebaseManager();
        }
        return firebaseManager;
    }

    public void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: " + requestCode + " " + resultCode + " " + data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult: " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults));
    }
}

/*
 * Stand-in for Google's Play Billing library (the Play store), which can't be had here. The store
 * is simulated in this process: the owned purchases are device-wide, so they are kept in static
 * state shared by every client, and every answer to a listener is posted to the main looper.
 * Tests steer the store with setStoreAvailable(boolean) and setNextFlowPaid(boolean).
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class BillingClient {

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final Object STORE_LOCK = new Object();
    private static final Random RANDOM = new Random();

    // Guarded by STORE_LOCK. Owned purchases by purchase token, in the order they were bought.
    private static final Map<String, OwnedPurchase> OWNED = new LinkedHashMap<>();
    private static boolean storeAvailable = true;
    private static boolean nextFlowPaid = false;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean ready = false;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * The context is ignored in this stub; the real library's builder keeps it to reach the Play
     * store.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests: false makes later connections fail with BILLING_UNAVAILABLE. Default true.
     */
    public static void setStoreAvailable(boolean available) {
        synchronized (STORE_LOCK) {
            storeAvailable = available;
        }
    }

    /**
     * For tests: true makes the next purchase flow that ends end in a purchase instead of the
     * default USER_CANCELED. The switch goes back to false once that flow has ended.
     */
    public static void setNextFlowPaid(boolean paid) {
        synchronized (STORE_LOCK) {
            nextFlowPaid = paid;
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        final boolean available;
        synchronized (STORE_LOCK) {
            available = storeAvailable;
        }
        post(() -> {
            if (available) {
                ready = true;
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            } else {
                listener.onBillingSetupFinished(result(BillingResponseCode.BILLING_UNAVAILABLE,
                        "Billing service unavailable (stand-in store switched off)"));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(disconnected(), null);
        }
        List<Purchase> purchases = new ArrayList<>();
        synchronized (STORE_LOCK) {
            for (OwnedPurchase owned : OWNED.values()) {
                if (owned.type.equals(skuType)) {
                    purchases.add(owned.purchase);
                }
            }
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), purchases);
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params,
                                     final SkuDetailsResponseListener listener) {
        final boolean wasReady = ready;
        post(() -> {
            if (!wasReady) {
                listener.onSkuDetailsResponse(disconnected(), null);
                return;
            }
            List<SkuDetails> details = new ArrayList<>();
            // Every requested SKU gets details here, whatever its id, unlike the real library,
            // which answers only for products set up in the Play Console.
            for (String sku : params.getSkusList()) {
                details.add(new SkuDetails(sku, params.getType()));
            }
            listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details);
        });
    }

    /**
     * Returns at once; the flow ends later in the PurchasesUpdatedListener. Unless a test has
     * called setNextFlowPaid(true), the store answers as if the user did not pay.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        final SkuDetails skuDetails = params.getSkuDetails();
        if (skuDetails == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "No SkuDetails in the flow params");
        }
        final String packageName = activity.getPackageName();
        final String accountId = params.getAccountId();
        // No purchase screen is shown; the flow ends on a later main-looper pass, where the real
        // library opens the store's purchase UI.
        post(() -> finishFlow(skuDetails, packageName, accountId));
        return result(BillingResponseCode.OK, "");
    }

    private void finishFlow(SkuDetails skuDetails, String packageName, String accountId) {
        BillingResult flowResult;
        List<Purchase> purchases = null;
        synchronized (STORE_LOCK) {
            if (SkuType.INAPP.equals(skuDetails.getType()) && ownsInApp(skuDetails.getSku())) {
                flowResult = result(BillingResponseCode.ITEM_ALREADY_OWNED,
                        "Item is already owned: " + skuDetails.getSku());
            } else if (nextFlowPaid) {
                nextFlowPaid = false;
                Purchase purchase = newPurchase(skuDetails, packageName, accountId);
                OWNED.put(purchase.getPurchaseToken(),
                        new OwnedPurchase(skuDetails.getType(), purchase));
                flowResult = result(BillingResponseCode.OK, "");
                purchases = new ArrayList<>();
                purchases.add(purchase);
            } else {
                flowResult = result(BillingResponseCode.USER_CANCELED, "User canceled");
            }
        }
        purchasesUpdatedListener.onPurchasesUpdated(flowResult, purchases);
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        post(() -> {
            String token = params.getPurchaseToken();
            boolean wasOwned;
            synchronized (STORE_LOCK) {
                wasOwned = token != null && OWNED.remove(token) != null;
            }
            listener.onConsumeResponse(wasOwned ? result(BillingResponseCode.OK, "") : notOwned(),
                    token);
        });
    }

    public void acknowledgePurchase(final AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener listener) {
        post(() -> {
            String token = params.getPurchaseToken();
            boolean wasOwned = false;
            synchronized (STORE_LOCK) {
                OwnedPurchase owned = token == null ? null : OWNED.get(token);
                if (owned != null) {
                    OWNED.put(token, new OwnedPurchase(owned.type, acknowledged(owned.purchase)));
                    wasOwned = true;
                }
            }
            listener.onAcknowledgePurchaseResponse(
                    wasOwned ? result(BillingResponseCode.OK, "") : notOwned());
        });
    }

    // Called with STORE_LOCK held.
    private static boolean ownsInApp(String sku) {
        for (OwnedPurchase owned : OWNED.values()) {
            if (SkuType.INAPP.equals(owned.type) && owned.purchase.getSku().equals(sku)) {
                return true;
            }
        }
        return false;
    }

    // Called with STORE_LOCK held.
    private static Purchase newPurchase(SkuDetails skuDetails, String packageName,
                                        String accountId) {
        StringBuilder orderId = new StringBuilder("GPA.");
        for (int i = 0; i < 16; i++) {
            orderId.append(RANDOM.nextInt(10));
        }
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", orderId.toString());
            json.put("packageName", packageName);
            json.put("productId", skuDetails.getSku());
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseToken", UUID.randomUUID().toString());
            if (accountId != null) {
                json.put("obfuscatedAccountId", accountId);
            }
            json.put("acknowledged", false);
            json.put("autoRenewing", SkuType.SUBS.equals(skuDetails.getType()));
            // The signature is empty in this stub, while real purchases carry one signed by the
            // store.
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Purchase acknowledged(Purchase purchase) {
        try {
            JSONObject json = new JSONObject(purchase.getOriginalJson());
            json.put("acknowledged", true);
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return new BillingResult(responseCode, debugMessage);
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing client is not ready");
    }

    private static BillingResult notOwned() {
        return result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned");
    }

    private static void post(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }

    private static class OwnedPurchase {
        final String type;
        final Purchase purchase;

        OwnedPurchase(String type, Purchase purchase) {
            this.type = type;
            this.purchase = purchase;
        }
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Accepted for the caller's sake; the stand-in store has no pending purchases. */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("A PurchasesUpdatedListener is required");
            }
            return new BillingClient(listener);
        }
    }
}

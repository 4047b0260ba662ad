/*
 * Stand-in for the analytics service, which can't be had here: purchases are only logged under
 * the tag "QKAnalysisService"; nothing is sent anywhere.
 */
package com.qk.analysis.service;

import android.util.Log;

public class QKAnalysisService {

    private static final String TAG = "QKAnalysisService";

    private static QKAnalysisService instance;

    private QKAnalysisService() {
    }

    public static synchronized QKAnalysisService getInstance() {
        if (instance == null) {
            instance = new QKAnalysisService();
        }
        return instance;
    }

    public void trackPurchase(String amount, String productOrderId, String sku, String title, String currency,
                              String roleId, String roleName, String roleLevel, String serverId,
                              String serverName) {
        Log.d(TAG, "trackPurchase: " + amount + " " + productOrderId + " " + sku + " " + title + " " + currency
                + " " + roleId + " " + roleName + " " + roleLevel + " " + serverId + " " + serverName);
    }
}

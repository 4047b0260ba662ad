/*
 * Stand-in for the customer-service plug-in, which can't be had here: it shows nothing and only
 * logs each call under the tag "QKCustomService".
 */
package com.qk.plugin.customservice;

import android.app.Activity;
import android.util.Log;

public class QKCustomService {

    private static final String TAG = "QKCustomService";

    private static QKCustomService instance;

    private QKCustomService() {
    }

    public static synchronized QKCustomService getInstance() {
        if (instance == null) {
            instance = new QKCustomService();
        }
        return instance;
    }

    public void launch(Activity activity, CustomServiceBean bean) {
        Log.d(TAG, "launch: " + bean);
    }

    public void showCustomService(Activity activity, CustomServiceBean bean) {
        Log.d(TAG, "showCustomService: " + bean);
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }
}

/*
 * Stand-in for the SDK's Firebase analytics wrapper, which can't be had here: custom events are
 * only logged under the tag "QuickGameManager"; nothing is sent anywhere.
 */
package com.torrora.android.sdk;

import android.os.Bundle;
import android.util.Log;

public class FirebaseManager {

    FirebaseManager() {
    }

    public void logCustomEvent(String eventName, Bundle params) {
        Log.d(QuickGameManager.TAG, "logCustomEvent: " + eventName + " " + params);
    }
}

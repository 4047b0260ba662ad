/*
 * Stand-in for the SDK's log helper, which can't be had here: it writes to android.util.Log;
 * d and i are written only after setDebugMod(true), e and w always.
 */
package com.torrora.android.sdk.utils.log;

import android.util.Log;

public class QGLog {

    private static boolean debug = false;

    private QGLog() {
    }

    public static void setDebugMod(boolean debugMode) {
        debug = debugMode;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}

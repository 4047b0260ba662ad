/*
 * Stand-in for the Unity engine's player (the host program that loads this plug-in), which is not
 * rebuilt here: a plain view in place of the game, and UnitySendMessage writing each message to
 * Android's log under the tag "UnitySendMessage" as "<object>.<method>: <message>".
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public static final String TAG = "UnitySendMessage";
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String object, String method, String message) {
        Log.i(TAG, object + "." + method + ": " + message);
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.d("UnityPlayer", "windowFocusChanged: " + hasFocus);
    }
}

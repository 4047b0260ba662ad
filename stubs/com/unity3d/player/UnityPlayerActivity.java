/*
 * Stand-in for the Unity engine's player activity (the host program), which is not rebuilt here:
 * it creates mUnityPlayer for the activity and shows it as a plain view.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        UnityPlayer.currentActivity = this;
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }
}

package com.velvato.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.velvato.game.sdks.GameSDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Example (not part of `mvn test`): Unity's host launches GameActivity, its scripts make a few
 * calls, and what Unity received is printed. Run: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() {
        Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity.getSDKType();
        GameActivity.getApkVersionAndName();
        GameSDKManager.init();
        GameSDKManager.login();
        GameActivity.RegisterBattery();
        GameActivity.This.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
        shadowOf(Looper.getMainLooper()).idle();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            System.out.println("Unity received " + item.msg);
        }
    }
}

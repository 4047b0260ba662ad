/*
 * Keeps one GameSDKInterface in a static field and passes each static call to it unchanged,
 * whether the call comes from Unity's scripts or from GameActivity's lifecycle. The field stays
 * null until init2 has run, so init2 must come first; any forwarder called earlier throws a
 * NullPointerException. init2 also needs GameActivity.This to be set. The SDK type is a separate
 * string that callers set and read, and nothing here uses it to choose the SDK.
 */
package com.velvato.game.sdks;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.velvato.game.GameActivity;

/**
 * Static entry points for GameActivity's lifecycle and for Unity's scripts, all forwarded to the
 * one game SDK that init2 starts.
 */
public class GameSDKManager {

    public static Application MyApp;
    /**
     * Starts as the empty string, and getSDKType returns that until setSDKType is called.
     */
    private static String sdkType = "";
    /**
     * Replaced on each init2 call. A second call starts a new instance without destroying the one
     * before it.
     */
    private static GameSDKInterface sdk;

    public static void setSDKType(String type) {
        sdkType = type;
    }

    public static String getSDKType() {
        return sdkType;
    }

    /**
     * Starts the activity's own SDK, or GameSDK when the activity gives none.
     */
    public static void init2(Bundle savedInstanceState) {
        // A non-null SDK from the activity wins. GameSDK is used only when the activity returns
        // null.
        sdk = GameActivity.This.GetSDKInstance();
        if (sdk == null) {
            sdk = new GameSDK();
        }
        // The instance is stored before its init2 runs, so during that init2 the forwarders
        // already reach it.
        sdk.init2(savedInstanceState);
    }

    // Called by Unity's scripts.

    public static void init() {
        // Unity's init reaches the SDK's init, which is separate from the init2 that the activity
        // triggers.
        sdk.init();
    }

    public static void login() {
        sdk.login();
    }

    public static void logout() {
        sdk.logout();
    }

    public static void quitGame(String data) {
        sdk.quitGame(data);
    }

    public static void pay(String data) {
        sdk.pay(data);
    }

    public static void createRole(String data) {
        sdk.createRole(data);
    }

    public static void enterScene(String data) {
        sdk.enterScene(data);
    }

    public static void roleUpgrade(String data) {
        sdk.roleUpgrade(data);
    }

    public static void extFunc(String type, String data) {
        sdk.extFunc(type, data);
    }

    // Called by GameActivity.

    public static void start() {
        sdk.start();
    }

    public static void restart() {
        sdk.restart();
    }

    public static void resume() {
        sdk.resume();
    }

    public static void pause() {
        sdk.pause();
    }

    public static void stop() {
        sdk.stop();
    }

    public static void destroy() {
        sdk.destroy();
    }

    public static void finish() {
        sdk.finish();
    }

    public static void onNewIntent(Intent intent) {
        sdk.onNewIntent(intent);
    }

    public static void configurationChanged(Configuration newConfig) {
        sdk.configurationChanged(newConfig);
    }

    public static void saveInstanceState(Bundle outState) {
        sdk.saveInstanceState(outState);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        sdk.onWindowFocusChanged(hasFocus);
    }
}

package com.velvato.game.sdks;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The game SDK that GameSDKManager drives: the jobs that Unity's scripts call and the activity's
 * lifecycle calls. Each does nothing here; an SDK overrides those it needs.
 */
public abstract class GameSDKInterface {

    public void init() {
    }

    public void init2(Bundle savedInstanceState) {
    }

    public void login() {
    }

    public void logout() {
    }

    public void quitGame(String data) {
    }

    public void pay(String data) {
    }

    public void createRole(String data) {
    }

    public void enterScene(String data) {
    }

    public void roleUpgrade(String data) {
    }

    public void extFunc(String type, String data) {
    }

    public void start() {
    }

    public void restart() {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void destroy() {
    }

    public void finish() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void saveInstanceState(Bundle outState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }
}

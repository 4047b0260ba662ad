/*
 * Stand-in for the speech SDK's InitListener (iFlytek's speech cloud, which can't be had here).
 */
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}

/*
 * Stand-in for the SDK's login-result holder, which can't be had here: it only carries the state
 * code (1 = success, 2 = cancelled, 3 = failed).
 */
package com.torrora.android.sdk.model;

public class QGUserHolder {

    private final int stateCode;

    public QGUserHolder(int stateCode) {
        this.stateCode = stateCode;
    }

    public int getStateCode() {
        return stateCode;
    }
}

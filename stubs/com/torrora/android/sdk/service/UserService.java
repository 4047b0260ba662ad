/*
 * Stand-in for the SDK's user service, which can't be had here: it gives the user currently
 * signed in through QuickGameManager.
 */
package com.torrora.android.sdk.service;

import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.bean.QGUserData;

public class UserService {

    UserService() {
    }

    /** The current user, or null when signed out. */
    public QGUserData getUserData() {
        return QuickGameManager.getInstance().getUser();
    }
}

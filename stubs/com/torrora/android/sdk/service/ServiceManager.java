/*
 * Stand-in for the SDK's service registry, which can't be had here: it only hands out the user
 * service.
 */
package com.torrora.android.sdk.service;

public class ServiceManager {

    private static ServiceManager instance;

    private final UserService userService = new UserService();

    private ServiceManager() {
    }

    public static synchronized ServiceManager getInstance() {
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }

    public UserService getUserService() {
        return userService;
    }
}

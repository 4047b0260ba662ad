/*
 * Stand-in for the SDK's server configuration, which can't be had here: the one URL points at this
 * machine, and nothing in the stand-ins ever connects to it.
 */
package com.torrora.android.sdk.network;

public class ServerConfig {

    public static String[] serverUrls = {"http://localhost:8080/"};

    private ServerConfig() {
    }
}

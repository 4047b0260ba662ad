/*
 * Stand-in for the customer-service plug-in's colour constants, which can't be had here: only
 * the one colour the game uses.
 */
package com.qk.plugin.customservice.utils;

public class ColorUtil {

    public static final String GREEN = "#07C160";

    private ColorUtil() {
    }
}

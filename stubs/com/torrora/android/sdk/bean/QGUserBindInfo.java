/*
 * Stand-in for the SDK's account-binding info bean, which can't be had here: it is only passed
 * through the bind callback's signature, so it carries nothing.
 */
package com.torrora.android.sdk.bean;

public class QGUserBindInfo {
}

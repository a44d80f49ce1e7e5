/*
 * Holds the log tag under which the SDK writes its messages.
 */
package com.pritatix.sdk.util;

public class ConstantUtil {
    public static final String TAG = "PritatixSDK";
}

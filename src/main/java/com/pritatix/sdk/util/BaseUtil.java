/*
 * Writes SDK debug messages to the Android log under the caller's tag.
 */
package com.pritatix.sdk.util;

import android.util.Log;

public class BaseUtil {
    public static void logDebugMsg(String tag, String msg) {
        Log.d(tag, msg);
    }
}

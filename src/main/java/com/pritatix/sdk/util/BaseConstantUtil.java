/*
 * Holds a status constant shared by the SDK's callback code, compared as text.
 */
package com.pritatix.sdk.util;

public class BaseConstantUtil {
    /** SDK 回调成功的状态 */
    public static final String STATUS_SUCCESS = "1";
}

package org.cocos2dx.javascript;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * Hands named callbacks and their data to the scripts.
 */
public class SDKAdapter {
    public static void nativeChannelCallback(String name, String data) {
        evalCallback("nativeChannelCallback", name, data);
    }

    public static void nativeSysUtilCallback(String name, String data) {
        evalCallback("nativeSysUtilCallback", name, data);
    }

    /**
     * Calls SDKAdapter.&lt;function&gt;(name, data) in the scripts, both quoted so that any text
     * arrives whole.
     */
    private static void evalCallback(String function, String name, String data) {
        Cocos2dxJavascriptJavaBridge.evalString("SDKAdapter." + function + "("
                + JSONObject.quote(name) + "," + JSONObject.quote(data) + ")");
    }
}

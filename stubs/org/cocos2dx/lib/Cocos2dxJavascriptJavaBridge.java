/*
 * Stand-in for the Cocos2d-x engine's script bridge: there is no script engine here, so the
 * script handed to evalString is printed.
 */
package org.cocos2dx.lib;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String value) {
        System.out.println(value);
    }
}

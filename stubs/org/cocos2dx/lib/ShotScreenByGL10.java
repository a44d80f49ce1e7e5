/*
 * Stand-in for the Cocos2d-x engine's GL screenshot: there is no renderer here, so the shot is a
 * blank bitmap of the size set.
 */
package org.cocos2dx.lib;

import android.graphics.Bitmap;

public class ShotScreenByGL10 {
    private static int sWidth;
    private static int sHeight;

    public static void setWidth(int width) {
        sWidth = width;
    }

    public static void setHeight(int height) {
        sHeight = height;
    }

    public static Bitmap getShotScreenBitmap() {
        return Bitmap.createBitmap(sWidth, sHeight, Bitmap.Config.ARGB_8888);
    }
}

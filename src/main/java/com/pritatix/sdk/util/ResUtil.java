package com.pritatix.sdk.util;

import android.content.Context;

/**
 * Finds the app's resources by name.
 */
public class ResUtil {
    public static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(Context context, String name) {
        return context.getString(getResId(context, "string", name));
    }

    /**
     * The path of assets/dir/file, as a file:///android_asset/ URI when withScheme is set.
     */
    public static String getAssetFileUri(Context context, String dir, String file, boolean withScheme) {
        String path = dir + "/" + file;
        return withScheme ? "file:///android_asset/" + path : path;
    }
}

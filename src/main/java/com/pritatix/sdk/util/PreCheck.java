package com.pritatix.sdk.util;

public class PreCheck {
    /**
     * True for a non-empty string of digits only.
     */
    public static boolean isNum(String str) {
        return str != null && str.matches("[0-9]+");
    }
}

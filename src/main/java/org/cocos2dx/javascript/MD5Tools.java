package org.cocos2dx.javascript;

import java.security.MessageDigest;

public class MD5Tools {
    /**
     * The MD5 of the bytes as lower-case hex, or null when MD5 is not available.
     */
    public static String hexdigest(byte[] bytes) {
        try {
            return byte2hex(MessageDigest.getInstance("MD5").digest(bytes)).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The bytes as upper-case hex.
     */
    public static String byte2hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Puts sep between each pair of characters: "AABBCC" and ":" give "AA:BB:CC".
     */
    public static String split(String str, String sep) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i += 2) {
            if (i > 0) {
                sb.append(sep);
            }
            sb.append(str, i, Math.min(i + 2, str.length()));
        }
        return sb.toString();
    }
}

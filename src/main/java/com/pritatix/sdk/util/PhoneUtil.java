/*
 * Reads the device's Wi-Fi MAC address through the application context's WifiManager, and falls
 * back to an empty string.
 */
package com.pritatix.sdk.util;

import android.content.Context;
import android.net.wifi.WifiManager;

public class PhoneUtil {
    /**
     * The Wi-Fi MAC address, or "" when it is unknown.
     */
    public static String getMac(Context context) {
        // Any failure, such as a missing Wi-Fi service, is printed and then treated like a null
        // address.
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifiManager.getConnectionInfo().getMacAddress();
            if (mac != null) {
                return mac;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}

package com.pritatix.sdk.util;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the SDK settings shipped as pritatix.properties.
 */
public class PropertiesUtil {
    public static final String GAME = "game";
    public static final String CHANNEL_TYPE = "channelType";
    /** 协议服务器地址 */
    public static final String AGREEMENT_URL = "agreementUrl";

    private static Properties properties;

    /**
     * The value of the key, or "" when it is missing.
     */
    public static synchronized String getPropertiesValue(String key) {
        if (properties == null) {
            properties = new Properties();
            try {
                InputStream in = PropertiesUtil.class.getClassLoader().getResourceAsStream("pritatix.properties");
                properties.load(in);
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return properties.getProperty(key, "");
    }
}

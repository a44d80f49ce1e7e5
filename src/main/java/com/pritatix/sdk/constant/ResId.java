/*
 * Holds the SDK's view names as plain strings, so each view id is resolved by name at run time; a
 * name missing from the app's resources resolves to 0.
 */
package com.pritatix.sdk.constant;

/**
 * Names of the SDK's views, looked up through ResUtil.
 */
public class ResId {
    public static class id {
        public static final String lt_privacy_text = "lt_privacy_text";
        public static final String lt_protocol_text = "lt_protocol_text";
        public static final String lt_tv_ji = "lt_tv_ji";
        public static final String lt_btn_positive = "lt_btn_positive";
        public static final String lt_btn_negative = "lt_btn_negative";
    }
}

/*
 * Stand-in for the channel's PritatixSDK, its sign-in, billing and share service, which is not
 * rebuilt here: sign-in is a guest account kept on this device, no payment is ever taken, plugins
 * are not available, and reports and screens are only logged.
 */
package com.pritatix.sdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.PropertiesUtil;

import org.json.JSONObject;

import java.util.UUID;

public class PritatixSDK {
    private static final String TAG = "PritatixSDK";
    private static final String STATUS_FAIL = "-1";
    private static PritatixSDK sInstance;
    private final Activity mActivity;

    private PritatixSDK(Activity activity) {
        mActivity = activity;
    }

    public static void initSDK(Activity activity, IPritaTixCallback callback) {
        sInstance = new PritatixSDK(activity);
    }

    public static PritatixSDK getInstance() {
        return sInstance;
    }

    public void login(IPritaTixCallback callback) {
        callback.loginCallBack(guestLogin("guest"));
    }

    public void qqLogin(IPritaTixCallback callback) {
        callback.loginCallBack(guestLogin("qq"));
    }

    public void wxLogin(IPritaTixCallback callback) {
        callback.loginCallBack(guestLogin("wx"));
    }

    /**
     * Signs in with the guest id of this device, made on the first sign-in.
     */
    private String guestLogin(String loginType) {
        SharedPreferences sp = mActivity.getSharedPreferences(TAG, Activity.MODE_PRIVATE);
        String uid = sp.getString("guestUid", "");
        if (uid.isEmpty()) {
            uid = UUID.randomUUID().toString();
            sp.edit().putString("guestUid", uid).commit();
        }
        return result(BaseConstantUtil.STATUS_SUCCESS, "guest", "uid", uid, "loginType", loginType);
    }

    public void pay(String payInfo, IPritaTixCallback callback) {
        callback.payCallBack(result(STATUS_FAIL, "unpaid: no billing service", "payInfo", payInfo));
    }

    public void quit(IPritaTixCallback callback) {
        callback.quitCallBack(result(BaseConstantUtil.STATUS_SUCCESS, "quit"));
    }

    /**
     * Share content must be a JSON object; nothing is posted anywhere.
     */
    public void share(String channel, String shareInfo, Callable<String> callback) {
        try {
            new JSONObject(shareInfo);
            callback.call(result(BaseConstantUtil.STATUS_SUCCESS, "shared to " + channel));
        } catch (Exception e) {
            callback.call(result(STATUS_FAIL, String.valueOf(e.getMessage())));
        }
    }

    public void start(String pluginName, Callable<Object> callback) {
        start(pluginName, callback, "");
    }

    public void start(String pluginName, Callable<Object> callback, String params) {
        callback.call(result(STATUS_FAIL, "plugin not available: " + pluginName));
    }

    public void getChannelExtInfo(String channel, String type, Callable<String> callback) {
        callback.call(result(BaseConstantUtil.STATUS_SUCCESS, "", "channel", channel, "type", type,
                "channelType", getPropertiesValue(PropertiesUtil.CHANNEL_TYPE)));
    }

    public void getPayOrderStatus(String orderId, Callable<String> callback) {
        callback.call(result(STATUS_FAIL, "unpaid", "orderId", orderId));
    }

    public String getDeviceInfo() {
        return result(BaseConstantUtil.STATUS_SUCCESS, "", "model", Build.MODEL, "osVer", Build.VERSION.RELEASE);
    }

    public String getPropertiesValue(String key) {
        return PropertiesUtil.getPropertiesValue(key);
    }

    public void loginReport(String data, IPritaTixCallback callback) {
        Log.i(TAG, "loginReport: " + data);
    }

    public void createRoleReport(String data, IPritaTixCallback callback) {
        Log.i(TAG, "createRoleReport: " + data);
    }

    public void levelUpReport(String data, IPritaTixCallback callback) {
        Log.i(TAG, "levelUpReport: " + data);
    }

    public void eventReport(String plugName, String eventKey, String eventValue) {
        Log.i(TAG, "eventReport: " + plugName + " " + eventKey + " " + eventValue);
    }

    public void accountCenter(IPritaTixCallback callback) {
        Log.i(TAG, "accountCenter");
    }

    public void helper(String roleLevel, String roleName, String gameZone, IPritaTixCallback callback) {
        Log.i(TAG, "helper: " + roleLevel + " " + roleName + " " + gameZone);
    }

    public void showWebView(String params) {
        Log.i(TAG, "showWebView: " + params);
    }

    /**
     * A JSON answer with its status, message and the given key and value pairs.
     */
    private static String result(String status, String message, String... pairs) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            json.put("message", message);
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                json.put(pairs[i], pairs[i + 1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}

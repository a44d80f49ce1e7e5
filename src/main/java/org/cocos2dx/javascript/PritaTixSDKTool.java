/*
 * Static bridge between the game and the SDK. init gives the SDK one shared callback object and
 * sets initFlag; until then, most other calls return doing nothing, or return "". Login and pay
 * results go straight to ChannelSDK. Share, plugin, extra-info and order-status results are
 * wrapped in JSON with an action code and passed to ChannelSDK.callCommonPlatformCallback on the
 * GL thread. getProperties answers four device keys itself, even before init, and asks the SDK for
 * any other key.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.util.PhoneUtil;

import org.json.JSONObject;

public class PritaTixSDKTool {

	public static PritaTixCallBack pritaTixCb;
	/**
	 * Must be set before getProperties is asked for "imei" or "mac", which use it as the Context.
	 */
	public static AppActivity app;

	/**
	 * Set only by init; every SDK call below checks it first.
	 */
	public static boolean initFlag = false;

	/**
	 * Receives the SDK's results: login and pay are relayed, logout is only logged, and quit is
	 * logged and reported with action 230102.
	 */
	public static class PritaTixCallBack implements IPritaTixCallback{
		
		private AppActivity app;
		
		public PritaTixCallBack(AppActivity app){
			this.app = app;
		}
		
		@Override
		public void loginCallBack(String msg) {
			ChannelSDK.loginCallback(msg);
		}
		@Override
		public void payCallBack(String msg) {
			ChannelSDK.payCallback(msg);
		}
		@Override
		public void loginOutCallBack(String msg) {
			SDKTools.log(">>>>> SDK loginOut callback, data = " + msg);
			
		}
		@Override
		public void quitCallBack(String msg) {
			SDKTools.log(">>>>> SDK quit callback, data = " + msg);
            try {
                JSONObject ret = new JSONObject();
                ret.put("action", 230102);
                ChannelSDK.callCommonPlatformCallback(ret.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
		
	}
	
	/**
	 * Creates the shared callback only on the first call; later calls return that first instance
	 * even when given a different activity.
	 */
	public static PritaTixCallBack getLetTingCallBack(AppActivity instance){
		if(null == pritaTixCb){
			pritaTixCb = new PritaTixCallBack(instance);
		}
		return pritaTixCb;
	}
	
	/**
	 * Returns null until the one-argument form has run, which init does.
	 */
	public static PritaTixCallBack getLetTingCallBack(){
		return pritaTixCb;
	}
	
	public static void init(AppActivity app) {
		// The flag is set only after initSDK returns, so if initSDK throws, later calls stay
		// disabled.
		PritatixSDK.initSDK(app, getLetTingCallBack(app));
		initFlag = true;
	}
	
    public static void login() {
	   // Ignored before init, with no callback to the game.
	   if (!initFlag) return;
	   PritatixSDK.getInstance().login(getLetTingCallBack());
    }
	
	public static void qqLogin(){
		if (!initFlag) return;
		PritatixSDK.getInstance().qqLogin(getLetTingCallBack());
	}
	
	public static void wxLogin(){
		if (!initFlag) return;
		PritatixSDK.getInstance().wxLogin(getLetTingCallBack());
	}
	
	public static void loginReport(String msg){
		if (!initFlag) return;
		PritatixSDK.getInstance().loginReport(msg, getLetTingCallBack());
	}
	
	public static void createRoleReport(String msg){
		if (!initFlag) return;
		PritatixSDK.getInstance().createRoleReport(msg, getLetTingCallBack());
	}
	
	public static void levelUpReport(String msg){
		if (!initFlag) return;
		PritatixSDK.getInstance().levelUpReport(msg, getLetTingCallBack());
	}

    public static void sdkQuit() {
        if (!initFlag) return;
        PritatixSDK.getInstance().quit(getLetTingCallBack());
    }

    public static void showUserCenter() {
        if (!initFlag) return;
        PritatixSDK.getInstance().accountCenter(getLetTingCallBack());
    }

    public static void showHelper(String roleLevel, String roleName, String gameZone) {
        if (!initFlag) return;
        PritatixSDK.getInstance().helper(roleLevel, roleName, gameZone, getLetTingCallBack());
    }
    
    public static void share(String channel, final String shareInfo) {
    	if (!initFlag) return;
    	SDKTools.log(">> pritatix share" + shareInfo + " manner = " + channel);
    	// The SDK result is parsed as a JSON string. Its status and message are copied into
    	// {"action":240700,"status":...,"message":...}. A result that is not JSON throws inside
    	// the runnable and is only printed.
    	PritatixSDK.getInstance().share(channel, shareInfo, new Callable<String>() {
			
			@Override
			public void call(final String t) {
				// Moves the reply onto the GL thread so the game's callback does not run on the
				// SDK's calling thread.
				SysUtil.runOnGLThread(new Runnable() {
					@Override
					public void run() {
                        try {
                            JSONObject retObj = new JSONObject(t);
                            String status = retObj.optString("status");
                            String message = retObj.optString("message");

                            JSONObject ret = new JSONObject();
                            ret.put("action", 240700);
                            ret.put("status", status);
                            ret.put("message", message);
                            ChannelSDK.callCommonPlatformCallback(ret.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
					}
				});

			}
		});
    }
    
    public static void startPlugin(String pluginName, String parms){
    	if (!initFlag) return;
    	SDKTools.log("........ startPlugin "+pluginName);
    	// parms is passed after the callback, following this SDK method's argument order.
    	PritatixSDK.getInstance().start(pluginName, new Callable<Object>() {
			
			@Override
			public void call(final Object t) {
				SDKTools.log("........ startPlugin callback "+t.toString());
				SysUtil.runOnGLThread(new Runnable() {
					@Override
					public void run() {
                        try {
                            JSONObject ret = new JSONObject();
                            ret.put("action", 240600);
                            // The raw result object is stored under "ret" with action 240600.
                            ret.put("ret", t);
                            ChannelSDK.callCommonPlatformCallback(ret.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
					}
				});
			}
		}, parms);
    }
    
    public static void startObb(){
    	if (!initFlag) return;
    	SDKTools.log("........ startPlugin ");
    	// 启动obb下载插件，结果回传给native层
    	PritatixSDK.getInstance().start("Googleplaydownloader",new Callable<Object>() {
			@Override
			public void call(final Object t) {
				SDKTools.log("........ startPlugin callback "+ t.toString());
				SysUtil.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						SDKAdapter.nativeChannelCallback("startObbCallback", t.toString());
					}
				});
			}
		}, "");
    }
    
    public static String getDeviceInfo(){
    	if (!initFlag) return "";
      
    	return PritatixSDK.getInstance().getDeviceInfo();
    }
    
    public static void showWebview(String webParms){
    	if (!initFlag) return;
      
    	PritatixSDK.getInstance().showWebView(webParms);
    }
    
    public static void eventReport(String plugName, String eventKey, String eventValue){
    	if (!initFlag) return;
    	PritatixSDK.getInstance().eventReport(plugName, eventKey, eventValue);
    }

    public static String getProperties(String key) {
    	// The first four keys are answered locally without init; "osVer", for example, returns
    	// Build.VERSION.RELEASE.
    	if("terminInfo".equals(key)){
    		return Build.MODEL; 
    	}else if("osVer".equals(key)){//System version
    		return Build.VERSION.RELEASE;
    	}else if("imei".equals(key)){
    		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        	// getDeviceId needs the READ_PHONE_STATE permission and throws SecurityException
        	// without it.
        	return tm.getDeviceId();
    	}else if("mac".equals(key)){
    		return PhoneUtil.getMac(app);
    	}
    	// Any other key goes to the SDK, and gives "" before init.
    	if (!initFlag) return "";
    	return PritatixSDK.getInstance().getPropertiesValue(key);
    }
    
    public static void pay(String payInfo){
    	if (!initFlag) return;
    	PritatixSDK.getInstance().pay(payInfo, getLetTingCallBack());
    }
    
    /**
     * This one-argument overload always shares to the "facebook" channel and hands the raw result
     * to ChannelSDK.shareCallback on the SDK's calling thread.
     */
    public static void share(final String images){
    	if (!initFlag) return;
	    PritatixSDK.getInstance().share("facebook", images, new  Callable<String> () {
	    	@Override
	    	public void call(final String t) {
	    		ChannelSDK.shareCallback(t, "facebook");
	    	}
	    });
    }
    
    
    public static void getChannelExtInfo(String channel, String type){
    	if (!initFlag) return;

    	SDKTools.log("getChannelExtInfo:" + type);
    	PritatixSDK.getInstance().getChannelExtInfo(channel, type, new Callable<String>() {
			
			@Override
			public void call(final String t) {
				SDKTools.log("getChannelExtInfoCallback:" + t);
				SysUtil.runOnGLThread(new Runnable() {
					@Override
					public void run() {
                        try {
                            JSONObject ret = new JSONObject();
                            // The extra-info result is forwarded unparsed under "ret" with action
                            // 240500.
                            ret.put("action", 240500);
                            ret.put("ret", t);
                            ChannelSDK.callCommonPlatformCallback(ret.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
					}
				});
			}
		});
    }

    public static void getPayOrderStatus(String cpOrderId) {
        if (!initFlag) { return;}
        PritatixSDK.getInstance().getPayOrderStatus(cpOrderId, new Callable<String>() {
            @Override
            public void call(final String t) {
                SDKTools.log("getPayOrderStatus:" + t);
                SysUtil.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject ret = new JSONObject();
                            // The order-status result is forwarded unparsed under "ret" with
                            // action 249905.
                            ret.put("action", 249905);
                            ret.put("ret", t);
                            ChannelSDK.callCommonPlatformCallback(ret.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
}

/*
 * Static bridge between script code and native SDKs. Requests are posted to the main thread.
 * Results return through SDKAdapter.nativeChannelCallback under a callback name, mostly posted to
 * the GL thread. callCommonPlatform is the central router: it parses a JSON request, switches on
 * its integer "action" to PritaTixSDKTool, AdSDKTool, InputTextUtil or an HTTP fetch, and answers
 * many actions with a JSON object carrying the same action code through
 * callCommonPlatformCallback.
 */
package org.cocos2dx.javascript;

import com.pritatix.sdk.util.BaseConstantUtil;

import org.json.JSONObject;

public class ChannelSDK {

	public static void login() {
		SysUtil.runOnMainThread(new Runnable() {
			@Override
			public void run() {
                PritaTixSDKTool.login();
			}
		});
	}

	/**
	 * Unlike payCallback and callCommonPlatformCallback, this posts to the main thread rather than
	 * the GL thread.
	 */
	public static void loginCallback(final String data) {
		SysUtil.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				SDKAdapter.nativeChannelCallback("channelLoginCallback", data);
			}
		});
	}

	public static void startAuth() {
		SysUtil.runOnMainThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * Only logs the data. No result is passed back to the script side.
	 */
	public static void authCallback(final String data) {
		SysUtil.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				SDKTools.sdkLog("authCallback:" + data);
			}
		});
	}

	public static void startPay(final String payData) {
		SysUtil.runOnMainThread(new Runnable() {
			@Override
			public void run() {
                PritaTixSDKTool.pay(payData);
			}
		});
	}
	
	public static void payCallback(final String dataRet) {
        SysUtil.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                SDKAdapter.nativeChannelCallback("payCallback", dataRet);
            }
        });
    }

	public static void callCommonPlatform(final String data) {
		SysUtil.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// A missing required key makes getInt or getString throw. The outer catch then
				// only prints the error, and the caller gets no reply.
				try {
					SDKTools.sdkLog("callCommonPlatform:" + data);
					JSONObject obj = new JSONObject(data);
					int action = obj.getInt("action");
					switch (action) {
						// The initialisation error is caught here so that it is only printed.
						case 900100:
							try {
								SysUtil.initPritatixSDK();
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						case 110300:
							PritaTixSDKTool.createRoleReport(obj.getString("reportData"));
							break;
						case 110400:
							PritaTixSDKTool.loginReport(obj.getString("reportData"));
							break;
						case 110800:
							PritaTixSDKTool.levelUpReport(obj.getString("reportData"));
							break;
							case 220100: {
							// Sends an HTTP GET for "url" and replies {action:220100, content,
							// status}, where status is 1 on success and 0 on failure.
							SDKTools.okHttpGet(obj.optString("url"), new DownloadCallback() {
								private int action = 220100;

								@Override
								public void onSuccess(String paramString) {
									callback(1, paramString);
								}

								@Override
								public void onFailure(String paramString) {
									callback(0, paramString);
								}

								public void callback(int succ, String content) {
									try {
										JSONObject retObj = new JSONObject();
										retObj.put("action", action);
										retObj.put("content", content);
										retObj.put("status", succ);
										ChannelSDK.callCommonPlatformCallback(retObj.toString());
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							});
						}
							break;
						case 900300:
							// The whole request is passed on, so the ad keys sit at the top level
							// of this same JSON.
							AdSDKTool.getInstance().initSDK(obj);
							break;

						case 140100:
							// Needs "type" and "IronPlacementID". The playback outcome arrives
							// later as AdSDKTool callbacks carrying action 140100.
							AdSDKTool.getInstance().playAdVideo(obj.getInt("type"), obj.getString("IronPlacementID"));
							break;
							case 230102: {
								PritaTixSDKTool.sdkQuit();
							}
							break;

						case 230200:
							PritaTixSDKTool.showUserCenter();
							break;
						case 249905: {
							try {
								// A missing "orderId" is caught here rather than by the outer
								// handler.
								String orderId = obj.getString("orderId");
								PritaTixSDKTool.getPayOrderStatus(orderId);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						break;

					case 249907: {
						// 事件上报
						String plugName = obj.getString("plugName");
						String eventKey = obj.getString("eventKey");
						String eventValue = obj.getString("eventValue");
						PritaTixSDKTool.eventReport(plugName, eventKey, eventValue);
					}
					break;
					case 240100: {
						try {
							// Replies with the action code plus the game, channelType and media
							// properties.
							JSONObject retObj = new JSONObject();
							retObj.put("action", obj.getInt("action"));
							retObj.put("game", PritaTixSDKTool.getProperties("game"));
							retObj.put("channelType", PritaTixSDKTool.getProperties("channelType"));
							retObj.put("media", PritaTixSDKTool.getProperties("media"));
							ChannelSDK.callCommonPlatformCallback(retObj.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
					case 240300: {
						try {
							JSONObject retObj = new JSONObject();
							retObj.put("action", obj.getInt("action"));
							retObj.put("info", PritaTixSDKTool.getDeviceInfo());
							ChannelSDK.callCommonPlatformCallback(retObj.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
					case 240200: {
						String roleLevel = obj.getString("roleLevel");
						String roleName = obj.getString("roleName");
						String gameZone = obj.getString("gameZone");
						PritaTixSDKTool.showHelper(roleLevel, roleName, gameZone);
					}
					break;
					case 900400: {
						InputTextUtil.inputTextInit(obj);
					}
					break;
					case 190100: {
						InputTextUtil.showInputView(obj);
					}
					break;
					case 240400: {
						PritaTixSDKTool.showWebview(obj.getString("parametersStr"));
					}
					break;
					case 240500: {
						PritaTixSDKTool.getChannelExtInfo(obj.getString("channelName"),obj.getString("params"));
					}
					break;
					case 240600: {
						PritaTixSDKTool.startPlugin(obj.getString("plugName"),obj.getString("params"));
					}
					break;
					case 240700: {
						PritaTixSDKTool.share(obj.getString("manner"),obj.getString("params"));
					}
					break;
					case 120100:
						// The raw string is passed on, and prepareShareParams parses it again
						// inside its own main-thread post.
						ChannelSDK.prepareShareParams(data);
						break;
						// These actions are accepted without doing anything and get no reply.
						case 230100:
						case 230101:
						case 230300:
						case 230301:
						case 900200:
							break;
					default:
						// Unknown actions are echoed back whole, with memo "no action support" and
						// memoFlag 100, so the script learns the action is not handled.
						JSONObject retObject = new JSONObject(data);
						retObject.put("memo", "no action support");
						retObject.put("memoFlag", 100);
						ChannelSDK.callCommonPlatformCallback(retObject.toString());
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

    public static void callCommonPlatformCallback(final String dataRet) {
        SysUtil.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                SDKTools.sdkLog("callCommonPlatformCallback:" + dataRet);
                SDKAdapter.nativeChannelCallback("commonPlatformCallback", dataRet);
            }
        });
    }

    /**
     * For the qq and wechat platforms nothing happens. For facebook, "localImage" produces a photo
     * share; otherwise "url" produces a link share, which also needs "image", "content" and
     * "title". If neither key is present, an empty object is shared.
     */
    public static void prepareShareParams(final String data){
        SysUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = new JSONObject(data);
                    String plat = obj.getString("plat");
                    if ("qq".equals(plat)
                            || "wechat_chat".equals(plat)
                            || "wechat_friend".equals(plat)) {
                    } else if ("facebook".equals(plat)) {
                        JSONObject shareObj = new JSONObject();
                        if (obj.has("localImage")) {
                            shareObj.put("type", "photo");
                            shareObj.put("photoUri", obj.getString("localImage"));
                        } else if (obj.has("url")) {
                            shareObj.put("type", "link");
                            shareObj.put("linkUrl", obj.getString("url"));
                            shareObj.put("photoUri", obj.getString("image"));
                            shareObj.put("description", obj.getString("content"));
                            shareObj.put("title", obj.getString("title"));
                        }
                        PritaTixSDKTool.share(shareObj.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
	public static void startObb(){
		SysUtil.runOnMainThread(new Runnable(){
			@Override
			public void run(){
				PritaTixSDKTool.startObb();
			}
		});
	}

	/**
	 * Maps the status to a reply for action 120100: STATUS_SUCCESS gives 1, "-2" gives 3 and
	 * anything else gives 4. For example, {"status":"-2","message":"x"} becomes {action:120100,
	 * plat, status:3, message:"x"}. Unlike callCommonPlatformCallback, it calls
	 * nativeChannelCallback directly on the calling thread.
	 */
	public static void shareCallback(String message, String platform) {
		try {
			JSONObject messageObject = new JSONObject(message);
			String status = messageObject.optString("status");
			String msg = messageObject.optString("message");
			JSONObject retObj = new JSONObject();
			retObj.put("action", 120100);
			retObj.put("plat", platform);
			if (BaseConstantUtil.STATUS_SUCCESS.equals(status)) {
				retObj.put("status", 1);
			} else if ("-2".equals(status)) {
				retObj.put("status", 3);
			} else {
				retObj.put("status", 4);
			}
			retObj.put("message", msg);
			SDKTools.sdkLog("callCommonPlatformCallback:" + retObj.toString());
			SDKAdapter.nativeChannelCallback("commonPlatformCallback", retObj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}




}

/*
 * Acts as a singleton bridge between script requests and IronSource rewarded video. ChannelSDK
 * calls initSDK with the action 900300 request, which reads the app key and placement names,
 * initialises IronSource and registers this object as its listener. ChannelSDK then calls
 * playAdVideo for action 140100 to show a video on the main thread. IronSource listener events
 * update the shared reward flags and are reported through adCallback as JSON with action 140100
 * and one of the AD_STATUS codes.
 */
package org.cocos2dx.javascript;

import androidx.annotation.Nullable;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdSDKTool implements RewardedVideoListener {
    /**
     * Created on the first getInstance() call and reused after that.
     */
    private static AdSDKTool _instance;
    private boolean isInit = false;
    /**
     * Set when a show is actually requested. A show-failure event reports only while this is true,
     * and reporting clears it, so repeated failure events produce one report.
     */
    private boolean isDispatchWatch = false;
    //ad status---------------
    private boolean isAdRewarded = false;
    public static final int AD_STATUS_AWARD = 0; //看视频奖励
    public static final int AD_STATUS_CLOSE = 1; //看了视频未奖励
    public static final int AD_STATUS_PLAY = 2; //开始播放
    public static final int AD_STATUS_ERROR = 3; //播放失败
    public static final int AD_STATUS_CLICK = 4; //点击广告
    public static final int AD_STATUS_NOT_LOADED = 5; //广告未加载
    //---------------------------
    //Ironsource相关
    private String ironPlacementName;
    /**
     * Built by initSDK from the comma-separated "ironPlacements" value, falling back to the single
     * "ironPlacement" value.
     */
    private List<String> ironPlacementNameList;

    private JSONObject curObj;
    /**
     * When true, closing a video counts as rewarded even if no reward event arrived.
     */
    private boolean closeReward = false;
    private int curFrom = 0;
    private AdSDKTool() {

    }

    public static AdSDKTool getInstance() {
        if(_instance == null) {
            _instance = new AdSDKTool();
        }
        return _instance;
    }

    /**
     * Must run after initSDK, which creates the list. With list ["a","b"], index 1 gives "b",
     * while index -1 or 5 gives ironPlacementName.
     */
    private String getIronPlacementName(int placementIndex) {
        if (placementIndex >= 0 && placementIndex < ironPlacementNameList.size()) {
            return ironPlacementNameList.get(placementIndex);
        }
        return ironPlacementName;
    }

    public void initSDK(JSONObject data) {
        try {
            // optBoolean yields false when the key is absent.
            closeReward = data.optBoolean("closeReward");
            String ironAppKey = data.optString("ironAppKey");
            ironPlacementName = data.optString("ironPlacement");
            String ironPlacements = data.optString("ironPlacements");
            ironPlacementNameList = new ArrayList<>();
            if (SDKTools.isEmpty(ironPlacements)) {
                ironPlacementNameList.add(ironPlacementName);
            } else {
                // "p1,p2" gives [p1, p2]. A value such as ",," splits to an empty array, so the
                // single placement is used instead.
                String[] placementNames = ironPlacements.split(",");
                if (placementNames.length > 0) {
                    for (int i = 0; i < placementNames.length; i++) {
                        ironPlacementNameList.add(placementNames[i]);
                    }
                } else {
                    ironPlacementNameList.add(ironPlacementName);
                }
            }
            curFrom = 0;
            // isInit becomes true only if initialisation completes. Any exception is swallowed and
            // leaves isInit false, so onResume and onPause keep skipping IronSource.
            IronSource.init(SysUtil.getActivity(), ironAppKey, IronSource.AD_UNIT.REWARDED_VIDEO);
            IronSource.setRewardedVideoListener(this);
            isInit = true;
        } catch(Exception e) {}
    }

    public void loadAd() {
    }

    public boolean isVideoAdInit() {
        return isInit;
    }

    /**
     * Returns 1 when a rewarded video is available and -1 otherwise. placeId is only logged.
     */
    public static int isVideoAdLoaded(int placeId) {
        SDKTools.log("   AdSDKTool isVideoAdLoaded, type = " + placeId);
        return IronSource.isRewardedVideoAvailable() ? 1 : -1;
    }
    public void loadVideoAd(int placeId) {

    }

    public void playAdVideo(final int placeId, final String ironPlacementName) {
        SDKTools.log(" AdSDKTool   playAdVideo, type = " + placeId + ", placementName = " + ironPlacementName);
        SysUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Availability is checked on the main thread at show time. If no video is ready,
                // NOT_LOADED is reported immediately and no listener events follow.
                if (IronSource.isRewardedVideoAvailable()) {
                    isDispatchWatch = true;
                    isAdRewarded = false;
                    IronSource.showRewardedVideo(ironPlacementName);
                } else {
                    adCallback(AD_STATUS_NOT_LOADED, "haven't Available", null);
                }
            }
        });
    }

    protected void onResume() {
        if (isInit) {
            IronSource.onResume(SysUtil.getActivity());
        }
    }

    protected void onPause() {
        if (isInit) {
            IronSource.onPause(SysUtil.getActivity());
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        SDKTools.sdkLog("[IronSource onRewardedVideoAdOpened]");
        adCallback(AD_STATUS_PLAY, "start show", null);
        loadAd();
    }
    @Override
    public void onRewardedVideoAdClosed() {
        SDKTools.sdkLog("[IronSource onRewardedVideoAdClosed]");
        // For example, if the user closes early with closeReward false, status 1 is sent. If a
        // reward event arrived first, status 0 is sent.
        if (closeReward || isAdRewarded) {
            adCallback(AD_STATUS_AWARD, "show end and award.", null);
        } else {
            adCallback(AD_STATUS_CLOSE, "close before show end", null);
        }
        isAdRewarded = false;
        loadAd();
    }
    @Override
    public void onRewardedVideoAvailabilityChanged(boolean success) {
        SDKTools.sdkLog("[IronSource onRewardedVideoAvailabilityChanged]:" + success);
    }
    @Override
    public void onRewardedVideoAdStarted() {
        SDKTools.sdkLog("[IronSource onRewardedVideoAdStarted]");
    }
    @Override
    public void onRewardedVideoAdEnded() {
        SDKTools.sdkLog("[IronSource onRewardedVideoAdEnded]");
    }
    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        SDKTools.sdkLog("[IronSource onRewardedVideoAdRewarded]");
        isAdRewarded = true;
    }
    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
        SDKTools.sdkLog("[IronSource onRewardedVideoAdShowFailed]");
        // Failures that arrive without a pending show request are only logged.
        if (isDispatchWatch) {
            isDispatchWatch = false;
            adCallback(AD_STATUS_ERROR, "show error", ironSourceError);
        }
    }
    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
        SDKTools.sdkLog("[IronSource onRewardedVideoAdClicked]");
        adCallback(AD_STATUS_CLICK, "click ad", null);
    }

    /**
     * Sends {action:140100, content, status}, adding errorCode and errorMsg when an IronSource
     * error is given. If curObj is set, that object is filled and sent instead. Delivery goes
     * through callCommonPlatformCallback, which posts to the GL thread, and JSON errors are
     * printed and dropped.
     */
    private void adCallback(int errorCode, String message, @Nullable IronSourceError ironSourceError) {
        try {
            if (curObj != null) {
                curObj.put("content", message);
                curObj.put("status", errorCode);

                if (ironSourceError != null) {
                    curObj.put("errorCode", ironSourceError.getErrorCode());
                    curObj.put("errorMsg", ironSourceError.getErrorMessage());
                }
                ChannelSDK.callCommonPlatformCallback(curObj.toString());
            } else {
                JSONObject retObj = new JSONObject();
                retObj.put("action", 140100);
                retObj.put("content", message);
                retObj.put("status", errorCode);

                if (ironSourceError != null) {
                    retObj.put("errorCode", ironSourceError.getErrorCode());
                    retObj.put("errorMsg", ironSourceError.getErrorMessage());
                }
                ChannelSDK.callCommonPlatformCallback(retObj.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

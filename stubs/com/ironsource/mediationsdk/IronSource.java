/*
 * Stand-in for the IronSource ad network's rewarded video, which is not here: a video is
 * available once init had an app key, and showing one reports opened, rewarded and closed to the
 * listener at once; an empty placement name reports a show failure.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.text.TextUtils;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO }

    private static String sAppKey;
    private static RewardedVideoListener sListener;

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        sAppKey = appKey;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        sListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return !TextUtils.isEmpty(sAppKey);
    }

    public static void showRewardedVideo(String placementName) {
        if (TextUtils.isEmpty(placementName)) {
            sListener.onRewardedVideoAdShowFailed(new IronSourceError(1021, "placement name is empty"));
            return;
        }
        sListener.onRewardedVideoAdOpened();
        sListener.onRewardedVideoAdStarted();
        sListener.onRewardedVideoAdEnded();
        sListener.onRewardedVideoAdRewarded(new Placement(placementName));
        sListener.onRewardedVideoAdClosed();
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}

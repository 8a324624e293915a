/*
 * Stand-in for the rewarded-ad library. The ad service is not rebuilt: showing an ad for a
 * configured app and placement reports the video as watched to completion; a missing app id or
 * placement is reported as a failure.
 */
package com.zc.jwxadmanager;

import android.app.Activity;
import android.text.TextUtils;

public final class CsjAdSdk {
    private static final CsjAdSdk INSTANCE = new CsjAdSdk();

    public static CsjAdSdk getInstance() {
        return INSTANCE;
    }

    public void ShowCsjAd(Activity activity, String appId, String positionId, int screenOrientation,
                          String appName, String uid, String orderId, CsjAdCallback callback) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(positionId)) {
            callback.onFailure("广告配置错误");
            return;
        }
        callback.onVideoComplete(appName + ": rewarded video " + positionId + " watched by " + uid + " for " + orderId);
    }
}

/*
 * Bridges reward-ad events to the game's ad callback. A completed video reports the ad id as
 * success. A failure is logged, posted through SdkManager.postLog and passed on with its message.
 */
package com.zc.jwxsdk.manager;

import com.zc.jwxadmanager.CsjAdCallback;
import com.zc.jwxsdk.callback.OnAdPlayerCallback;
import com.zc.jwxsdk.utils.Logger;

public final class AdPlayerCallbackAdapter implements CsjAdCallback {
    public final SdkManager sdkManager;
    public final OnAdPlayerCallback callback;
    /**
     * Returned on success so the caller knows which ad finished.
     */
    public final String adId;

    public AdPlayerCallbackAdapter(SdkManager sdkManager, OnAdPlayerCallback callback, String adId) {
        this.sdkManager = sdkManager;
        this.callback = callback;
        this.adId = adId;
    }

    @Override
    public void onVideoComplete(String msg) {
        Logger.info(msg);
        callback.onSuccess(adId);
    }

    @Override
    public void onFailure(String msg) {
        Logger.d("msg = " + msg);
        sdkManager.postLog(msg);
        callback.onFailed(msg);
    }

}

/*
 * Handles the device activation reply. It stores the returned advertising id and then requests SDK
 * init with an InitObserver, so activation always comes before init. On failure it retries
 * activation with a fresh observer, counting attempts in the shared SdkManager.retryCount.
 */
package com.zc.jwxsdk.manager;

import com.zc.jwxsdk.entity.DeviceActiveResult;
import com.zc.jwxsdk.net.JWXApiService;
import com.zc.jwxsdk.net.JWXBaseObserver;
import com.zc.jwxsdk.utils.local.LocalStore;
import com.zc.jwxsdk.utils.local.LocalStoreHolder;

/**
 * 激活设备
 */
public final class DeviceActiveObserver extends JWXBaseObserver {
    public final SdkManager sdkManager;

    public DeviceActiveObserver(SdkManager sdkManager) {
        super();
        this.sdkManager = sdkManager;
    }

    @Override
    public void onSuccess(Object object) {
        DeviceActiveResult result = (DeviceActiveResult) object;
        String advId = result.getAdv_id();
        // With a null adv_id, nothing is stored; init is requested either way.
        if (advId != null) {
            LocalStore store = LocalStoreHolder.store;
            store.prefs.put("adv_id", advId);
        }

        JWXApiService.getInstance().sdkInit().subscribe(new InitObserver(sdkManager));
    }

    @Override
    public void onFailure(int code, String msg) {
        // If retryCount starts at 0, the values 0 to 3 pass this check. That gives four retries,
        // one second apart, after which initFailed is reported and the SDK is marked
        // uninitialized.
        if (sdkManager.retryCount <= 3) {
            sdkManager.retryCount++;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            JWXApiService.getInstance().deviceActive().subscribe(new DeviceActiveObserver(sdkManager));
        } else {
            super.onFailure(code, msg);
            sdkManager.initCallback.initFailed(code, msg);
            SdkManager.initialized = false;
        }
    }
}

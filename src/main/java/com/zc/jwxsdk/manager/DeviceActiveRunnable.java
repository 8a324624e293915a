/*
 * Sends the device activation request and hands the response to a DeviceActiveObserver bound to
 * the shared SdkManager.
 */
package com.zc.jwxsdk.manager;

import com.zc.jwxsdk.net.JWXApiService;

public final class DeviceActiveRunnable implements Runnable {

    @Override
    public final void run() {
        JWXApiService.getInstance().deviceActive().subscribe(new DeviceActiveObserver(SdkHolder.instance));
    }
}

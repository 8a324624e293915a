/*
 * Runnable that shows a toast with the given message. It uses the context held in
 * sdkManager.contextRef when the task runs, not when the task was built.
 */
package com.zc.jwxsdk.manager;

import android.content.Context;

import com.zc.jwxsdk.utils.ToastUtils;

public final class ShowToastTask implements Runnable {
    public final SdkManager sdkManager;
    public final String message;

    public ShowToastTask(SdkManager sdkManager, String message) {
        this.sdkManager = sdkManager;
        this.message = message;
    }

    @Override
    public final void run() {
        ToastUtils.show((Context) sdkManager.contextRef.get(), message);
    }

}

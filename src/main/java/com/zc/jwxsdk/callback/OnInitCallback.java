/*
 * Told how SDK init ended: device activation and the init config both succeeded, or one failed.
 */
package com.zc.jwxsdk.callback;

public interface OnInitCallback {
    void initSuccess();

    void initFailed(int errorCode, String msg);
}

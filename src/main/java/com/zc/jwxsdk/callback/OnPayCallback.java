/*
 * The game's pay listener: a paid order by its id, or a failure with its code and message.
 */
package com.zc.jwxsdk.callback;

public interface OnPayCallback {
    void onPaySuccess(String oId);

    void onPayFailed(int errorCode, String msg);
}

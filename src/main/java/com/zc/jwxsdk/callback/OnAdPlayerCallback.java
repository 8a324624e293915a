/*
 * The outcome of a rewarded ad: the ad order id once the video was watched, or the reason it failed.
 */
package com.zc.jwxsdk.callback;

public interface OnAdPlayerCallback {
    void onSuccess(String s);

    void onFailed(String msg);
}

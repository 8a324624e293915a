/*
 * Told once the SDK is activated, after the privacy guide has been agreed to.
 */
package com.zc.jwxsdk.callback;

public interface OnActivateCallback {
    void onSuccess();
}

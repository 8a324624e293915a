/*
 * The answer to the exit dialog.
 */
package com.zc.jwxsdk.callback;

public interface OnExitCallback {
    void onSuccess();

    void onCancel();
}

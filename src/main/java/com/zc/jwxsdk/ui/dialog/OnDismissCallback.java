/*
 * Told which button closed a dialog: true for agree, false for disagree.
 */
package com.zc.jwxsdk.ui.dialog;

public interface OnDismissCallback {
    void isAgreed(boolean isAgreed);
}

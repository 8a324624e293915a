/*
 * Reacts when the agreement dialog closes. With clearOnAgree set, it logs the user out first,
 * whatever the answer, and a refusal ends the whole process.
 */
package com.zc.jwxsdk.manager;

import com.zc.jwxsdk.ui.dialog.OnDismissCallback;

public final class AgreementDismissCallback implements OnDismissCallback {
    public final SdkManager sdkManager;
    public final boolean clearOnAgree;

    public AgreementDismissCallback(SdkManager sdkManager, boolean clearOnAgree) {
        this.sdkManager = sdkManager;
        this.clearOnAgree = clearOnAgree;
    }

    @Override
    public void isAgreed(boolean isAgree) {
        if (clearOnAgree) {
            sdkManager.logout();
        }
        if (!isAgree) {
            System.exit(0);
        }
    }
}

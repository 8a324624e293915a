/*
 * Reacts when the health dialog closes. With showLogout set, as when play time is over, it logs
 * the user out first, whatever the answer, and a refusal ends the whole process.
 */
package com.zc.jwxsdk.manager;

import com.zc.jwxsdk.ui.dialog.OnDismissCallback;

public final class AgreementDismissCallback implements OnDismissCallback {
    public final SdkManager sdkManager;
    public final boolean showLogout;

    public AgreementDismissCallback(SdkManager sdkManager, boolean showLogout) {
        this.sdkManager = sdkManager;
        this.showLogout = showLogout;
    }

    @Override
    public void isAgreed(boolean isAgree) {
        if (showLogout) {
            sdkManager.logout();
        }
        if (!isAgree) {
            System.exit(0);
        }
    }
}

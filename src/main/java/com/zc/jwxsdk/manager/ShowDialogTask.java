/*
 * Runnable that shows the given protocols guide dialog, so the show call can be posted to a
 * handler instead of being made in place.
 */
package com.zc.jwxsdk.manager;

import com.zc.jwxsdk.ui.dialog.JWXProtocolsGuideDialog;

public final class ShowDialogTask implements Runnable {
    public final JWXProtocolsGuideDialog dialog;

    public ShowDialogTask(JWXProtocolsGuideDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.show();
    }

}

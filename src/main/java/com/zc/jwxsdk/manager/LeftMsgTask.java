/*
 * Runnable that shows the health dialog with the infant's left message. It passes true, where
 * PreNotifyTask passes false to the same dialog.
 */
package com.zc.jwxsdk.manager;

import com.zc.jwxsdk.entity.login.InfantDTO;

public final class LeftMsgTask implements Runnable {
    public final SdkManager sdkManager;
    public final InfantDTO infant;

    public LeftMsgTask(SdkManager sdkManager, InfantDTO infantDTO) {
        this.sdkManager = sdkManager;
        infant = infantDTO;
    }

    @Override
    public void run() {
        sdkManager.showHealthDialog(true, infant.getLeft_msg());
    }

}

/*
 * Runnable that shows the health dialog with the infant's pre-notify message. It passes false,
 * where LeftMsgTask passes true with the left message.
 */
package com.zc.jwxsdk.manager;

import com.zc.jwxsdk.entity.login.InfantDTO;

public final class PreNotifyTask implements Runnable {
    public final SdkManager sdkManager;
    public final InfantDTO infant;

    public PreNotifyTask(SdkManager sdkManager, InfantDTO infantDTO) {
        this.sdkManager = sdkManager;
        infant = infantDTO;
    }

    @Override
    public void run() {
        sdkManager.showHealthDialog(false, infant.getPre_notify_msg());
    }

}

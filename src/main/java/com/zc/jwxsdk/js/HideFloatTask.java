/*
 * Runnable posted to the main thread by JsBridge.hideFloat. It removes the floating view, drops
 * its controller and then closes the web page.
 */
package com.zc.jwxsdk.js;

import com.zc.jwxsdk.manager.SdkHolder;
import com.zc.jwxsdk.manager.SdkManager;
import com.zc.jwxsdk.ui.view.floatview.AttachViewController;

public final class HideFloatTask implements Runnable {
    public final JsBridge bridge;

    public HideFloatTask(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void run() {
        SdkManager sdkManager = SdkHolder.instance;
        AttachViewController controller = sdkManager.floatViewController;
        if (controller != null) {
            controller.hideFloatView();
            // Clearing the field lets later checks see that no float controller is active.
            sdkManager.floatViewController = null;
        }
        bridge.closeWeb();
    }

}

/*
 * Main-thread task from JsBridge.logout that logs the user out of the SDK and then closes the web
 * page.
 */
package com.zc.jwxsdk.js;

import com.zc.jwxsdk.manager.SdkHolder;

public final class LogoutTask implements Runnable {
    public final JsBridge bridge;

    public LogoutTask(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void run() {
        SdkHolder.instance.logout();
        bridge.closeWeb();
    }

}

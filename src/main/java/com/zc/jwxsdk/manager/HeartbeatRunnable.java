/*
 * Sends a heartbeat carrying the current role info, then re-posts itself on the shared handler.
 * Once started, it repeats every 60 seconds for as long as it stays posted.
 */
package com.zc.jwxsdk.manager;

import com.zc.jwxsdk.net.JWXApiService;
import com.zc.jwxsdk.utils.AppContainer;

/**
 * 心跳
 */
public final class HeartbeatRunnable implements Runnable {

    @Override
    public final void run() {
        SdkManager sm = SdkHolder.instance;
        JWXApiService.getInstance().heartbeat(sm.roleInfo).subscribe(new NoopObserver());
        AppContainer.instance.handlerHolder.handler.postDelayed(this, 60 * 1000L);
    }
}

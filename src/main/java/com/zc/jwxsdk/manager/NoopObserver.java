/*
 * Observer for requests whose successful result is ignored. Failures fall through to the base
 * class.
 */
package com.zc.jwxsdk.manager;

import com.zc.jwxsdk.net.JWXBaseObserver;

public final class NoopObserver extends JWXBaseObserver {
    @Override
    public void onSuccess(Object object) {
        /* noop */
    }
}

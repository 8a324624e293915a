/*
 * Response observer whose success handling only logs the returned object at debug level.
 */
package com.zc.jwxsdk.manager;

import com.zc.jwxsdk.net.JWXBaseObserver;
import com.zc.jwxsdk.utils.Logger;

public final class LogObserver extends JWXBaseObserver {

    @Override
    public final void onSuccess(Object o) {
        Logger.d("o = " + o);
    }
}

/*
 * Starts the SanyanHelper flow on the SDK's current activity, which getActivity may return as
 * null.
 */
package com.zc.jwxsdk.manager;

import com.zc.jwxsdk.utils.sanyan.SanyanHelper;

public final class SanyanRunnable implements Runnable {

    @Override
    public final void run() {
        SanyanHelper.start(SdkHolder.instance.getActivity());
    }
}

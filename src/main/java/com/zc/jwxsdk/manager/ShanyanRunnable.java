/*
 * Starts the ShanyanHelper flow on the SDK's current activity, which getActivity may return as
 * null.
 */
package com.zc.jwxsdk.manager;

import com.zc.jwxsdk.utils.shanyan.ShanyanHelper;

public final class ShanyanRunnable implements Runnable {

    @Override
    public final void run() {
        ShanyanHelper.start(SdkHolder.instance.getActivity());
    }
}

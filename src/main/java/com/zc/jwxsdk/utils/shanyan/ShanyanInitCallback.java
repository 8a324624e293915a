/*
 * Records the one-key login library's init answer in its state and logs it.
 */
package com.zc.jwxsdk.utils.shanyan;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.zc.jwxsdk.utils.Logger;

public final class ShanyanInitCallback implements OneKeyLoginManager.InitListener {
    public final ShanyanInitState state;

    public ShanyanInitCallback(ShanyanInitState state) {
        this.state = state;
    }

    @Override
    public void onInitResult(int code, String result) {
        state.code = code;
        state.result = result;
        Logger.info("Shanyan init code = " + code + ", result = " + result);
    }
}

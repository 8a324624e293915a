/*
 * Records the one-key login library's phone number prefetch answer in its state and logs it.
 */
package com.zc.jwxsdk.utils.shanyan;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.zc.jwxsdk.utils.Logger;

public final class ShanyanPhoneCallback implements OneKeyLoginManager.PhoneInfoListener {
    public final ShanyanPhoneState state;

    public ShanyanPhoneCallback(ShanyanPhoneState state) {
        this.state = state;
    }

    @Override
    public void onPhoneInfo(int code, String result) {
        state.code = code;
        state.result = result;
        Logger.info("Shanyan phone code = " + code + ", result = " + result);
    }
}

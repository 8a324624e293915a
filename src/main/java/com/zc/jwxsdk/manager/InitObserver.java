/*
 * Applies the SDK init response to global state. It copies the login, registration and pay
 * switches into AdSwitches and may start TapTap login support. It keeps the reward-ad config and
 * the float settings in static fields, then marks the SDK initialized and tells the init callback.
 * When the request completes, it also starts the Shanyan one-key login SDK and prefetches the
 * phone number, unless Shanyan is disabled.
 */
package com.zc.jwxsdk.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.zc.jwxsdk.AdSwitches;
import com.zc.jwxsdk.entity.InitResult;
import com.zc.jwxsdk.entity.init.ThirdLoginConfig;
import com.zc.jwxsdk.net.JWXBaseObserver;
import com.zc.jwxsdk.utils.ClassUtils;
import com.zc.jwxsdk.utils.Logger;
import com.zc.jwxsdk.utils.SdkUtils;
import com.zc.jwxsdk.utils.shanyan.ShanyanInitCallback;
import com.zc.jwxsdk.utils.shanyan.ShanyanInitState;
import com.zc.jwxsdk.utils.shanyan.ShanyanPhoneCallback;
import com.zc.jwxsdk.utils.shanyan.ShanyanPhoneState;
import com.zc.lib_tap.TapUtils;

public final class InitObserver extends JWXBaseObserver {
    public final SdkManager sdkManager;

    public InitObserver(SdkManager sdkManager) {
        super();
        this.sdkManager = sdkManager;
    }

    @Override
    public void onSuccess(Object object) {
        InitResult result = (InitResult) object;

        AdSwitches.disableLoginByPassword = result.getDisable_login_by_password();
        AdSwitches.disableReg = result.getDisable_reg();
        result.getDisable_real_person_cert();
        AdSwitches.disablePay = result.getDisable_pay();

        // Tap is set up only when tt_client_id is non-empty and ClassUtils reports both Tap
        // classes present. Otherwise a log line is posted and tapEnabled keeps its prior value.
        if (result.getThird_login() != null) {
            ThirdLoginConfig thirdLoginConfig = result.getThird_login();
            ThirdLoginConfig.TapConfig tapConfig = thirdLoginConfig.taptap;
            String tt_client_id = tapConfig.tt_client_id;
            if (tt_client_id != null && !TextUtils.isEmpty(tt_client_id)) {
                if (ClassUtils.isClassPresent("com.zc.lib_tap.TapUtils") && ClassUtils.isClassPresent("com.taptap.sdk.core.TapTapSdk")) {
                    TapUtils tapUtils = TapUtils.getInstance();
                    tapUtils.initTap(sdkManager.getActivity(), tapConfig.tt_client_id, tapConfig.tt_client_token, tapConfig.screenOrientation, false);
                    AdSwitches.tapEnabled = true;
                } else {
                    sdkManager.postLog("tap版sdk请检查Tap引入");
                }
            }
        }

        // Only the csj entry of the reward-ad config is kept.
        if (result.getAd_reward() != null) {
            SdkManager.adConfig = result.getAd_reward().csj;
        }

        // Set before the float settings and before initSuccess, so the callback sees the SDK as
        // initialized.
        SdkManager.initialized = true;

        if (result.getSdk_float() != null) {
            // The float switches change only when the URL is non-empty. Otherwise the previous
            // AdSwitches values stay.
            if (!TextUtils.isEmpty(result.getSdk_float().getFloatUrl())) {
                AdSwitches.floatUrl = result.getSdk_float().getFloatUrl();
                AdSwitches.floatEnabled = result.getSdk_float().isIs_enabled();
                AdSwitches.floatIcon = result.getSdk_float().getFloatIcon();
            }
        }

        sdkManager.initCallback.initSuccess();
    }

    /**
     * Unlike the login and activation observers, this does not call super.onFailure.
     */
    @Override
    public void onFailure(int code, String msg) {
        SdkManager.initialized = false;
        sdkManager.initCallback.initFailed(code, msg);
    }

    /**
     * Shanyan setup runs here rather than in onSuccess, so it does not depend on the content of
     * the init reply.
     */
    @Override
    public void onRequestComplete() {
        super.onRequestComplete();
        if (!SdkUtils.isShanyanDisabled()) {
            //闪验
            Activity activity = sdkManager.getActivity();

            Logger.info("Shanyan init open");

            ShanyanInitState shanyanInitState = new ShanyanInitState();

            OneKeyLoginManager.getInstance().setDebug(false);
            OneKeyLoginManager.getInstance().ipv6Enable(true);
            // Init and the phone prefetch below are both started here without waiting on each
            // other, and each callback gets its own fresh state object.
            OneKeyLoginManager.getInstance().init(activity, "YOUR_SHANYAN_APP_ID", new ShanyanInitCallback(shanyanInitState));


            //预取手机号
            ShanyanPhoneState shanyanPhoneState = new ShanyanPhoneState();
            //闪验SDK手机号预取接口
            OneKeyLoginManager.getInstance().getPhoneInfo(new ShanyanPhoneCallback(shanyanPhoneState));
        }
    }
}

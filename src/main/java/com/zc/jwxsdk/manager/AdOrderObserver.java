/*
 * Handles the order response that comes before showing an ad. It proceeds only when the order
 * lists at least one pay type and the static ad config has an app id. It then shows the ad through
 * CsjAdSdk with the configured position and orientation, the app's name resource, the user id and
 * the order id. The caller's callback is wrapped in an AdPlayerCallbackAdapter, which also
 * receives the SdkManager and the same order id.
 */
package com.zc.jwxsdk.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.zc.jwxadmanager.CsjAdSdk;
import com.zc.jwxsdk.callback.OnAdPlayerCallback;
import com.zc.jwxsdk.entity.init.ad.CsjAdConfig;
import com.zc.jwxsdk.entity.pay.PreOrderResult;
import com.zc.jwxsdk.net.JWXBaseObserver;
import com.zc.jwxsdk.utils.Logger;
import com.zc.jwxsdk.utils.ResourceUtils;

public final class AdOrderObserver extends JWXBaseObserver {

    public final OnAdPlayerCallback callback;

    public AdOrderObserver(OnAdPlayerCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onFailure(int code, String message) {
        callback.onFailed(message);
    }

    @Override
    public final void onSuccess(Object o) {
        PreOrderResult result = (PreOrderResult) o;
        // An empty pay-type list ends handling with no callback; a failed request reaches the
        // callback's onFailed from onFailure.
        if (!result.getPay_types().isEmpty()) {
            SdkManager sm = SdkHolder.instance;
            String myOrderId = result.getMy_order_id();

            String appName = sm.getActivity().getResources().getString(ResourceUtils.getResId("string", "app_name"));

            if (TextUtils.isEmpty(SdkManager.adConfig.app_id)) {
                Logger.e("穿山甲广告配置未正常获取到");
                return;
            }
            CsjAdSdk csjAdSdk = CsjAdSdk.getInstance();
            Activity activity = sm.getActivity();
            CsjAdConfig adConfig = SdkManager.adConfig;
            csjAdSdk.ShowCsjAd(activity, adConfig.app_id, adConfig.adv_position_id,
                    adConfig.screenOrientation, appName, sm.uid, myOrderId, new AdPlayerCallbackAdapter(sm, callback, myOrderId));
        }
    }
}

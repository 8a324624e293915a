/*
 * Runnable that shows a rewarded ad after a chain of checks. It requires a login, at least one of
 * the two ad library classes on the classpath, and a configured ad app id, and it must not have
 * run within the last five seconds. Each failed check posts a message through SdkManager.postLog
 * and stops. When preOrder is set it only requests an order from JWXApiService and hands the
 * result to AdOrderObserver. Otherwise it calls CsjAdSdk directly with an AdPlayerCallbackAdapter.
 * The login flag, adConfig and lastAdTime are static fields of SdkManager shared with other code.
 */
package com.zc.jwxsdk;

import android.text.TextUtils;

import com.zc.jwxadmanager.CsjAdSdk;
import com.zc.jwxsdk.callback.OnAdPlayerCallback;
import com.zc.jwxsdk.manager.AdOrderObserver;
import com.zc.jwxsdk.manager.AdPlayerCallbackAdapter;
import com.zc.jwxsdk.manager.SdkHolder;
import com.zc.jwxsdk.manager.SdkManager;
import com.zc.jwxsdk.model.JWXADParams;
import com.zc.jwxsdk.net.JWXApiService;
import com.zc.jwxsdk.utils.ClassUtils;
import com.zc.jwxsdk.utils.Logger;
import com.zc.jwxsdk.utils.ResourceUtils;

// 显示广告
public final class ShowAdTask implements Runnable {
    public final boolean preOrder;
    public final OnAdPlayerCallback callback;
    public final JWXADParams params;

    /**
     * Only stores the arguments; all the work happens in run(), so params and the config it reads
     * are checked when the task runs, not when it is built.
     */
    public ShowAdTask(JWXADParams params, boolean preOrder, OnAdPlayerCallback callback) {
        this.params = params;
        this.preOrder = preOrder;
        this.callback = callback;
    }

    @Override
    public void run() {
        SdkManager instance = SdkHolder.instance;

        if (!SdkManager.loggedIn) {
            instance.postLog("请先登录");
            return;
        }

        // Either class being present is enough to go on; the task stops only when both are
        // missing.
        if ((!ClassUtils.isClassPresent("com.zc.jwxadmanager.CsjAdSdk")) && (!ClassUtils.isClassPresent("com.bytedance.sdk.openadsdk.TTAdSdk"))) {
            instance.postLog("请检查广告引入");
            return;
        }

        if (AdSwitches.adClosed == 1) {
            instance.postLog("已关闭广告");
            return;
        }

        String ad_app_id = SdkManager.adConfig.app_id;
        if (TextUtils.isEmpty(ad_app_id)) {
            instance.postLog("当前游戏未配置广告");
            return;
        }

        // 5 秒内重复请求视为操作过于频繁
        if (System.currentTimeMillis() - SdkManager.lastAdTime <= 5000) {
            // A rejected attempt also refreshes the timestamp, so rapid tapping extends the block.
            // For example, with taps at 0s, 4s and 8s, the 4s tap is refused and resets the time
            // to 4s, so the 8s tap is only 4s later and is refused as well.
            SdkManager.lastAdTime = System.currentTimeMillis();
            instance.postLog("操作太频繁，请稍后再试！");
            return;
        }

        // The time is recorded before the request is sent, so a second tap during a slow network
        // call still counts as too frequent.
        SdkManager.lastAdTime = System.currentTimeMillis();
        if (preOrder) {
            // This path returns without showing an ad itself; the observer gets the caller's
            // callback and handles the server's answer.
            JWXApiService.getInstance().preADOrder(params, SdkManager.adConfig.pay_code).subscribe(new AdOrderObserver(callback));
            return;
        } else {
            String cp_order_id = params.cp_order_id;
            // The app name is read from the string resource found by name and passed to the ad SDK
            // together with the uid and the order id.
            String appName = instance.getActivity().getResources().getString(ResourceUtils.getResId("string", "app_name"));
            if (!(TextUtils.isEmpty(SdkManager.adConfig.app_id))) {
                // The adapter gets the same cp_order_id, so playback results can be tied back to
                // this order.
                CsjAdSdk.getInstance().ShowCsjAd(instance.getActivity(), SdkManager.adConfig.app_id, SdkManager.adConfig.adv_position_id, SdkManager.adConfig.screenOrientation, appName, instance.uid, cp_order_id, new AdPlayerCallbackAdapter(instance, callback, cp_order_id));
            } else {
                Logger.e("穿山甲广告配置未正常获取到");
            }
        }
    }
}

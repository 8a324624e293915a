/*
 * The SDK's entry point for the game. activeSdk records the activity the SDK works on (the first
 * call for an application also sets up the SDK) and asks for the protocols, after which the
 * privacy guide or activation follows. initSdk activates the device in the background and then
 * loads the init config. login opens the user center, pay asks for a pre-order, submitRoleInfo
 * reports the role, restarts the 60 s heartbeat and checks the orders left from earlier pays.
 * Results reach the game through the callbacks it hands in.
 */
package com.zc.jwxsdk;

import android.app.Activity;

import com.zc.jwxsdk.callback.OnActivateCallback;
import com.zc.jwxsdk.callback.OnAdPlayerCallback;
import com.zc.jwxsdk.callback.OnExitCallback;
import com.zc.jwxsdk.callback.OnInitCallback;
import com.zc.jwxsdk.callback.OnLoginCallback;
import com.zc.jwxsdk.callback.OnPayCallback;
import com.zc.jwxsdk.config.SdkConfig;
import com.zc.jwxsdk.manager.DeviceActiveRunnable;
import com.zc.jwxsdk.manager.HeartbeatRunnable;
import com.zc.jwxsdk.manager.LogObserver;
import com.zc.jwxsdk.manager.PayOrderObserver;
import com.zc.jwxsdk.manager.PrivacyObserver;
import com.zc.jwxsdk.manager.SdkHolder;
import com.zc.jwxsdk.manager.SdkManager;
import com.zc.jwxsdk.model.JWXADParams;
import com.zc.jwxsdk.model.PayParams;
import com.zc.jwxsdk.model.RoleInfo;
import com.zc.jwxsdk.model.type.RoleType;
import com.zc.jwxsdk.net.JWXApiService;
import com.zc.jwxsdk.utils.AppContainer;
import com.zc.jwxsdk.utils.AppInfoUtils;
import com.zc.jwxsdk.utils.AppLinks;

import java.lang.ref.WeakReference;

public final class JWXSdk {
    private static final JWXSdk INSTANCE = new JWXSdk();

    private JWXSdk() {
    }

    public static JWXSdk getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        SdkConfig.enabled = debug;
    }

    public void activeSdk(Activity activity, OnActivateCallback callback) {
        AppInfoUtils appLinks = AppLinks.instance;
        if (appLinks.contextRef == null || appLinks.contextRef.get() != activity.getApplicationContext()) {
            appLinks.contextRef = new WeakReference<>(activity.getApplicationContext());
            SdkHolder.instance.init(activity.getApplication());
        }
        SdkHolder.instance.activityRef = new WeakReference<>(activity);
        JWXApiService.getInstance().protocols().subscribe(new PrivacyObserver(activity, callback));
    }

    public void initSdk(Activity activity, OnInitCallback callback) {
        SdkManager sdkManager = SdkHolder.instance;
        sdkManager.activityRef = new WeakReference<>(activity);
        sdkManager.initCallback = callback;
        AppContainer.instance.executorHolder.executor.execute(new DeviceActiveRunnable());
    }

    public void login(OnLoginCallback callback) {
        SdkHolder.instance.loginCallback = callback;
        AppContainer.instance.handlerHolder.handler.post(SdkHolder.instance::openUserCenter);
    }

    public void logout() {
        SdkHolder.instance.logout();
    }

    public void submitRoleInfo(RoleInfo roleInfo, RoleType roleType) {
        SdkManager sdkManager = SdkHolder.instance;
        sdkManager.roleInfo = roleInfo;
        JWXApiService.getInstance().submitRoleInfo(roleInfo, roleType).subscribe(new LogObserver());
        if (sdkManager.heartbeatTask != null) {
            AppContainer.instance.handlerHolder.handler.removeCallbacks(sdkManager.heartbeatTask);
        }
        sdkManager.heartbeatTask = new HeartbeatRunnable();
        AppContainer.instance.handlerHolder.handler.postDelayed(sdkManager.heartbeatTask, 60 * 1000L);
        sdkManager.resumeCount = 1;
        sdkManager.checkOrders();
    }

    public void pay(PayParams params, OnPayCallback callback) {
        SdkHolder.instance.payCallback = callback;
        JWXApiService.getInstance().preOrder(params).subscribe(new PayOrderObserver(params));
    }

    public void onExit(OnExitCallback callback) {
        AppContainer.instance.handlerHolder.handler.post(new ExitDialogTask(callback));
    }

    public void showAD(JWXADParams params, boolean preOrder, OnAdPlayerCallback callback) {
        AppContainer.instance.handlerHolder.handler.post(new ShowAdTask(params, preOrder, callback));
    }
}

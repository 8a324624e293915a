/*
 * Exposes native methods to JavaScript in a WebView hosted by a JWXBaseActivity. Methods marked
 * @JavascriptInterface run on a WebView background thread. Work that touches the UI or the
 * activity is therefore posted to mainHandler as a task object (OpenUrlTask, LogoutTask,
 * HideFloatTask). Each task keeps a reference back to this bridge and calls closeWeb when it is
 * done.
 */
package com.zc.jwxsdk.js;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zc.jwxsdk.ui.base.JWXBaseActivity;
import com.zc.jwxsdk.utils.CacheHolder;
import com.zc.jwxsdk.utils.DeviceUtils;
import com.zc.jwxsdk.utils.Logger;
import com.zc.jwxsdk.utils.MapHolder;
import com.zc.jwxsdk.utils.local.LocalStore;
import com.zc.jwxsdk.utils.local.LocalStoreHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript 与原生代码交互的桥梁
 */
public final class JsBridge {
    public final WebView webView;
    public final JWXBaseActivity activity;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public JsBridge(JWXBaseActivity baseActivity, WebView webView) {
        this.activity = baseActivity;
        this.webView = webView;
    }

    /**
     * Optional. When it is set, closeWeb notifies it before finishing the activity.
     */
    public PayResultListener payHandler;

    public void setIPayHandler(PayResultListener callback) {
        payHandler = callback;
    }

    @JavascriptInterface
    public String getJsSdkVersion() {
        return "1.0.7";
    }

    /**
     * Builds a JSON string for the page with the game id, the advertising id from local prefs
     * (default "0"), the client key, the user token, the user id and the screen width.
     */
    @JavascriptInterface
    public String getSdkInfo() {
        Logger.info("getSdkInfo");
        try {
            JSONObject jsonObject = new JSONObject();
            MapHolder mapHolder = CacheHolder.instance;
            jsonObject.put("sdk_gid", ((Integer) mapHolder.map.get("jwx_gid")).intValue());

            LocalStore store = LocalStoreHolder.store;

            jsonObject.put("sdk_adv_id", store.prefs.get("adv_id", "0").toString());
            jsonObject.put("sdk_clientKey", mapHolder.map.get("jwx_client_key"));

            // A missing or empty token in the map is read from local prefs instead.
            String userToken = (String) mapHolder.map.get("user_token");
            if (TextUtils.isEmpty(userToken)) {
                userToken = store.prefs.get("user_token", "").toString();
            }
            if (userToken == null) {
                userToken = "";
            }
            jsonObject.put("user_token", userToken);

            jsonObject.put("user_id", store.prefs.get("user_uid", "").toString());

            jsonObject.put("screen_width", DeviceUtils.getScreenWidth());

            return jsonObject.toString();
        } catch (JSONException e) {
            // Any JSON failure returns a fixed fallback object instead of throwing into the page.
            return "{\"unknown\":\"未获取到用户信息\"}";
        }
    }

    /**
     * Also called by the task classes after their work. Nothing happens when webView is null.
     */
    @JavascriptInterface
    public void closeWeb() {
        Logger.info("closeWeb");
        if (webView != null) {
            if (payHandler != null) {
                payHandler.payResult();
            }
            // finish is posted because this method may run off the main thread.
            mainHandler.post(activity::finish);
        }
    }

    @JavascriptInterface
    public void outWeb(String data) {
        mainHandler.post(new OpenUrlTask(this, data));
    }

    @JavascriptInterface
    public void logout() {
        mainHandler.post(new LogoutTask(this));
    }

    @JavascriptInterface
    public void hideFloat() {
        Logger.info("hideFloat");
        mainHandler.post(new HideFloatTask(this));
    }
}

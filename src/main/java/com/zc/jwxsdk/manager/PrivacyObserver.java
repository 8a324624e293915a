/*
 * Handles the protocols request. On success it stores the agreement and privacy page addresses in
 * shared prefs, using built-in defaults unless the response carries an http link. When the request
 * completes, it either shows the protocols guide dialog or goes straight to fetching the OAID and
 * reporting activation success. The dialog is shown only if prefs hold neither the shown flag nor
 * the agreed flag. agreeAndActivate handles the dialog's outcome: only an agreement records
 * is_agree, fetches the OAID and calls onSuccess, so a declined dialog leaves the activation
 * callback uncalled.
 */
package com.zc.jwxsdk.manager;

import android.app.Activity;
import android.os.Handler;

import com.zc.jwxsdk.callback.OnActivateCallback;
import com.zc.jwxsdk.entity.ProtocolsResult;
import com.zc.jwxsdk.net.JWXBaseObserver;
import com.zc.jwxsdk.ui.dialog.JWXProtocolsGuideDialog;
import com.zc.jwxsdk.utils.Logger;
import com.zc.jwxsdk.utils.OaidCallback;
import com.zc.jwxsdk.utils.local.LocalStore;
import com.zc.jwxsdk.utils.local.LocalStoreHolder;
import com.zc.jwxsdk.utils.local.SharedPrefsStore;
import com.zc.oaidtool.OAIDTools;

/**
 * description 协议信息请求回调
 */
public final class PrivacyObserver extends JWXBaseObserver {

    public final Activity activity;
    public final OnActivateCallback callback;

    public PrivacyObserver(Activity activity, OnActivateCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onRequestComplete() {
        LocalStore store = LocalStoreHolder.store;
        SharedPrefsStore prefs = store.prefs;
        Logger.d("isShowProtocols = " + prefs.get("is_show_protocols", false));
        // Both flags default to false, so a first run with empty prefs takes the dialog path. Once
        // is_agree is true, later runs skip the dialog.
        if (!(Boolean) store.prefs.get("is_show_protocols", false) && !(Boolean) store.prefs.get("is_agree", false)) {
            JWXProtocolsGuideDialog protocolsGuideDialog = new JWXProtocolsGuideDialog(activity, agreed -> agreeAndActivate(activity, callback, agreed));
            // The no-argument Handler binds to the calling thread's looper, so this must run on a
            // thread that has one. The dialog appears 100 ms later.
            new Handler().postDelayed(new ShowDialogTask(protocolsGuideDialog), 100);
        } else {
            OAIDTools.getOAID(activity, true, false, false, (String) store.prefs.get("net_oaid_cert", ""), new OaidCallback());
            callback.onSuccess();
        }
    }

    public static void agreeAndActivate(Activity activity, OnActivateCallback callback, boolean isAgreed) {
        if (isAgreed) {
            LocalStore store = LocalStoreHolder.store;
            OAIDTools.getOAID(activity, true, false, false,
                    (String) store.prefs.get("net_oaid_cert", ""), new OaidCallback());

            // Persisting the agreement here is what makes onRequestComplete skip the dialog on the
            // next run.
            store.prefs.put("is_agree", Boolean.TRUE);

            callback.onSuccess();
        }
    }

    @Override
    public final void onFailure(int code, String message) {
    }

    @Override
    public final void onSuccess(Object o) {
        ProtocolsResult protocolsResult = (ProtocolsResult) o;
        Logger.d("privacy = " + protocolsResult.toString());

        // 引导隐私协议
        LocalStore store = LocalStoreHolder.store;
        // The defaults are written first, so the prefs hold addresses even when the response has
        // no usable link.
        store.prefs.put("agreementUrl", "https://sdk.gamestudio.example/v9/user/agreement?format=html");
        store.prefs.put("privacyUrl", "https://sdk.gamestudio.example/v9/user/userprivacy?format=html");

        // Only protocol_user is checked. When it contains http, both response values replace the
        // defaults.
        if (protocolsResult.protocol_user.contains("http")) {
            String agreementUrl = protocolsResult.protocol_user;
            String privacyUrl = protocolsResult.protocol_privacy;

            store.prefs.put("agreementUrl", agreementUrl);
            store.prefs.put("privacyUrl", privacyUrl);
        }
    }
}

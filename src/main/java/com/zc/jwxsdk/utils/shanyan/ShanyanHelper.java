/*
 * One-key login: opens the library's login page on the given activity; the token it answers is
 * sent to the server as a one-key login, whose reply LoginObserver handles. When the library
 * cannot log in, the user center opens instead.
 */
package com.zc.jwxsdk.utils.shanyan;

import android.app.Activity;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.zc.jwxsdk.manager.LoginObserver;
import com.zc.jwxsdk.manager.SdkHolder;
import com.zc.jwxsdk.net.JWXApiService;
import com.zc.jwxsdk.ui.dialog.JWXLoadingDialog;
import com.zc.jwxsdk.utils.Logger;

public abstract class ShanyanHelper {
    public static void start(Activity activity) {
        OneKeyLoginManager.getInstance().openLoginAuth(activity, (code, result) -> {
            if (code == OneKeyLoginManager.CODE_SUCCESS) {
                JWXLoadingDialog.showDialog(activity);
                JWXApiService.getInstance().oneKeyLogin(result).subscribe(new LoginObserver());
            } else {
                Logger.e("one-key login code = " + code + ", result = " + result);
                SdkHolder.instance.openUserCenter();
            }
        });
    }
}

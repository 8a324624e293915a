/*
 * Routes a login reply to the shared SdkManager. A UserResult goes to handleLoginSuccess, and a
 * failure goes to the base handler and then to the login callback.
 */
package com.zc.jwxsdk.manager;

import com.zc.jwxsdk.entity.login.UserResult;
import com.zc.jwxsdk.net.JWXBaseObserver;

public final class LoginObserver extends JWXBaseObserver {

    @Override
    public void onSuccess(Object object) {
        UserResult userModel = (UserResult) object;
        SdkHolder.instance.handleLoginSuccess(userModel);
    }

    @Override
    public void onFailure(int code, String msg) {
        super.onFailure(code, msg);
        SdkHolder.instance.loginCallback.onLoginFailed(code, msg);
    }

}

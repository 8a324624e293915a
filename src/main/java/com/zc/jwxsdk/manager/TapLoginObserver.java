/*
 * Handles the server reply to a TapTap login the same way LoginObserver does. Success goes to
 * handleLoginSuccess, and failure goes to the base handler and then the login callback. The
 * listener passed in is not kept.
 */
package com.zc.jwxsdk.manager;

import com.zc.jwxsdk.entity.login.UserResult;
import com.zc.jwxsdk.net.JWXBaseObserver;

public final class TapLoginObserver extends JWXBaseObserver {

    public TapLoginObserver(TapLoginListener listener) {
        super();
    }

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

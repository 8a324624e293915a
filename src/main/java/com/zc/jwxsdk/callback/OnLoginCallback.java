/*
 * The game's login listener: a finished login with the user id and session, a failed one, and a
 * logout.
 */
package com.zc.jwxsdk.callback;

public interface OnLoginCallback {
    void onLoginSuccess(String uid, String token);

    void onLoginFailed(int errorCode, String msg);

    void onLogoutSuccess();
}

/*
 * Stand-in for the TapTap login library's listener: login with its kid and mac key, failure, and
 * logout.
 */
package com.zc.lib_tap;

public interface TapLoginCallback {
    void tapLoginSuccess(String kid, String macKey);

    void tapLoginFailure(int code, String msg);

    void tapLogoutSuccess();
}

/*
 * Stand-in for the TapTap login library. The sign-in service is not rebuilt: after initTap, a login
 * answers the player's TapTap account on this device (a kid fixed by the client id and the device)
 * with a fresh mac key; before initTap it fails. Logout tells the last login's listener.
 */
package com.zc.lib_tap;

import android.app.Activity;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class TapUtils {
    private static final TapUtils INSTANCE = new TapUtils();

    private String clientId;
    private TapLoginCallback callback;

    public static TapUtils getInstance() {
        return INSTANCE;
    }

    public void initTap(Activity activity, String clientId, String clientToken, int screenOrientation, boolean debug) {
        this.clientId = clientId;
    }

    public void tapLogin(Activity activity, TapLoginCallback callback) {
        this.callback = callback;
        if (clientId == null) {
            callback.tapLoginFailure(-1, "TapTap未初始化");
            return;
        }
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String kid = UUID.nameUUIDFromBytes((clientId + ":" + device).getBytes(StandardCharsets.UTF_8)).toString();
        callback.tapLoginSuccess(kid, UUID.randomUUID().toString().replace("-", ""));
    }

    public void tapLogout() {
        if (callback != null) {
            callback.tapLogoutSuccess();
        }
    }
}

/*
 * Receives TapTap login results. On success it sets SdkManager.tapLogin and sends kid and macKey
 * to the server, whose reply TapLoginObserver handles. On failure it opens the user center.
 */
package com.zc.jwxsdk.manager;

import com.zc.jwxsdk.net.JWXApiService;
import com.zc.jwxsdk.utils.Logger;
import com.zc.lib_tap.TapLoginCallback;

public final class TapLoginListener implements TapLoginCallback {

	@Override
	public void tapLoginSuccess(String kid, String macKey) {
		SdkManager.tapLogin = true;
		Logger.d("kid = " + kid);
		// The mac key is masked in the log.
		Logger.d("macKey = ***");
		JWXApiService.getInstance().tapLogin(kid, macKey).subscribe(new TapLoginObserver(this));
	}

	@Override
	public void tapLoginFailure(int code, String msg) {
		Logger.d("code = " + code);
		Logger.d("msg = " + msg);
		SdkHolder.instance.openUserCenter();
	}

	@Override
	public void tapLogoutSuccess() {
		Logger.d("tap登出成功");
	}

}

/*
 * The account login page of JWXUserActivity: account and password log in; links open the register
 * and forgot-password pages and the contact dialog. The Tap button shows when init enabled Tap
 * login, the one-key button when the one-key login library is present; both close the screen and
 * hand the login to that library.
 */
package com.zc.jwxsdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zc.jwxsdk.AdSwitches;
import com.zc.jwxsdk.manager.ShanyanRunnable;
import com.zc.jwxsdk.manager.SdkHolder;
import com.zc.jwxsdk.manager.TapLoginListener;
import com.zc.jwxsdk.net.JWXApiService;
import com.zc.jwxsdk.utils.AppContainer;
import com.zc.jwxsdk.utils.SdkUtils;
import com.zc.jwxsdk.utils.annotations.Click;
import com.zc.jwxsdk.utils.annotations.Content;
import com.zc.jwxsdk.utils.annotations.ViewField;
import com.zc.lib_tap.TapUtils;

@Content("jwx_view_login_main")
public class JWXLoginMainView extends CustomFrameLayout {
    @ViewField("sdk_tv_titleTxt")
    TextView tvTitleTxt;
    @ViewField("sdk_et_account")
    EditText etAccount;
    @ViewField("sdk_et_password")
    EditText etPassword;
    @ViewField("sdk_btn_tapLogin")
    Button btnTapLogin;
    @ViewField("sdk_btn_oneKeyLogin")
    Button btnOneKeyLogin;

    public JWXLoginMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        tvTitleTxt.setText("账号登录");
        btnTapLogin.setVisibility(AdSwitches.tapEnabled ? VISIBLE : GONE);
        btnOneKeyLogin.setVisibility(SdkUtils.isShanyanDisabled() ? GONE : VISIBLE);
    }

    @Click("sdk_btn_login")
    public void login(View view) {
        requestLogin(etAccount, etPassword, JWXApiService.getInstance()::login);
    }

    @Click("sdk_tv_toRegister")
    public void toRegister(View view) {
        setVisibility(GONE);
        getUserActivity().getAccountRegisterView().setVisibility(VISIBLE);
    }

    @Click("sdk_tv_forgetPwd")
    public void toForgetPwd(View view) {
        setVisibility(GONE);
        getUserActivity().getForgetPwdView().setVisibility(VISIBLE);
    }

    @Click("sdk_tv_contact")
    public void contact(View view) {
        SdkHolder.instance.showContactDialog(getUserActivity());
    }

    @Click("sdk_btn_tapLogin")
    public void tapLogin(View view) {
        getUserActivity().finish();
        TapUtils.getInstance().tapLogin(SdkHolder.instance.getActivity(), new TapLoginListener());
    }

    @Click("sdk_btn_oneKeyLogin")
    public void oneKeyLogin(View view) {
        getUserActivity().finish();
        AppContainer.instance.handlerHolder.handler.post(new ShanyanRunnable());
    }
}

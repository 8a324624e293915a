/*
 * The register page of JWXUserActivity: a new account and password are registered and logged in.
 * Back returns to the login page.
 */
package com.zc.jwxsdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zc.jwxsdk.net.JWXApiService;
import com.zc.jwxsdk.utils.annotations.Click;
import com.zc.jwxsdk.utils.annotations.Content;
import com.zc.jwxsdk.utils.annotations.ViewField;

@Content("jwx_view_account_register")
public class JWXAccountRegister extends CustomFrameLayout {
    @ViewField("sdk_tv_titleTxt")
    TextView tvTitleTxt;
    @ViewField("sdk_et_regAccount")
    EditText etAccount;
    @ViewField("sdk_et_regPassword")
    EditText etPassword;

    public JWXAccountRegister(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        tvTitleTxt.setText("注册账号");
    }

    @Click("sdk_btn_register")
    public void register(View view) {
        requestLogin(etAccount, etPassword, JWXApiService.getInstance()::register);
    }
}

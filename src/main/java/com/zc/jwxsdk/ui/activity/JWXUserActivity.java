/*
 * Hosts the login-related custom views in one layout and shows the one picked by the intent's
 * "type" extra, which defaults to TYPE_LOGIN. initView pads the version label by the status bar
 * height and calls initRootView on every child view. Only after that does switchUI reveal the
 * chosen view, so any of them can be shown. The getters expose the same bound view instances to
 * other code. Back presses only move from the register page to the login main view.
 */
package com.zc.jwxsdk.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zc.jwxsdk.ui.base.JWXBaseActivity;
import com.zc.jwxsdk.ui.view.JWXAccountRegister;
import com.zc.jwxsdk.ui.view.JWXFastLoginView;
import com.zc.jwxsdk.ui.view.JWXForgetPwd;
import com.zc.jwxsdk.ui.view.JWXLoginMainView;
import com.zc.jwxsdk.ui.view.JWXRealNameView;
import com.zc.jwxsdk.utils.Logger;
import com.zc.jwxsdk.utils.ToastUtils;
import com.zc.jwxsdk.utils.annotations.Content;
import com.zc.jwxsdk.utils.annotations.ViewField;

@Content("jwx_activity_user")
public class JWXUserActivity extends JWXBaseActivity {
    @ViewField("sdk_tv_sdkVersion")
    TextView tvSdkVersion;

    //登陆几个页面
    @ViewField("sdk_view_fastLogin")
    private JWXFastLoginView fastLoginView;      //一键登录

    @ViewField("sdk_view_loginMain")
    private JWXLoginMainView loginMainView;      //登录主页

    @ViewField("sdk_view_realName")
    private JWXRealNameView realNameView;            //完善信息页面

    @ViewField("sdk_view_accountRegister")
    private JWXAccountRegister accountRegisterView;//注册页面

    @ViewField("sdk_view_forgetPwd")
    private JWXForgetPwd forgetPwdView;//忘记密码

    /**
     * Values read from the intent's "type" extra. Only 0, 1 and 2 reveal a view, while 3 and 4
     * just show a toast.
     */
    public static final int TYPE_FAST_LOGIN=0;//快速登录
    public static final int TYPE_LOGIN=1;   //账号登录
    public static final int TYPE_REAL_NAME=2;     //完善资料
    public static final int TYPE_BIND_MOBILE=3;   //绑定手机
    public static final int TYPE_FORGET_PWD=4;    //忘记密码

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log("onPause");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Logger.log("onRestart");
    }

    private void initView(){
        Logger.log("initView-----------------------------------");
        int statusHeight = 0;
        // Looks up the platform's status bar height by resource name. When it is not found, the
        // height is set to -1.
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = this.getResources().getDimensionPixelSize(resourceId);
        } else {
            statusHeight = -1;
        }
        // The status bar height becomes the label's bottom padding.
        tvSdkVersion.setPadding(0, 0, 0, statusHeight);
        tvSdkVersion.setText("v1.0.7");

        loginMainView.initRootView();
        fastLoginView.initRootView();
        realNameView.initRootView();
        accountRegisterView.initRootView();
        forgetPwdView.initRootView();
        // Without a "type" extra the login main view is shown.
        switchUI(this.getIntent().getIntExtra("type",TYPE_LOGIN));
    }

    /**
     * Hides only fast login, real name and login main. The register and forget-password views keep
     * their visibility.
     */
    private void hideAllView(){
        fastLoginView.setVisibility(View.GONE);
        realNameView.setVisibility(View.GONE);
        loginMainView.setVisibility(View.GONE);
    }

    /**
     * Only sets one view visible and hides nothing, so a view that is already visible stays
     * visible. Unknown types fall back to the login main view.
     */
    private void switchUI(int type){
        if(type==TYPE_LOGIN){
            loginMainView.setVisibility(View.VISIBLE);
        }else if(type==TYPE_FAST_LOGIN){
            fastLoginView.setVisibility(View.VISIBLE);
        }else if(type==TYPE_REAL_NAME){
            realNameView.setVisibility(View.VISIBLE);
        }else if(type==TYPE_BIND_MOBILE){
            ToastUtils.show(this,"绑定手机");
        }else if(type==TYPE_FORGET_PWD){
            ToastUtils.show(this,"忘记密码");
        }else{
            loginMainView.setVisibility(View.VISIBLE);
        }
    }

    public JWXLoginMainView getLoginMainView() {
        return loginMainView;
    }

    public JWXRealNameView getRealNameView() {
        return realNameView;
    }

    public JWXAccountRegister getAccountRegisterView() {
        return accountRegisterView;
    }

    public JWXForgetPwd getForgetPwdView() {
        return forgetPwdView;
    }

    @Override
    public void onBackPressed() {
        // back only leaves the register page; elsewhere it is ignored
        if(realNameView.getVisibility()==View.VISIBLE){
        }else if(loginMainView.getVisibility()==View.VISIBLE){
        }else if(fastLoginView.getVisibility()==View.VISIBLE){
        }else if(accountRegisterView.getVisibility()==View.VISIBLE){
            // This is the only branch with an effect. Because the earlier checks come first,
            // register is left only when real name, login main and fast login are all not visible.
            accountRegisterView.setVisibility(View.GONE);
            loginMainView.setVisibility(View.VISIBLE);
        }
    }
}

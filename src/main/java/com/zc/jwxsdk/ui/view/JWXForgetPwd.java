/*
 * Shows a password-reset form where the user enters a phone number, asks for an SMS code, then
 * submits the code with a new password. sendSms checks the number and uses isGetCode so only one
 * code request runs at a time. On success, startCodeTime disables the send label and counts down
 * 60 seconds before enabling it again. updatePwd checks all three inputs and calls changePwd; when
 * a user id comes back it ends any countdown, leaving the label usable, and shows the login main
 * view again, as back does.
 * The annotated fields are bound to views by their id strings.
 */
package com.zc.jwxsdk.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zc.jwxsdk.entity.ChangePwd;
import com.zc.jwxsdk.model.type.SmsType;
import com.zc.jwxsdk.net.JWXApiService;
import com.zc.jwxsdk.net.JWXBaseObserver;
import com.zc.jwxsdk.utils.AppContainer;
import com.zc.jwxsdk.utils.Logger;
import com.zc.jwxsdk.utils.ResourceUtils;
import com.zc.jwxsdk.utils.ToastUtils;
import com.zc.jwxsdk.utils.annotations.Click;
import com.zc.jwxsdk.utils.annotations.Content;
import com.zc.jwxsdk.utils.annotations.ViewField;

@Content("jwx_view_forget_pwd")
public class JWXForgetPwd extends CustomFrameLayout {
    @ViewField("sdk_btn_updatePwd")
    Button updatePwd;
    @ViewField("sdk_tv_sendSmsPwd")
    TextView sendSmsPwd;
    @ViewField("sdk_et_forgetPhone")
    EditText etPhone;
    @ViewField("sdk_et_newPwd")
    EditText etNewPwd;
    @ViewField("sdK_et_forgetSmsCode")
    EditText smsCode;
    @ViewField("sdk_tv_titleTxt")
    TextView tvTitleTxt;
    @ViewField("sdk_iv_titleClose")
    ImageView ivForgetBack;

    /**
     * Both sendSms and updatePwd overwrite this, so the number submitted is whatever is in the
     * field at submit time, not necessarily the one the code was sent to.
     */
    String phone;

    CountDownTimer countDownTimer;
    /**
     * Set true when a request starts; cleared only on request failure or when the countdown ends,
     * so taps in between do nothing.
     */
    private boolean isGetCode = false;

    public JWXForgetPwd(Context context) {
        super(context);
    }

    @Click("sdk_tv_sendSmsPwd")
    public void sendSms(View view) {
        phone = etPhone.getText().toString();
        // Accepts exactly 11 digits starting with 1 and a second digit from 3 to 9, e.g.
        // 13812345678.
        if (!phone.matches("^(1[3-9][0-9])\\d{8}$")) {
            ToastUtils.showError(getContext(), "请输入正确的手机号!");
            return;
        }
        if (!isGetCode){
            isGetCode = true;
            // The label is disabled while a countdown runs, so this also skips requests during the
            // 60-second wait.
            if (sendSmsPwd.isEnabled()) {
                JWXApiService.getInstance()
                        .sendSms(phone, SmsType.findpw)
                        .subscribe(new JWXBaseObserver<Object>() {
                    @Override
                    public void onFailure(int code, String message) {
                        Logger.log("完整错误信息：code = " + code);
                        Logger.log("完整错误信息：message = " + message);
                        isGetCode = false;
                        ToastUtils.showError(getContext(), message);
                    }
                    @Override
                    public void onSuccess(Object o) {
                        // The countdown starts only after the server accepts the request, so a
                        // failed send leaves the label usable.
                        startCodeTime(60);
                    }
                });
            }
        }
    }

    private void startCodeTime(int second) {
        sendSmsPwd.setEnabled(false);
        // 参数：总时间，间隔时间
        countDownTimer = new CountDownTimer(second * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 1 rounds the integer division up: with 59500 ms left, 59500 / 1000 = 59,
                // plus 1 shows 60, so the label never shows 0 before onFinish.
                String result = String.valueOf((int) (millisUntilFinished / 1000) + 1);
                String text = result + "秒后获取";
                if (sendSmsPwd != null){
                    sendSmsPwd.setText(text);
                }
            }

            @Override
            public void onFinish() {
                AppContainer.instance.handlerHolder.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Restores the label and the flag together so the next tap on sendSms can
                        // request a new code.
                        sendSmsPwd.setEnabled(true);
                        isGetCode = false;
                        sendSmsPwd.setText(getContext().getString(ResourceUtils.getResId("string", "jwx_input_get_code")));
                    }
                });
            }
        }.start();
    }

    @Click("sdk_btn_updatePwd")
    public void updatePwd(View view) {
        phone = etPhone.getText().toString();
        if (!phone.matches("^(1[3-9][0-9])\\d{8}$")) {
            ToastUtils.showError(getContext(), "请输入正确的手机号!");
            return;
        }

        String code = smsCode.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(getContext(), "请输入验证码");
            return;
        }

        String password = etNewPwd.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(getUserActivity(), "密码不能为空");
            return;
        }
        // Requires at least one letter and one digit, with 8 to 16 characters drawn from letters,
        // digits, underscore or other non-word characters.
        if (!password.matches("^(?=.*[a-zA-Z])(?=.*[0-9])[a-zA-Z0-9\\W_]{8,16}$")) {
            ToastUtils.show(getUserActivity(), "密码只能由8至16位字母+数字组成");
            return;
        }

        JWXApiService.getInstance()
                .changePwd(phone, code, password)
                .subscribe(new JWXBaseObserver<ChangePwd>() {
            @Override
            public void onSuccess(ChangePwd changePwd) {
                // Success counts only when p_uid is non-empty; otherwise nothing happens and the
                // form stays open.
                if (!TextUtils.isEmpty(changePwd.p_uid)){
                    // Stops a running countdown so the label no longer updates after this view
                    // is hidden, and makes the label usable again for the next code.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer.onFinish();
                        countDownTimer = null;
                    }
                    ToastUtils.show(getContext(), "修改密码成功");
                    AppContainer.instance.handlerHolder.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The login view is shown before this one is hidden, the same order
                            // that back uses.
                            getUserActivity().getLoginMainView().setVisibility(VISIBLE);
                            setVisibility(GONE);
                        }
                    });
                }
            }
        });
    }

    @Click("sdk_iv_titleClose")
    public void back(View view) {
        getUserActivity().getLoginMainView().setVisibility(VISIBLE);
        setVisibility(GONE);
    }

    @Override
    public void initView() {
        tvTitleTxt.setText("忘记密码");
        ivForgetBack.setVisibility(VISIBLE);
        // The drawable is looked up by name at runtime instead of through a generated resource
        // constant.
        ivForgetBack.setImageDrawable(getContext().getDrawable(ResourceUtils.getResId("drawable","jwx_ic_back")));
    }

    public JWXForgetPwd(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor sets mScale; the other two keep whatever value they inherit.
        mScale = 0.9f;
    }

    public JWXForgetPwd(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

/*
 * The real-name page of JWXUserActivity, shown when a logged-in account is not certified: the name
 * and ID number certify it, and the login goes on with the server's reply.
 */
package com.zc.jwxsdk.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zc.jwxsdk.net.JWXApiService;
import com.zc.jwxsdk.utils.ToastUtils;
import com.zc.jwxsdk.utils.annotations.Click;
import com.zc.jwxsdk.utils.annotations.Content;
import com.zc.jwxsdk.utils.annotations.ViewField;

@Content("jwx_view_real_name")
public class JWXRealNameView extends CustomFrameLayout {
    @ViewField("sdk_tv_titleTxt")
    TextView tvTitleTxt;
    @ViewField("sdk_et_realName")
    EditText etName;
    @ViewField("sdk_et_idNumber")
    EditText etIdNumber;

    public JWXRealNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        tvTitleTxt.setText("实名认证");
    }

    @Click("sdk_btn_realName")
    public void certify(View view) {
        String name = etName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(getContext(), "请输入真实姓名");
            return;
        }
        String idNumber = etIdNumber.getText().toString();
        if (TextUtils.isEmpty(idNumber)) {
            ToastUtils.show(getContext(), "请输入身份证号码");
            return;
        }
        requestLogin(JWXApiService.getInstance().realName(name, idNumber));
    }
}

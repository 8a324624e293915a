/*
 * Base of the views that JWXUserActivity hosts. Each is declared in the activity's layout and
 * built by initRootView: it inflates the layout its @Content names into itself, binds @ViewField
 * views and @Click methods, takes mScale of the shorter screen side as its width and then calls
 * initView. requestLogin runs a login request of any kind the same way for all of them.
 */
package com.zc.jwxsdk.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.zc.jwxsdk.entity.login.UserResult;
import com.zc.jwxsdk.manager.LoginObserver;
import com.zc.jwxsdk.ui.activity.JWXUserActivity;
import com.zc.jwxsdk.ui.dialog.JWXLoadingDialog;
import com.zc.jwxsdk.utils.DeviceUtils;
import com.zc.jwxsdk.utils.ToastUtils;
import com.zc.jwxsdk.utils.annotations.knife.DialogKnife;

import java.util.function.BiFunction;

import io.reactivex.rxjava3.core.Observable;

public class CustomFrameLayout extends FrameLayout {
    /**
     * Width as a share of the shorter screen side.
     */
    public float mScale = 0.8F;

    public CustomFrameLayout(Context context) {
        super(context);
    }

    public CustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initRootView() {
        DialogKnife.bind(this, DialogKnife.inflate(this, getContext(), this));
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = (int) (Math.min(DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight()) * mScale);
        setLayoutParams(params);
        initView();
    }

    public void initView() {
    }

    /**
     * Shows the loading dialog while the request runs; LoginObserver handles the reply, and a
     * successful one closes the screen first, while a failed one leaves it open with the message.
     */
    public void requestLogin(Observable<UserResult> request) {
        JWXLoadingDialog.showDialog(getUserActivity());
        request.doOnNext(result -> getUserActivity().finish()).subscribe(new LoginObserver());
    }

    /**
     * The same for a request made from the typed account and password; an empty field is refused
     * with a toast and nothing is sent.
     */
    public void requestLogin(EditText etAccount, EditText etPassword, BiFunction<String, String, Observable<UserResult>> request) {
        String account = etAccount.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show(getContext(), "请输入账号");
            return;
        }
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(getContext(), "密码不能为空");
            return;
        }
        requestLogin(request.apply(account, password));
    }

    public JWXUserActivity getUserActivity() {
        return (JWXUserActivity) getContext();
    }
}

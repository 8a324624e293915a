/*
 * The fast login page of JWXUserActivity, shown while a token is stored: it names the stored
 * account and logs it in by that token. Switch account shows the login page instead.
 */
package com.zc.jwxsdk.ui.view;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zc.jwxsdk.db.DbManager;
import com.zc.jwxsdk.db.UserDbHelper;
import com.zc.jwxsdk.net.JWXApiService;
import com.zc.jwxsdk.utils.annotations.Click;
import com.zc.jwxsdk.utils.annotations.Content;
import com.zc.jwxsdk.utils.annotations.ViewField;
import com.zc.jwxsdk.utils.decrypt.Decryptor;
import com.zc.jwxsdk.utils.local.LocalStoreHolder;

@Content("jwx_view_fast_login")
public class JWXFastLoginView extends CustomFrameLayout {
    @ViewField("sdk_tv_titleTxt")
    TextView tvTitleTxt;
    @ViewField("sdk_tv_fastAccount")
    TextView tvAccount;

    public JWXFastLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        tvTitleTxt.setText("快速登录");
        tvAccount.setText(storedUserName());
    }

    /**
     * The name kept in user_info for the stored uid, or the uid when no row has it.
     */
    private String storedUserName() {
        String uid = LocalStoreHolder.store.prefs.get("user_uid", "").toString();
        try (Cursor cursor = DbManager.getInstance(getUserActivity()).helper
                .query("select username from user_info where uid=?", UserDbHelper.encryptArgs(uid))) {
            return cursor.moveToFirst() ? Decryptor.decrypt(cursor.getString(0)) : uid;
        }
    }

    @Click("sdk_btn_fastLogin")
    public void fastLogin(View view) {
        requestLogin(JWXApiService.getInstance().tokenLogin(LocalStoreHolder.store.prefs.get("user_token", "").toString()));
    }

    @Click("sdk_tv_switchAccount")
    public void switchAccount(View view) {
        setVisibility(GONE);
        getUserActivity().getLoginMainView().setVisibility(VISIBLE);
    }
}

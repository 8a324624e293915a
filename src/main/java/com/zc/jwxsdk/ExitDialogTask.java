/*
 * Builds and shows a "quit game" confirmation dialog on the SDK's current Activity. Button labels
 * come from string resources looked up by name. The dialog's dismissal goes to an
 * ExitDialogCallback that wraps the caller's OnExitCallback, so the caller learns the outcome
 * through that wrapper.
 */
package com.zc.jwxsdk;

import android.view.Gravity;

import com.zc.jwxsdk.callback.OnExitCallback;
import com.zc.jwxsdk.manager.ExitDialogCallback;
import com.zc.jwxsdk.manager.SdkHolder;
import com.zc.jwxsdk.manager.SdkManager;
import com.zc.jwxsdk.ui.dialog.JWXTipsDialog;
import com.zc.jwxsdk.utils.ResourceUtils;

//退出游戏 对话框回调
public final class ExitDialogTask implements Runnable {
    public final OnExitCallback callback;

    public ExitDialogTask(OnExitCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        SdkManager instance = SdkHolder.instance;
        String exitText = instance.getActivity().getString(ResourceUtils.getResId("string", "jwx_exit"));
        String cancelText = instance.getActivity().getString(ResourceUtils.getResId("string", "jwx_cancel"));
        // The agree button shows the exit text and the disagree button shows the cancel text.
        JWXTipsDialog dialog = JWXTipsDialog.create(instance.getActivity())
                .setTitleTxt("退出游戏")
                .setDisAgreed(cancelText)
                .setAgreedTxt(exitText)
                .setScale(0.7f)
                .setTipsContent("确定要退出游戏吗！")
                .setDismissCallback(new ExitDialogCallback(callback))
                .build();
        // The content view is changed after show().
        dialog.show();
        //display text on center
        dialog.tvTipsContent.setGravity(Gravity.CENTER);
    }
}

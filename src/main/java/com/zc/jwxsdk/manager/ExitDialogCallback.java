/*
 * Outcome handler for the exit dialog. On confirmation it drops the heartbeat task reference,
 * shuts down both executors held by AppContainer, reports onSuccess to the caller and then
 * terminates the process with status 0. On cancel it only reports onCancel to the caller.
 */
package com.zc.jwxsdk.manager;

import com.zc.jwxsdk.callback.OnExitCallback;
import com.zc.jwxsdk.ui.dialog.OnDismissCallback;
import com.zc.jwxsdk.utils.AppContainer;
import com.zc.jwxsdk.utils.ExecutorHolder;
import com.zc.jwxsdk.utils.ExecutorHolderB;

/**
 * 退出dialog弹窗 回调
 */
public final class ExitDialogCallback implements OnDismissCallback {

    public final OnExitCallback exitCallback;

    public ExitDialogCallback(OnExitCallback exitCallback) {
        this.exitCallback = exitCallback;
    }

    @Override
    public final void isAgreed(boolean agreed) {
        if (agreed) {
            //游戏退出时
            SdkHolder.instance.heartbeatTask = null;
            AppContainer container = AppContainer.instance;
            ExecutorHolder executorHolder = container.executorHolder;
            // A holder that was never created is skipped instead of throwing.
            if (executorHolder != null) {
                executorHolder.executor.shutdown();
            }
            ExecutorHolderB executorHolderB = container.executorHolderB;
            if (executorHolderB != null) {
                executorHolderB.executor.shutdown();
            }
            exitCallback.onSuccess();

            System.exit(0);
        } else {
            exitCallback.onCancel();
        }
    }
}

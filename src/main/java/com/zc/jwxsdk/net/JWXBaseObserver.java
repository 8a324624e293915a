/*
 * Base of every request observer. A reply's data goes to onSuccess; a refused request or an I/O
 * error goes to onFailure with its code and message, which by default logs and shows the message.
 * After either, onRequestComplete runs, which by default closes the loading dialog.
 */
package com.zc.jwxsdk.net;

import android.content.Context;

import com.zc.jwxsdk.manager.SdkHolder;
import com.zc.jwxsdk.ui.dialog.JWXLoadingDialog;
import com.zc.jwxsdk.utils.Logger;
import com.zc.jwxsdk.utils.ToastUtils;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public abstract class JWXBaseObserver<T> implements Observer<T> {

    public abstract void onSuccess(T t);

    public void onFailure(int code, String message) {
        Logger.e("request failed: code = " + code + ", message = " + message);
        ToastUtils.showError((Context) SdkHolder.instance.contextRef.get(), message);
    }

    public void onRequestComplete() {
        JWXLoadingDialog.dismissDialog();
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof JWXApiService.ApiException) {
            onFailure(((JWXApiService.ApiException) e).code, e.getMessage());
        } else {
            Logger.e("request error: " + e);
            onFailure(-1, "网络异常，请稍后重试");
        }
        onRequestComplete();
    }

    @Override
    public void onComplete() {
        onRequestComplete();
    }
}

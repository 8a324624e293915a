/*
 * Passes a web page's file chooser requests to the screen that hosts it.
 */
package com.zc.jwxsdk.ui.view;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ReWebChromeClient extends WebChromeClient {
    private final WebChromeClientCallBack callBack;

    public ReWebChromeClient(WebChromeClientCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return callBack.openFileChooserCallBackAndroid5(webView, filePathCallback, fileChooserParams);
    }

    /**
     * The chooser call of old WebViews, which have no onShowFileChooser.
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
        callBack.openFileChooserCallBack(uploadFile, acceptType);
    }

    public interface WebChromeClientCallBack {
        boolean openFileChooserCallBackAndroid5(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams);

        void openFileChooserCallBack(ValueCallback<Uri> uploadFile, String acceptType);
    }
}

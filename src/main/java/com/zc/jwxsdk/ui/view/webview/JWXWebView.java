/*
 * The SDK's web view: JavaScript on, for the pay and float pages and their jwx bridge.
 */
package com.zc.jwxsdk.ui.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class JWXWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public JWXWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }
}

/*
 * Full-screen activity that shows the page at AdSwitches.floatUrl in a transparent WebView.
 * onCreate sizes the root to fill its parent, exposes a JsBridge to page script under the name
 * "jwx" and installs a ReWebChromeClient with this activity as its callback before loading the
 * page. The back key first walks back through the WebView history, and onDestroy detaches and
 * destroys the WebView. Both file chooser callbacks leave the callbacks they receive unused.
 */
package com.zc.jwxsdk.ui.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.zc.jwxsdk.AdSwitches;
import com.zc.jwxsdk.js.JsBridge;
import com.zc.jwxsdk.ui.base.JWXBaseActivity;
import com.zc.jwxsdk.ui.view.ReWebChromeClient;
import com.zc.jwxsdk.ui.view.webview.JWXWebView;
import com.zc.jwxsdk.utils.Logger;
import com.zc.jwxsdk.utils.annotations.Content;
import com.zc.jwxsdk.utils.annotations.ViewField;

@Content(value = "jwx_activity_float_webview")
public class JWXFloatWebActivity extends JWXBaseActivity implements ReWebChromeClient.WebChromeClientCallBack {

    @ViewField(value = "sdk_fl_floatRoot")
    FrameLayout root;
    @ViewField(value = "sdk_float_web")
    JWXWebView floatWeb;
    /**
     * Copied from AdSwitches.floatUrl in initData, so it holds the switch value at creation time.
     */
    String floatUrl;
    private void initData() {
        floatUrl = AdSwitches.floatUrl;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(layoutParams);
        fullScreenActivity();
        initData();
        // Both the view color and its background drawable alpha are cleared so the host screen
        // shows through wherever the page draws nothing.
        floatWeb.setBackgroundColor(Color.TRANSPARENT);
        floatWeb.getBackground().setAlpha(0);
        // The bridge is registered before loadUrl so the first loaded page can already reach it as
        // the window object "jwx".
        JsBridge jsBridge = new JsBridge(JWXFloatWebActivity.this, floatWeb);
        floatWeb.addJavascriptInterface(jsBridge, "jwx");
        floatWeb.setWebChromeClient(new ReWebChromeClient(this));
        floatWeb.loadUrl(floatUrl);
    }
    @Override
    public void onDestroy() {
        // Hiding the view, clearing its children and removing it from its parent before destroy()
        // detaches it from the window. The field is then nulled so the destroyed view is not
        // reused.
        if (floatWeb != null) {
            floatWeb.setVisibility(View.GONE);
            floatWeb.removeAllViews();
            ViewParent parent = floatWeb.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(floatWeb);
            }
            floatWeb.destroy();
            floatWeb = null;
        }
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.print("ZZZ onKeyDown: ");
        // Back is consumed only when the page has history; otherwise it falls through to the
        // inherited key handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && floatWeb.canGoBack()) {
            floatWeb.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean openFileChooserCallBackAndroid5(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        return false;
    }

    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadFile, String acceptType) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the WebView's paused work along with the activity.
        floatWeb.onResume();
    }
}

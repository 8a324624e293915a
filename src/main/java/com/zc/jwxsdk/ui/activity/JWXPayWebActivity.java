/*
 * Hosts a payment page in a WebView and hands off non-web links to WeChat, Alipay or any app that
 * claims them. The page is loaded either as inline HTML form markup or as a URL. Once a hand-off
 * happens, isPay is set, and the next onResume queries the order status through the API. The
 * status is reported to the shared pay callback, and the local order row is deleted unless the
 * order is still pending. orderId and productId are static, so each launch overwrites the values
 * that every instance reads.
 */
package com.zc.jwxsdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zc.jwxsdk.callback.OnPayCallback;
import com.zc.jwxsdk.db.DbManager;
import com.zc.jwxsdk.entity.pay.QueryOrderResult;
import com.zc.jwxsdk.js.JsBridge;
import com.zc.jwxsdk.js.PayResultListener;
import com.zc.jwxsdk.manager.SdkHolder;
import com.zc.jwxsdk.manager.SdkManager;
import com.zc.jwxsdk.net.JWXApiService;
import com.zc.jwxsdk.net.JWXBaseObserver;
import com.zc.jwxsdk.ui.base.JWXBaseActivity;
import com.zc.jwxsdk.ui.view.webview.JWXWebView;
import com.zc.jwxsdk.utils.AppLinks;
import com.zc.jwxsdk.utils.AppInfoUtils;
import com.zc.jwxsdk.utils.Logger;
import com.zc.jwxsdk.utils.ToastUtils;
import com.zc.jwxsdk.utils.annotations.Content;
import com.zc.jwxsdk.utils.annotations.ViewField;

@Content(value = "jwx_activity_pay_web")
public class JWXPayWebActivity extends JWXBaseActivity implements PayResultListener {

    @ViewField(value = "sdk_web_pay")
    JWXWebView webView;

    /**
     * Holds either a full address or HTML markup containing "<form"; initView picks the loading
     * method from this.
     */
    String url;
    //    落单编号 用于查询支付结果
    static String orderId;
    static String productId;
    //    是否处于支付状态
    boolean isPay;

    private void initData() {
        Intent intent = getIntent();
        // Without an intent, the fields keep their previous values; the static ones may still hold
        // data from an earlier launch.
        if (intent != null) {
            url = intent.getStringExtra("url");
            orderId = intent.getStringExtra("orderId");
            productId = intent.getStringExtra("productId");
        }
    }

    private void initView() {
        JsBridge jsBridge = new JsBridge(this, webView);
        jsBridge.setIPayHandler(this);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.addJavascriptInterface(jsBridge, "jwx");
        // Markup is loaded directly as UTF-8 HTML instead of as an address.
        if (url.contains("<form")) {
            webView.loadData(url, "text/html; charset=UTF-8", null);
        } else {
            webView.loadUrl(url);
        }
        // Both overloads send the link to handleUrl: the String version for older API levels and
        // the request version for newer ones.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.log("url = " + url);
                return handleUrl(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                return handleUrl(view, url);
            }

        });
    }

    /**
     * Removes the local order row, reports cancel code -2 and closes, just as when the payment app
     * is not installed.
     */
    private void cancelPay() {
        SdkManager sdkManager = SdkHolder.instance;
        DbManager.getInstance(sdkManager.getActivity()).deleteOrder(orderId);
        sdkManager.payCallback.onPayFailed(-2, "取消支付");
        finish();
    }

    private boolean handleUrl(WebView view, String url) {
        // Returning false lets the WebView load http, https and ftp links itself.
        if (url.startsWith("http:") || url.startsWith("https:")
                || url.startsWith("ftp:")) {
            return false;
        }

        // 如果是微信,判断是否已安装
        if (url.startsWith("weixin://")) {
            AppInfoUtils appLinks = AppLinks.instance;
            Uri uri = Uri.parse("weixin://");
            if (new Intent(Intent.ACTION_VIEW, uri)
                    .resolveActivity(((Context) appLinks.contextRef.get()).getPackageManager()) != null) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                isPay = true;
            } else {
                ToastUtils.show(this, "未安装微信！");
                cancelPay();
            }
            return true;
        }
        // 如果是alipay
        else if (url.startsWith("alipays://")) {
            AppInfoUtils appLinks = AppLinks.instance;
            // Same install check as WeChat, probed with the Alipay platformapi/startApp link
            // before the real link is launched.
            Uri uri = Uri.parse("alipays://platformapi/startApp");
            if (new Intent(Intent.ACTION_VIEW, uri)
                    .resolveActivity(((Context) appLinks.contextRef.get()).getPackageManager()) != null) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                isPay = true;
            } else {
                ToastUtils.show(this, "未安装支付宝!");
                cancelPay();
            }
            return true;
        }
        // Any other scheme is launched only if some activity resolves it. isPay is set either way,
        // so the next resume still queries the order.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
        isPay = true;
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            ViewParent parent = webView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume after onCreate has isPay false, so the query runs only after returning
        // from a payment app.
        if (isPay) {
            payResult();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Status 2 is success: it calls onPaySuccess(orderId) when a callback exists and deletes the
     * row. Status 1 means still pending: the row is kept and onPayFailed gets 1 with "待支付". Status
     * 3 means cancelled and 4 means refunded; any other status is a payment error. These last
     * cases delete the row and pass the status itself as the code. Every outcome, including a
     * request failure, finishes the screen.
     */
    @Override
    public void payResult() {
        JWXBaseObserver observer = new JWXBaseObserver<QueryOrderResult>() {
            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                SdkHolder.instance.payCallback.onPayFailed(code, message);
                finish();
            }

            @Override
            public void onSuccess(QueryOrderResult queryOrderResult) {
                Logger.log("result = " + queryOrderResult);
                queryOrderResult.getAmt();
                if (queryOrderResult.getPay_status() == 2) {
                    //支付成功
                    SdkManager sdkManager = SdkHolder.instance;
                    OnPayCallback payCallback = sdkManager.payCallback;
                    if (payCallback != null) {
                        payCallback.onPaySuccess(orderId);
                    }
                    DbManager.getInstance(sdkManager.getActivity()).deleteOrder(orderId);
                } else {
                    String msg;
                    if (queryOrderResult.getPay_status() != 1) {
                        //不是待支付状态，删除本地订单
                        DbManager.getInstance(SdkHolder.instance.getActivity()).deleteOrder(orderId);
                        if (queryOrderResult.getPay_status() == 3) {
                            msg = "已取消";
                        } else if (queryOrderResult.getPay_status() == 4) {
                            msg = "已退款";
                        } else {
                            msg = "支付异常";
                        }
                    } else {
                        msg = "待支付";
                    }
                    SdkManager sdkManager = SdkHolder.instance;
                    //传个int类型的pay_status
                    sdkManager.payCallback.onPayFailed(queryOrderResult.getPay_status(), msg);
                }
                finish();
            }
        };
        // The query uses the static orderId, that is, whatever value the latest launch stored.
        JWXApiService.getInstance().queryOrder(orderId)
                .subscribe(observer);
    }

}

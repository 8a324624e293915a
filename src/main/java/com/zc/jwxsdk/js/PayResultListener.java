/*
 * Callback that JsBridge.closeWeb runs before the web page's activity finishes.
 */
package com.zc.jwxsdk.js;

public interface PayResultListener {
    void payResult();
}

/*
 * Picks the JavaScript bridge for a given API level, passing the same activity and WebView to
 * either one.
 */
package com.belnorex.hare.javascript;

import android.os.Build;
import android.webkit.WebView;

import com.belnorex.hare.base.BaseActivity;

public class JsBridgeFactory {

    private BaseActivity activity;
    private WebView webView;
    private int apiVersion;

    public JsBridgeFactory(BaseActivity activity, WebView webView, int apiVersion) {
        this.activity = activity;
        this.webView = webView;
        this.apiVersion = apiVersion;
    }

    public AbstractJsBridgeProxy createJsBridge() {
        // From API 17 on, WebView exposes only methods annotated @JavascriptInterface, so the
        // annotated subclass is used there and the plain one below it.
        return apiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? new JsBridgeProxy(activity, webView) : new JsBridgeProxy_14(activity, webView);
    }
}

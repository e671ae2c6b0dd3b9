/*
 * The bridge for API 17 and up: it overrides each base method only to add @JavascriptInterface so
 * that JavaScript can call it, and keeps the base behaviour.
 */
package com.belnorex.hare.javascript;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class JsBridgeProxy extends AbstractJsBridgeProxy {

    public JsBridgeProxy(Activity baseActivity, WebView webView) {
        super(baseActivity, webView);
    }

    @Override
    @JavascriptInterface
    public void jsToast(String messageText) {
        super.jsToast(messageText);
    }

    @Override
    @JavascriptInterface
    public void onUploadSuccess() {
        super.onUploadSuccess();
    }
}

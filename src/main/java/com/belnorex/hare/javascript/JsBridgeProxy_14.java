/*
 * The bridge for levels below API 17, where WebView exposes public methods without annotations;
 * each override only delegates.
 */
package com.belnorex.hare.javascript;

import android.webkit.WebView;

import com.belnorex.hare.base.BaseActivity;

public class JsBridgeProxy_14 extends AbstractJsBridgeProxy {

    public JsBridgeProxy_14(BaseActivity baseActivity, WebView webView) {
        super(baseActivity, webView);
    }

    @Override
    public void jsToast(String messageText) {
        super.jsToast(messageText);
    }

    @Override
    public void onUploadSuccess() {
        super.onUploadSuccess();
    }
}

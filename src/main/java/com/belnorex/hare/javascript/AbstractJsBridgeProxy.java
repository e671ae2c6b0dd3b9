/*
 * A base for objects that JavaScript in a WebView calls: it shows toasts on the host activity and
 * passes upload success on to a WebviewActivity. Its methods need baseActivity, which only the
 * two-argument constructor sets.
 */
package com.belnorex.hare.javascript;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.Toast;

import com.belnorex.hare.activity.WebviewActivity;

public abstract class AbstractJsBridgeProxy {


    Activity baseActivity;
    WebView webView;
    private JsHttpRequest jsHttpRequest = new JsHttpRequest();

    public AbstractJsBridgeProxy() {
    }

    public AbstractJsBridgeProxy(Activity baseActivity, WebView webView) {
        this.baseActivity = baseActivity;
        this.webView = webView;
    }


    public void jsToast(String messageText) {
        Toast.makeText(baseActivity, messageText, Toast.LENGTH_SHORT).show();
    }

    /**
     * Always shows the toast; it calls handleUploadSuccess only when the host is a
     * WebviewActivity.
     */
    public void onUploadSuccess() {
        Toast.makeText(baseActivity, "上传成功", Toast.LENGTH_SHORT).show();
        if (baseActivity instanceof WebviewActivity) {
            ((WebviewActivity) baseActivity).handleUploadSuccess();
        }
    }

}

/*
 * Checks the POST parameters given from JavaScript as JSON.
 */
package com.belnorex.hare.javascript;

import android.text.TextUtils;
import android.webkit.WebView;

import com.belnorex.hare.base.BaseActivity;

import org.json.JSONObject;

public class JsHttpRequest {


    public void jsPost(String url, String postJsonParams, WebView webView, String successMethodName, String errorCallBackMethod, BaseActivity context, String promptMessage) {
        try {
            // Empty input, or the two-character string of just two quotes, is treated as an empty
            // object. Malformed JSON is printed and swallowed, so the caller sees no error.
            if (!TextUtils.isEmpty(postJsonParams) && !"\"\"".equalsIgnoreCase(postJsonParams)) {
                new JSONObject(postJsonParams);
            } else {
                new JSONObject("{}");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

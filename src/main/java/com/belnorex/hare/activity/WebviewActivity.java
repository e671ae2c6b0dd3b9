/*
 * Shows a titled WebView that loads the url extra with JavaScript enabled and exposes a
 * JsBridgeFactory-built object to the page; handleUploadSuccess closes the screen.
 */
package com.belnorex.hare.activity;

import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belnorex.hare.R;
import com.belnorex.hare.base.BaseActivity;
import com.belnorex.hare.javascript.JsBridgeFactory;

/**
 * <p>类描述: 网页（意见反馈），页面的 JS 通过 window.JsBridge 调用 jsToast / onUploadSuccess
 */
public class WebviewActivity extends BaseActivity {

	/** 页面里的 JS 用这个名字找到桥 */
	public static final String JS_BRIDGE_NAME = "JsBridge";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		((TextView) findViewById(R.id.text_web_title)).setText(getIntent().getStringExtra("titleName"));
		WebView webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		// Registered before loadUrl so that the first page load already sees the object; the
		// factory receives SDK_INT to build it.
		webView.addJavascriptInterface(new JsBridgeFactory(this, webView, Build.VERSION.SDK_INT).createJsBridge(), JS_BRIDGE_NAME);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	/** 页面上传（提交反馈）成功：关闭网页 */
	public void handleUploadSuccess() {
		finish();
	}
}

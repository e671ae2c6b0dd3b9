/*
 * Lazily created singleton holding one shared OkHttpClient and a Handler for the main thread. The
 * static get() and post() methods return new builders on every call and do not touch the
 * singleton.
 */
package com.belnorex.frame.net.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.belnorex.frame.net.okhttp.builder.GetBuilder;
import com.belnorex.frame.net.okhttp.builder.PostFormBuilder;
import com.squareup.okhttp.OkHttpClient;

/**
 * 网络请求入口：get()/post() 构造请求，回调在主线程执行
 */
public class OkHttpUtils {

    /**
     * Filled in by the first call to getInstance.
     */
    private static OkHttpUtils instance;

    private OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * It is bound to the main looper, so anything posted through it runs on the UI thread.
     */
    private Handler delivery = new Handler(Looper.getMainLooper());

    /**
     * synchronized ensures that concurrent first calls still create only one instance.
     */
    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public Handler getDelivery() {
        return delivery;
    }

    /**
     * Cancels the calls on the shared client whose requests carry the given tag.
     */
    public void cancelTag(Object tag) {
        okHttpClient.cancel(tag);
    }
}

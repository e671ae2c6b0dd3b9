/*
 * Wraps one Request. execute calls onBefore on the caller's thread, enqueues the request on the
 * shared OkHttp client and parses the response on OkHttp's worker thread. Every outcome, including
 * a non-2xx status and parse exceptions, is posted to the delivery thread as onResponse or
 * onError, followed by onAfter.
 */
package com.belnorex.frame.net.okhttp.request;

import com.belnorex.frame.net.okhttp.OkHttpUtils;
import com.belnorex.frame.net.okhttp.callback.Callback;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 一次请求：异步执行，回调转到主线程
 */
public class RequestCall {

    private Request request;

    private Call call;

    public RequestCall(Request request) {
        this.request = request;
    }

    public void execute(final Callback callback) {
        callback.onBefore(request);
        // Kept in the field so that cancel() can reach it; calling cancel() before execute() finds
        // it null and does nothing.
        call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                sendFail(callback, e);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx response, e.g. 404, never reaches parseNetworkResponse; it
                        // becomes IOException "HTTP 404" and is delivered to onError.
                        throw new IOException("HTTP " + response.code());
                    }
                    sendSuccess(callback, callback.parseNetworkResponse(response));
                } catch (Exception e) {
                    sendFail(callback, e);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void sendSuccess(final Callback callback, final Object result) {
        OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result);
                callback.onAfter();
            }
        });
    }

    private void sendFail(final Callback callback, final Exception e) {
        OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
                callback.onAfter();
            }
        });
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}

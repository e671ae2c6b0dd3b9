/*
 * Declares the hooks one request drives, as RequestCall shows: onBefore before sending,
 * parseNetworkResponse to turn the response into T, then onResponse or onError, then onAfter in
 * either case.
 */
package com.belnorex.frame.net.okhttp.callback;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 请求回调。parseNetworkResponse 在后台线程执行，其余在主线程执行。
 */
public abstract class Callback<T> {

    public void onBefore(Request request) {
    }

    public void onAfter() {
    }

    /**
     * 进度 0~1
     */
    public void inProgress(float progress) {
    }

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);
}

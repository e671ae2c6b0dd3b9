/*
 * Base for a single API call. A subclass supplies the URL and the result hooks, and callers add
 * parameters and then pass a GET or POST builder to request(). The JSON reply is parsed into a
 * ViewResult and routed to success, login or fail, and after runs for every outcome. Each routing
 * step first calls the task's own abstract hook and then the optional TaskListener.
 */
package com.belnorex.frame.net;

import com.belnorex.frame.enums.ErrorCode;
import com.belnorex.frame.net.okhttp.builder.OkHttpRequestBuilder;
import com.belnorex.frame.net.okhttp.callback.StringCallback;
import com.belnorex.frame.util.JsonUtil;
import com.belnorex.frame.util.LogUtil;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口请求基类。结果在主线程分发：status 为 1 调 doSuccess，错误码 10000 调 doLogin，其他错误和网络异常调
 * doFail，最后调 doAfter。每个结果先交给任务自己，再交给 TaskListener（如果设置了）。
 */
public abstract class BaseTask {

    /**
     * The map is never cleared, so parameters stay in place across repeated request() calls.
     */
    private Map<String, String> params = new HashMap<String, String>();

    private TaskListener taskListener;

    public abstract String getUrl();

    public abstract Object getEntity();

    public abstract void doSuccess(ViewResult result) throws Exception;

    public abstract void doFail(ViewResult result, String msg);

    public abstract void doLogin();

    public abstract void doAfter();

    /**
     * 参数为 null 时发送空串
     */
    public void putParam(String key, String value) {
        // This keeps nulls out of the map; for example, a null token from getAuthParams is sent as
        // token with an empty value.
        params.put(key, value == null ? "" : value);
    }

    public void putParam(Map<String, String> map) {
        // Each entry goes through putParam, so the null-to-empty rule also applies to merged maps.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            putParam(entry.getKey(), entry.getValue());
        }
    }

    public void setTaskListener(TaskListener taskListener) {
        this.taskListener = taskListener;
    }

    /**
     * 发送请求，builder 为 OkHttpUtils.get() 或 OkHttpUtils.post()
     */
    public void request(OkHttpRequestBuilder<?> builder) {
        // getUrl() is called again when the request is built, and the parameters are copied into
        // the builder.
        builder.url(getUrl()).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtil.e(getUrl() + " : " + e);
                // Passes a null result, so doFail and the listener must handle a missing
                // ViewResult.
                fail(null, "网络连接失败，请稍后重试");
                after();
            }

            @Override
            public void onResponse(String response) {
                ViewResult result = null;
                try {
                    // If parsing throws, the error is only logged and result stays null, which
                    // leads to the "数据解析失败" branch.
                    result = JsonUtil.Json2T(response, ViewResult.class);
                } catch (Exception e) {
                    LogUtil.e(getUrl() + " : " + e);
                }
                if (result == null) {
                    fail(null, "数据解析失败");
                } else if (result.getStatus() == 1) {
                    success(result);
                } else if (result.getError() != null && result.getError().getCode() == ErrorCode.LOGIN_TOKEN_INVALID.getType()) {
                    login();
                } else {
                    // The message is null when the reply has no error object.
                    fail(result, result.getError() == null ? null : result.getError().getMessage());
                }
                // after runs exactly once, after whichever hook handled the result.
                after();
            }
        });
    }

    private void success(ViewResult result) {
        // Exceptions from doSuccess are caught and logged, so the listener and after still run.
        // Exceptions from doFail, doLogin or doAfter are not caught.
        try {
            doSuccess(result);
        } catch (Exception e) {
            LogUtil.e(getUrl() + " doSuccess : " + e);
        }
        if (taskListener != null) {
            taskListener.doSuccess(result);
        }
    }

    private void fail(ViewResult result, String msg) {
        doFail(result, msg);
        if (taskListener != null) {
            // The listener method's name is spelled doFial.
            taskListener.doFial(result, msg);
        }
    }

    private void login() {
        doLogin();
        if (taskListener != null) {
            taskListener.doLogin();
        }
    }

    private void after() {
        doAfter();
        if (taskListener != null) {
            taskListener.doAfter();
        }
    }

    public interface TaskListener {
        void doSuccess(ViewResult result);

        void doFial(ViewResult result, String msg);

        void doAfter();

        void doLogin();
    }
}

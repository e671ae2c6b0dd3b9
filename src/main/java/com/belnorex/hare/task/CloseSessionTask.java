/*
 * Asks the server to close a session by id. It is built like the cancel and confirm session tasks
 * and differs from them only in its endpoint.
 */
package com.belnorex.hare.task;

import com.belnorex.frame.base.ApiUrls;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.frame.net.okhttp.OkHttpUtils;

/**
 * 关闭会话
 */
public class CloseSessionTask extends BaseTask {

    /**
     * Posts the session id with auth params to URL_CLOSE_SESSION. Success and failure are both
     * ignored.
     */
    public void closeSession(long sessionId) {
        putParam(ApiUrls.getAuthParams());
        putParam("sessionId", "" + sessionId);
        request(OkHttpUtils.post());
    }

    @Override
    public String getUrl() {
        return ApiUrls.URL_CLOSE_SESSION;
    }

    @Override
    public Object getEntity() {
        return null;
    }

    /**
     * This callback is empty, like every other callback in the class, so a caller that must know
     * the session was closed has no hook on this task.
     */
    @Override
    public void doSuccess(ViewResult mViewResult) throws Exception {

    }

    @Override
    public void doLogin() {

    }

    @Override
    public void doFail(ViewResult result, String msg) {

    }

    @Override
    public void doAfter() {

    }

}

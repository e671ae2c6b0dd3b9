/*
 * Cancels a session by posting the auth params and the session id to URL_CANCEL_SESSION. All four
 * result callbacks are empty, so the caller gets no signal about the outcome.
 */
package com.belnorex.hare.task;

import com.belnorex.frame.base.ApiUrls;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.frame.net.okhttp.OkHttpUtils;

/**
 * 取消会话接口
 */
public class CancelSessionTask extends BaseTask {

    /**
     * The auth params are put first and "sessionId" after them, and request is called only once
     * both are in place.
     */
    public void cancelSession(long sessionId) {
        putParam(ApiUrls.getAuthParams());
        putParam("sessionId", "" + sessionId);
        request(OkHttpUtils.post());
    }

    @Override
    public String getUrl() {
        return ApiUrls.URL_CANCEL_SESSION;
    }

    @Override
    public Object getEntity() {
        return null;
    }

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

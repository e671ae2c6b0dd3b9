/*
 * Replies to a session request by posting the auth params, the session id and the reply code under
 * "agree" to URL_REPLY_REQUEST. All callbacks are empty, so the caller learns nothing of the
 * result.
 */
package com.belnorex.hare.task;

import com.belnorex.frame.base.ApiUrls;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.frame.net.okhttp.OkHttpUtils;

/**
 * 会话请求回复
 */
public class ReplyRequestTask extends BaseTask{

    /**
     * replyCode is sent unchanged as decimal text; the values it may take are decided by the
     * callers, not checked here.
     */
    public void replyRequest(int replyCode, long sessionId) {
        putParam(ApiUrls.getAuthParams());
        putParam("sessionId", "" + sessionId);
        putParam("agree", ""+replyCode);
        request(OkHttpUtils.post());
    }

    @Override
    public String getUrl() {
        return ApiUrls.URL_REPLY_REQUEST;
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

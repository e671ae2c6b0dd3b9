/*
 * Sends a target user id with the auth parameters as a POST to ApiUrls.targetActionUrl. Every
 * result callback is empty and getEntity returns null, so nothing is reported back to the caller.
 */
package com.belnorex.hare.task;

import com.belnorex.frame.base.ApiUrls;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.frame.net.okhttp.OkHttpUtils;

public class TargetActionTask extends BaseTask {

    public void postTargetAction(long targetId){
        putParam(ApiUrls.getAuthParams());
        // The id is sent as its decimal string.
        putParam("targetId",""+targetId);
        request(OkHttpUtils.post());
    }

    @Override
    public String getUrl() {
        return ApiUrls.targetActionUrl;
    }

    @Override
    public void doSuccess(ViewResult mViewResult) throws Exception {

    }

    @Override
    public void doFail(ViewResult result, String msg) {

    }

    @Override
    public void doLogin() {

    }

    @Override
    public Object getEntity() {
        return null;
    }

    @Override
    public void doAfter() {

    }
}

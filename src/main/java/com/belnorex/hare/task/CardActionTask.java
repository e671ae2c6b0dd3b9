/*
 * Sends one card id with the auth parameters as a POST to ApiUrls.cardActionUrl. Every result
 * callback is empty and getEntity returns null, so the caller gets nothing back from this class.
 */
package com.belnorex.hare.task;

import com.belnorex.frame.base.ApiUrls;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.frame.net.okhttp.OkHttpUtils;

public class CardActionTask extends BaseTask {

    public void postCardAction(long cardId){
        putParam(ApiUrls.getAuthParams());
        // The id is sent as its decimal string.
        putParam("cardId",""+cardId);
        request(OkHttpUtils.post());
    }

    @Override
    public String getUrl() {
        return ApiUrls.cardActionUrl;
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

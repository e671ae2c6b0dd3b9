/*
 * Requests a list keyed by a forward time instead of a page number. The list parameters,
 * forwardTime and a fixed size of 20 go as a GET to ApiUrls.forwardListUrl. The result callbacks
 * are empty.
 */
package com.belnorex.hare.task;

import com.belnorex.frame.base.ApiUrls;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.frame.net.okhttp.OkHttpUtils;

public class ForwardListTask extends BaseTask {

    public void requestForwardList(String forwardTime){
        putParam(ApiUrls.listParams());
        // forwardTime is passed on unchanged, exactly as the caller gives it.
        putParam("forwardTime",forwardTime);
        putParam("size","20");
        request(OkHttpUtils.get());
    }

    @Override
    public String getUrl() {
        return ApiUrls.forwardListUrl;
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

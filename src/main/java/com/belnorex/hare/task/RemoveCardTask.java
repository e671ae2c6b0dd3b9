/*
 * Removes a card by posting the auth params and the card id to URL_REMOVE_CARD. All callbacks are
 * empty, so the outcome is not reported back to the caller.
 */
package com.belnorex.hare.task;

import com.belnorex.frame.base.ApiUrls;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.frame.net.okhttp.OkHttpUtils;

public class RemoveCardTask extends BaseTask {

    /**
     * The card id is sent as its decimal text next to the auth params, and request is called last.
     */
    public void removeCard(long cardId) {
        putParam(ApiUrls.getAuthParams());
        putParam("cardId", "" + cardId);
        request(OkHttpUtils.post());
    }

    @Override
    public String getUrl() {
        return ApiUrls.URL_REMOVE_CARD;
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

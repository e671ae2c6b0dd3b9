/*
 * Fetches the notice list with a GET that carries only the auth params to URL_NOTICE_LIST. All
 * callbacks are empty, so the response is not read in this class.
 */
package com.belnorex.hare.task;

import com.belnorex.frame.base.ApiUrls;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.frame.net.okhttp.OkHttpUtils;

public class NoticeTask extends BaseTask {

    /**
     * The auth params are the only parameters, so the request has no paging or filter values.
     */
    public void fetchNoticeList() {
        putParam(ApiUrls.getAuthParams());
        request(OkHttpUtils.get());
    }

    @Override
    public String getUrl() {
        return ApiUrls.URL_NOTICE_LIST;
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

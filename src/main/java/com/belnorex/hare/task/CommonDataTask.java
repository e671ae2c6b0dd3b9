/*
 * Fetches common data by posting nothing but the auth params to URL_COMMON_DATA. All callbacks are
 * empty, so nothing in this class reads the response.
 */
package com.belnorex.hare.task;

import com.belnorex.frame.base.ApiUrls;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.frame.net.okhttp.OkHttpUtils;

public class CommonDataTask extends BaseTask {

    /**
     * The request has no parameters beyond auth, and it is still sent as a POST rather than a GET.
     */
    public void fetchCommonData() {
        putParam(ApiUrls.getAuthParams());
        request(OkHttpUtils.post());
    }

    @Override
    public String getUrl() {
        return ApiUrls.URL_COMMON_DATA;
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

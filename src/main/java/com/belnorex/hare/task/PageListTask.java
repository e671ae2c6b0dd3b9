/*
 * Requests one numbered page of 20 items. The list parameters, the page number and the fixed size
 * go as a GET to ApiUrls.pageListUrl. All result callbacks are empty.
 */
package com.belnorex.hare.task;

import com.belnorex.frame.base.ApiUrls;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.frame.net.okhttp.OkHttpUtils;

public class PageListTask extends BaseTask{

    public void requestPage(int page){
        putParam(ApiUrls.listParams());
        // page is sent as given; this class applies no lower bound.
        putParam("page",""+page);
        putParam("size","20");
        request(OkHttpUtils.get());
    }

    @Override
    public String getUrl() {
        return ApiUrls.pageListUrl;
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

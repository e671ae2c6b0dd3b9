/*
 * Reports a completed share to the server: report sends the auth parameters and the numeric share
 * type as a POST to the share-report URL. Every response callback is empty, so success, failure
 * and a login prompt all pass unnoticed.
 */
package com.belnorex.hare.task;

import com.belnorex.frame.base.ApiUrls;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.frame.net.okhttp.OkHttpUtils;

public class ShareReportTask extends BaseTask {

    /**
     * 上报一次成功的分享：type 1 QQ，2 微信好友，3 朋友圈，4 QQ空间（MyselfFragment.onComplete 的编号）。
     */
    public void report(int type) {
        putParam(ApiUrls.getAuthParams());
        // The type goes as a decimal string, so 3 becomes "3".
        putParam("type", "" + type);
        request(OkHttpUtils.post());
    }

    @Override
    public String getUrl() {
        return ApiUrls.URL_SHARE_REPORT;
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

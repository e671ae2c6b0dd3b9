/*
 * POSTs a report to URL_REPORT with the auth parameters plus targetId, reportType and sessionId as
 * decimal strings. Its own result hooks are empty; ReportDialog handles the outcome through the
 * TaskListener it sets.
 */
package com.belnorex.hare.task;

import com.belnorex.frame.base.ApiUrls;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.frame.net.okhttp.OkHttpUtils;

public class ReportTask extends BaseTask {

    /**
     * Reports targetId under one of AppGlobals.reportTypes; sessionId is the video session the
     * report comes from, 0 outside a video.
     */
    public void report(long targetId, int reportType, long sessionId) {
        putParam(ApiUrls.getAuthParams());
        // "" + value turns each number into its decimal text, e.g. sessionId 0 becomes "0".
        putParam("targetId", "" + targetId);
        putParam("reportType", "" + reportType);
        putParam("sessionId", "" + sessionId);
        request(OkHttpUtils.post());
    }

    @Override
    public String getUrl() {
        return ApiUrls.URL_REPORT;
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

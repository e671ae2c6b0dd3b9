/*
 * Checks whether the session is still valid by posting the auth params to URL_VALIDATE_SESSION.
 * Success does nothing here. Failure logs the user out through ZfUtil.doLogout on the given
 * activity.
 */
package com.belnorex.hare.task;

import com.belnorex.frame.base.ApiUrls;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.frame.net.okhttp.OkHttpUtils;
import com.belnorex.hare.base.BaseActivity;
import com.belnorex.hare.util.ZfUtil;

public class LogoutCheckTask extends BaseTask {

    private BaseActivity activity;

    public LogoutCheckTask(BaseActivity activity) {
        this.activity = activity;

    }

    public void validateSession() {
        putParam(ApiUrls.getAuthParams());
        request(OkHttpUtils.post());
    }

    @Override
    public String getUrl() {
        return ApiUrls.URL_VALIDATE_SESSION;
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
        // Neither result nor msg is checked, so every failure that reaches this callback triggers
        // logout, whatever its cause.
        ZfUtil.doLogout(activity);
    }

    @Override
    public void doAfter() {

    }

}

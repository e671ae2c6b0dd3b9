/*
 * Posts the phone, checked code and new password with the base parameters to URL_RESET_PASSWORD
 * while a loading dialog is shown. Success toasts and finishes the activity, failure toasts the
 * server message, and doAfter hides the dialog.
 */
package com.belnorex.hare.task;

import com.belnorex.frame.base.ApiUrls;
import com.belnorex.frame.dao.UserDo;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.frame.net.okhttp.OkHttpUtils;
import com.belnorex.hare.base.BaseActivity;

/**
 * 重置密码：手机号、短信验证码和新密码；成功后回到登录页面
 */
public class ResetPasswordTask extends BaseTask {

    BaseActivity activity;

    public ResetPasswordTask(BaseActivity activity) {
        this.activity = activity;
    }

    public void requestResetPassword(UserDo model) {
        // Shown before the request is queued; doAfter is the only place here that dismisses it.
        activity.showLoadingDialog("请稍后..", activity, false);
        // Uses the base parameters, not the auth parameters that ReportTask sends.
        putParam(ApiUrls.getBaseParams());
        putParam("phone", model.getPhone());
        putParam("code", model.getCheckedCode());
        putParam("passwd", model.getPassword());
        request(OkHttpUtils.post());
    }

    @Override
    public String getUrl() {
        return ApiUrls.URL_RESET_PASSWORD;
    }

    @Override
    public Object getEntity() {
        return null;
    }

    @Override
    public void doSuccess(ViewResult mViewResult) throws Exception {
        activity.showToast("密码重置成功");
        activity.finish();
    }

    @Override
    public void doLogin() {

    }

    @Override
    public void doFail(ViewResult result, String msg) {
        activity.showToast(msg);
    }

    @Override
    public void doAfter() {
        activity.dismissLoadingDialog();
    }

}

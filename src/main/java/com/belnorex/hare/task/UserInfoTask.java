/*
 * Fetches a user's profile by target id with a GET that carries the auth parameters. doSuccess
 * parses the data into a UserInfoModel and hands it to OtherPersonInfoActivity.onUserInfoLoaded or
 * MyPersonInfoActivity.showUserInfo, depending on the activity's concrete type. A failure shows
 * the message as a toast, and a login-required answer calls ZfUtil.doLogout.
 */
package com.belnorex.hare.task;

import com.belnorex.frame.base.ApiUrls;
import com.belnorex.frame.model.UserInfoModel;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.frame.net.okhttp.OkHttpUtils;
import com.belnorex.frame.util.JsonUtil;
import com.belnorex.hare.activity.MyPersonInfoActivity;
import com.belnorex.hare.activity.OtherPersonInfoActivity;
import com.belnorex.hare.base.BaseActivity;
import com.belnorex.hare.util.ZfUtil;

public class UserInfoTask extends BaseTask {

    private BaseActivity activity;

    public UserInfoTask(BaseActivity activity){
        this.activity = activity;
    }

    public void requestUserInfo(long targetId){
        putParam(ApiUrls.getAuthParams());
        putParam("targetId",String.valueOf(targetId));
        request(OkHttpUtils.get());
    }

    @Override
    public String getUrl() {
        return ApiUrls.userInfoUrl;
    }

    @Override
    public void doSuccess(ViewResult mViewResult) throws Exception {
        // Unlike the card list task, missing data leads to no call at all, so the screen keeps
        // whatever it showed before.
        if(mViewResult.getData() != null){
            UserInfoModel model = JsonUtil.Json2T(mViewResult.getData().toString(),UserInfoModel.class);
            if(activity instanceof OtherPersonInfoActivity){
                ((OtherPersonInfoActivity) activity).onUserInfoLoaded(model);
            }
            if(activity instanceof MyPersonInfoActivity){
                ((MyPersonInfoActivity) activity).showUserInfo(model);
            }
        }
    }

    @Override
    public void doFail(ViewResult result, String msg) {
        activity.showToast(msg);
    }

    @Override
    public void doLogin() {
        ZfUtil.doLogout(activity);
    }

    @Override
    public Object getEntity() {
        return null;
    }

    @Override
    public void doAfter() {

    }
}

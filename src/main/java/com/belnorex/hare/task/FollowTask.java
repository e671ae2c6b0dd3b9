/*
 * Follows a user by posting the auth params and the target id under "follower" to URL_FOLLOW. On
 * success it reloads the profile only when the owning activity is an OtherPersonInfoActivity. On
 * failure it toasts the server message on whichever activity was given.
 */
package com.belnorex.hare.task;

import com.belnorex.frame.base.ApiUrls;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.frame.net.okhttp.OkHttpUtils;
import com.belnorex.hare.activity.OtherPersonInfoActivity;
import com.belnorex.hare.base.BaseActivity;

public class FollowTask extends BaseTask {

    /**
     * This is the screen that results are reported to. It is set once in the constructor and used
     * by both doSuccess and doFail.
     */
    BaseActivity activity;

    public FollowTask(BaseActivity activity) {
        this.activity = activity;
    }

    public void followUser(long userId) {
        putParam(ApiUrls.getAuthParams());
        putParam("follower", "" + userId);
        request(OkHttpUtils.post());
    }

    @Override
    public String getUrl() {
        return ApiUrls.URL_FOLLOW;
    }

    @Override
    public Object getEntity() {
        return null;
    }

    @Override
    public void doSuccess(ViewResult mViewResult) throws Exception {
        // The instanceof check lets any BaseActivity start this task. Only the profile screen
        // reloads; any other screen shows nothing on success.
        if (activity instanceof OtherPersonInfoActivity) {
            ((OtherPersonInfoActivity) activity).loadUserInfo();
        }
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

    }

}

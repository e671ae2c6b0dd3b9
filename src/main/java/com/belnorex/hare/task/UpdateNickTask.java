/*
 * Posts a new nickname with the auth parameters to ApiUrls.updateNickUrl. The result callbacks are
 * empty, so updating any locally held user data is left to the caller.
 */
package com.belnorex.hare.task;

import com.belnorex.frame.base.ApiUrls;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.frame.net.okhttp.OkHttpUtils;

public class UpdateNickTask extends BaseTask {

    public void updateNick(String nick){
        putParam(ApiUrls.getAuthParams());
        // The nickname is sent as given, with no trimming or length check here.
        putParam("nick",nick);
        request(OkHttpUtils.post());
    }

    @Override
    public String getUrl() {
        return ApiUrls.updateNickUrl;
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

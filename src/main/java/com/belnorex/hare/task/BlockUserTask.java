/*
 * Asks the server to block one user by posting the auth params plus the target id under "to" to
 * URL_BLOCK_USER. Every callback is empty, so neither success nor failure has any visible effect
 * from this class.
 */
package com.belnorex.hare.task;

import com.belnorex.frame.base.ApiUrls;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.frame.net.okhttp.OkHttpUtils;

public class BlockUserTask extends BaseTask {

    /**
     * The long id becomes its decimal text by string concatenation, so 42 is sent as "42".
     */
    public void blockUser(long to) {
        putParam(ApiUrls.getAuthParams());
        putParam("to", "" + to);
        request(OkHttpUtils.post());
    }

    @Override
    public String getUrl() {
        return ApiUrls.URL_BLOCK_USER;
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

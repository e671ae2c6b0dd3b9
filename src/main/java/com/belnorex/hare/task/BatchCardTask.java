/*
 * Posts a list of card ids for the own-profile screen. postCardIds adds the auth parameters and
 * the ids serialized as one JSON string, then sends a POST to ApiUrls.batchCardUrl. Of the
 * callbacks, only doAfter acts, by dismissing the activity's loading dialog.
 */
package com.belnorex.hare.task;

import com.belnorex.frame.base.ApiUrls;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.frame.net.okhttp.OkHttpUtils;
import com.belnorex.hare.activity.MyPersonInfoActivity;
import com.belnorex.frame.util.JsonUtil;

import java.util.List;

public class BatchCardTask extends BaseTask {

    private MyPersonInfoActivity activity;

    public BatchCardTask(MyPersonInfoActivity activity){
        this.activity = activity;
    }

    public void postCardIds(List<Long> cardIds){
        putParam(ApiUrls.getAuthParams());
        // The whole list goes in this one field as its JSON text.
        putParam("cardIds", JsonUtil.Object2Json(cardIds));
        request(OkHttpUtils.post());
    }

    @Override
    public String getUrl() {
        return ApiUrls.batchCardUrl;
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
        // Safe to call even if no dialog is held, since dismissLoadingDialog checks for null.
        activity.dismissLoadingDialog();
    }
}

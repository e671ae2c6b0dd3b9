/*
 * Uploads the coordinates held in BaseApplication.longitude and latitude by posting them with the
 * auth params to URL_UPLOAD_LOCATION. The activity is stored at construction. Every result
 * callback is empty.
 */
package com.belnorex.hare.task;

import com.belnorex.frame.base.ApiUrls;
import com.belnorex.frame.base.BaseApplication;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.frame.net.okhttp.OkHttpUtils;
import com.belnorex.hare.base.BaseActivity;

/**
 * 更新用户地理坐标Task
 */
public class LocationUploadTask extends BaseTask {

    private BaseActivity activity;

    public LocationUploadTask(BaseActivity activity) {
        this.activity = activity;
    }

    public void uploadLocation() {
        putParam(ApiUrls.getAuthParams());
        // A value of exactly 0 on an axis counts as unknown and is left out. Each axis is checked
        // on its own, so lon 116.4 with lat 0 sends only "lon". A real position at 0 on either
        // axis is also omitted.
        if (BaseApplication.longitude != 0) {
            putParam("lon", "" + BaseApplication.longitude);
        }
        if (BaseApplication.latitude != 0) {
            putParam("lat", "" + BaseApplication.latitude);
        }
        request(OkHttpUtils.post());
    }

    @Override
    public String getUrl() {
        return ApiUrls.URL_UPLOAD_LOCATION;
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

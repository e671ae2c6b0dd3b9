/*
 * Requests the app's configuration with a GET that carries the client OS type, the app version and
 * a channel value read from the app metadata. Most sibling tasks send base or auth params, but
 * this one sends neither. Every result callback is empty, so nothing here reads the response.
 */
package com.belnorex.hare.task;

import com.belnorex.frame.base.ApiUrls;
import com.belnorex.frame.base.BaseApplication;
import com.belnorex.frame.enums.OsEnum;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.frame.net.okhttp.OkHttpUtils;
import com.belnorex.frame.util.SystemUtil;
import com.belnorex.hare.base.BaseActivity;

public class AppConfigTask extends BaseTask {

    /**
     * The activity argument is accepted but not stored, so the task keeps no reference to it.
     */
    public AppConfigTask(BaseActivity activity) {

    }

    public void fetchAppConfig() {
        putParam("clientOs", String.valueOf(OsEnum.ANDROID.getType()));
        putParam("version", String.valueOf(BaseApplication.appVersion));
        putParam("channel", SystemUtil.getAppMetaData(BaseApplication.getContext()));
        request(OkHttpUtils.get());
    }

    @Override
    public String getUrl() {
        return ApiUrls.URL_APP_CONFIG;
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

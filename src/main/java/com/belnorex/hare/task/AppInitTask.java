/*
 * Sends the app-start request. requestAppInit fills a parameter map with the client OS type, the
 * version code and, when one is set, the channel read from the app metadata, then issues it as a
 * GET to ApiUrls.appInitUrl. The result callbacks are empty, so this class does nothing with the
 * response.
 */
package com.belnorex.hare.task;

import com.belnorex.frame.base.ApiUrls;
import com.belnorex.frame.base.BaseApplication;
import com.belnorex.frame.enums.OsEnum;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.frame.net.okhttp.OkHttpUtils;
import com.belnorex.frame.util.SystemUtil;
import com.belnorex.frame.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class AppInitTask extends BaseTask {

    public void requestAppInit(){
        Map<String, String> map = new HashMap<>();
        map.put("clientOs",String.valueOf(OsEnum.ANDROID.getType()));
        map.put("version",String.valueOf(BaseApplication.versionCode));
        String appChannel = SystemUtil.getAppMetaData(BaseApplication.getContext());
        // When the metadata value is blank, the channel key is left out entirely rather than sent
        // empty.
        if (!StringUtil.isBlank(appChannel))
            map.put("channel", appChannel);
        putParam(map);
        request(OkHttpUtils.get());
    }

    @Override
    public String getUrl() {
        return ApiUrls.appInitUrl;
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

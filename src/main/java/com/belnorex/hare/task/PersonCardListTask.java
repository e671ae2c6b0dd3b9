/*
 * Loads one page of a person's cards for either profile screen. requestCards stores requestType,
 * then sends targetId, page and a size of 20 with the auth parameters as a GET. doSuccess parses
 * the data into a CardInfoModel list and routes it, with requestType unchanged, by the activity's
 * concrete type: onCardsLoaded for OtherPersonInfoActivity and showCards for MyPersonInfoActivity.
 * doAfter stops the matching screen's refresh indicator.
 */
package com.belnorex.hare.task;

import com.belnorex.frame.base.ApiUrls;
import com.belnorex.frame.model.zhuanzhuan.CardInfoModel;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.frame.net.okhttp.OkHttpUtils;
import com.belnorex.frame.util.JsonUtil;
import com.belnorex.hare.activity.MyPersonInfoActivity;
import com.belnorex.hare.activity.OtherPersonInfoActivity;
import com.belnorex.hare.base.BaseActivity;
import com.belnorex.hare.util.ZfUtil;

import java.util.ArrayList;
import java.util.List;

public class PersonCardListTask extends BaseTask {

    private BaseActivity activity;
    /**
     * Kept so doSuccess can pass it back; each requestCards call overwrites it.
     */
    private int requestType;

    public PersonCardListTask(BaseActivity activity){
        this.activity = activity;
    }

    public void requestCards(long targetId, int page, int requestType){
        this.requestType = requestType;
        putParam(ApiUrls.getAuthParams());
        putParam("targetId",String.valueOf(targetId));
        putParam("page",String.valueOf(page));
        putParam("size","20");
        request(OkHttpUtils.get());
    }

    @Override
    public String getUrl() {
        return ApiUrls.personCardListUrl;
    }

    @Override
    public void doSuccess(ViewResult mViewResult) throws Exception {
        // Missing data is treated as an empty page, not skipped, so the screen still receives a
        // call with an empty list.
        if(mViewResult.getData() != null){
            List<CardInfoModel> models = JsonUtil.Json2List(mViewResult.getData().toString(),CardInfoModel.class);
            // The two checks are separate ifs. An activity of any other BaseActivity type gets no
            // call, and the parsed list is dropped.
            if(activity instanceof OtherPersonInfoActivity){
                ((OtherPersonInfoActivity) activity).onCardsLoaded(models,requestType);
            }
            if(activity instanceof MyPersonInfoActivity){
                ((MyPersonInfoActivity) activity).showCards(models,requestType);
            }
        }else{
            if(activity instanceof OtherPersonInfoActivity){
                ((OtherPersonInfoActivity) activity).onCardsLoaded(new ArrayList<CardInfoModel>(),requestType);
            }
            if(activity instanceof MyPersonInfoActivity){
                ((MyPersonInfoActivity) activity).showCards(new ArrayList<CardInfoModel>(),requestType);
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
        // Each screen type has its own method for ending its refresh indicator; other activity
        // types are left alone.
        if(activity instanceof OtherPersonInfoActivity){
            ((OtherPersonInfoActivity) activity).finishRefresh();
        }
        if(activity instanceof MyPersonInfoActivity){
            ((MyPersonInfoActivity) activity).stopRefreshing();
        }
    }
}

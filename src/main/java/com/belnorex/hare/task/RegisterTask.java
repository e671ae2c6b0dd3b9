/*
 * Registers an account whose type depends on which account fields of the UserDo are null. The
 * request sends device info, optional coordinates, the nickname, the gender and a birth value
 * derived from the age. A loading dialog spans the request. On success the returned user becomes
 * the AppGlobals user and a LoginUserTask is started for it. On failure the message is toasted,
 * and doLogin logs out.
 */
package com.belnorex.hare.task;

import com.belnorex.frame.base.ApiUrls;
import com.belnorex.frame.base.BaseApplication;
import com.belnorex.frame.dao.UserDo;
import com.belnorex.frame.enums.LoginType;
import com.belnorex.frame.model.UserModel;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.frame.net.okhttp.OkHttpUtils;
import com.belnorex.frame.util.JsonUtil;
import com.belnorex.frame.util.SystemUtil;
import com.belnorex.hare.AppGlobals;
import com.belnorex.hare.base.BaseActivity;
import com.belnorex.hare.util.DateUtil;
import com.belnorex.hare.util.ZfUtil;

public class RegisterTask extends BaseTask {

    BaseActivity activity;

    public RegisterTask(BaseActivity activity) {
        this.activity = activity;
    }

    public void registerAccount(UserDo model) {
        activity.showLoadingDialog("注册中", activity, false);
        putParam(ApiUrls.getBaseParams());
        putParam("deviceName", SystemUtil.getDevice());
        putParam("deviceId", SystemUtil.getUDID(BaseApplication.getContext()));
        // This uses the same choice as the login task: phone when both WeChat and QQ are null,
        // then QQ, otherwise WeChat. Only phone registration sends the password, the checked code
        // and nativeValid.
        if (model.getWechat() == null && model.getQq() == null) {
            putParam("type", "" + LoginType.PHONE.getType());
            putParam("accountValue", model.getPhone());
            putParam("passwd", model.getPassword());
            putParam("code", model.getCheckedCode());
            putParam("nativeValid", "" + model.getNativeValid());
        } else if (model.getWechat() == null) {
            putParam("type", "" + LoginType.QQ.getType());
            putParam("accountValue", model.getQq());
        } else {
            putParam("type", "" + LoginType.WECHAT.getType());
            putParam("accountValue", model.getWechat());
        }

        // Zero on an axis means no fix and that axis is skipped. Each axis is checked alone, so a
        // true 0 is not sent either.
        if (BaseApplication.longitude != 0) {
            putParam("lon", "" + BaseApplication.longitude);
        }
        if (BaseApplication.latitude != 0) {
            putParam("lat", "" + BaseApplication.latitude);
        }
        putParam("nick", model.getNick());
        putParam("genderValue", "" + model.getSex());
        // The age is cast to byte before it reaches DateUtil.age2Birth. An age of 25 stays 25, but
        // values above 127 wrap, so 130 becomes -126.
        putParam("birth", "" + DateUtil.age2Birth((byte) model.getAge()));

        request(OkHttpUtils.post());
    }

    @Override
    public String getUrl() {
        return ApiUrls.URL_REGISTER;
    }

    @Override
    public Object getEntity() {
        return null;
    }

    @Override
    public void doSuccess(ViewResult mViewResult) throws Exception {
        if (mViewResult.getData() != null) {
            UserModel u = JsonUtil.Json2T(mViewResult.getData().toString(), UserModel.class);
            // The user is stored globally before the follow-up request starts, so LoginUserTask
            // runs with it already in place.
            AppGlobals.setUser(u);
            new LoginUserTask(activity).requestUserInfo(u);
        }
    }

    @Override
    public void doLogin() {
        // This callback logs the user out on the activity that started the registration.
        ZfUtil.doLogout(activity);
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

package com.belnorex.hare.util;

import android.content.Intent;

import com.belnorex.frame.base.BaseApplication;
import com.belnorex.frame.dao.UserDao;
import com.belnorex.frame.model.UserModel;
import com.belnorex.hare.AppGlobals;
import com.belnorex.hare.activity.LoginActivity;
import com.belnorex.hare.base.BaseActivity;
import com.belnorex.hare.manager.IMManager;
import com.tencent.TIMCustomElem;

import java.nio.charset.Charset;

/**
 * 应用的公共方法
 */
public class ZfUtil {

    /**
     * 登录腾讯云通信
     */
    public static void loginIMSDK(BaseActivity activity) {
        UserModel user = AppGlobals.getUser2();
        IMManager.getInstance().login2(String.valueOf(user.getUserId()), user.getToken());
    }

    /**
     * 自定义消息的内容（IMManager.createMessage 写入的 JSON）
     */
    public static String getMessageContent(TIMCustomElem elem) {
        return new String(elem.getData(), Charset.forName("UTF-8"));
    }

    /**
     * 退出登录：退出云通信，清除本地用户，回到登录页面
     */
    public static void doLogout(BaseActivity activity) {
        IMManager.getInstance().logout2();
        UserDao.getInstance(activity).clearCurrentUser();
        PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.ISME, "");
        AppGlobals.setUser(null);
        BaseApplication.setCurrentUser(null);
        activity.startActivity(new Intent(activity, LoginActivity.class));
        BaseActivity.finishAll();
    }
}

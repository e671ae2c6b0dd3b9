package com.belnorex.hare.util;

import android.content.Intent;
import android.graphics.Color;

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
     * 文字头像的底色：男蓝色系、女粉色系，按用户id取其一（同一用户颜色固定）
     */
    public static int getFaceColor(long userId, int genderValue) {
        String[] colors = genderValue == 1 ? new String[]{"#83BDFF", "#67A8E6", "#5FC9D5"}
                : new String[]{"#FF80B4", "#C6A1FF", "#FF9E9E"};
        return Color.parseColor(colors[(int) (userId % colors.length)]);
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

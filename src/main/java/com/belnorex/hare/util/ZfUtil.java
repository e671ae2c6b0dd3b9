/*
 * App-wide helpers built around the current user. IM login uses the id and token held in
 * AppGlobals, and badge and face colours come from gender and birth time. Logout clears the user
 * from the IM client, UserDao, the ISME preference, AppGlobals and BaseApplication, then opens the
 * login screen and finishes every activity.
 */
package com.belnorex.hare.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.belnorex.frame.base.BaseApplication;
import com.belnorex.frame.dao.UserDao;
import com.belnorex.frame.model.UserModel;
import com.belnorex.hare.AppGlobals;
import com.belnorex.hare.activity.LoginActivity;
import com.belnorex.hare.base.BaseActivity;
import com.belnorex.hare.manager.IMManager;
import com.tencent.TIMCustomElem;

import java.nio.charset.Charset;
import java.util.Calendar;

/**
 * 应用的公共方法
 */
public class ZfUtil {

    /**
     * 登录腾讯云通信
     */
    public static void loginIMSDK(BaseActivity activity) {
        UserModel user = AppGlobals.getUser();
        IMManager.getInstance().login(String.valueOf(user.getUserId()), user.getToken());
    }

    /**
     * 性别年龄标签：男蓝女粉的圆角底，文字为 ♂/♀ 加年龄（由生日算出的周岁）
     */
    public static void setUserSexAndAge(Context context, TextView textView, long birth, int genderValue) {
        Calendar now = Calendar.getInstance();
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(birth);
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        // 今年的生日还没到就少一岁
        if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.MONTH) * 100 + born.get(Calendar.DAY_OF_MONTH)) {
            // month * 100 + day orders dates within a year: a birthday of 15 Aug (month 7) is 715,
            // so on 3 Mar (203) it is still ahead and one year is taken off.
            age--;
        }
        // Any gender value other than 1 gets the female symbol and colour.
        boolean male = genderValue == 1;
        textView.setText((male ? "♂ " : "♀ ") + age);
        textView.setBackgroundDrawable(CornersUtil.setCorners(90, Color.parseColor(male ? AppGlobals.blueGradient[0] : AppGlobals.pinkGradient[0])));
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
        // userId % 3 picks the colour, so each user always gets the same one: id 7 takes index 1.
        return Color.parseColor(colors[(int) (userId % colors.length)]);
    }

    /**
     * 退出登录：退出云通信，清除本地用户，回到登录页面
     */
    public static void doLogout(BaseActivity activity) {
        // The IM session ends first, then every stored copy of the user is cleared.
        IMManager.getInstance().logout();
        UserDao.getInstance(activity).clearCurrentUser();
        PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.ISME, "");
        AppGlobals.setUser(null);
        BaseApplication.setCurrentUser(null);
        activity.startActivity(new Intent(activity, LoginActivity.class));
        // The login screen is started first; finishAll then closes the activities already open.
        BaseActivity.finishAll();
    }
}

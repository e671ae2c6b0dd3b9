/*
 * Keeps process-wide static state: the application context, the in-memory current user, the server
 * address, the app version, location, screen width and log directory. A subclass sets baseUrl and
 * then calls initComponents, which builds ApiUrls and fills in the device and package fields.
 */
package com.belnorex.frame.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.belnorex.frame.model.UserModel;

import java.io.File;

/**
 * 应用基类：保存全局的上下文、当前用户、服务器地址和设备信息
 */
public class BaseApplication extends Application {

    private static Context context;

    private static UserModel user;

    /** 服务器地址，子类在 onCreate 中从 meta-data 设置 */
    public static String baseUrl;

    public static String appVersion;

    public static int versionCode;

    public static double latitude;

    public static double longitude;

    public static int screenWidth;

    /** 日志目录，以 / 结尾 */
    public static String logPath;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is stored here, so getContext returns null until onCreate has
        // run.
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static UserModel getCurrentUser() {
        return user;
    }

    /**
     * This only swaps the in-memory reference; the user is written to disk by
     * UserDao.saveOrUpdateUser.
     */
    public static void setCurrentUser(UserModel user) {
        BaseApplication.user = user;
    }

    /**
     * 初始化组件，须在 baseUrl 设置之后调用
     */
    protected void initComponents() {
        // This must run first, while baseUrl is already set, because ApiUrls.init reads baseUrl
        // once and builds every URL from it.
        ApiUrls.init();
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The trailing "/" lets callers append a file name directly.
        logPath = Environment.getExternalStorageDirectory() + "/hare/log/";
        // The result of mkdirs is ignored, so a failure to create the directory goes unnoticed
        // here.
        new File(logPath).mkdirs();
    }
}

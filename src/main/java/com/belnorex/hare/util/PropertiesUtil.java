/*
 * Thin wrapper over one private SharedPreferences file, reached through a lazily created
 * singleton. Each call fetches the preferences again from the application context. Writes go
 * through apply, so the in-memory value changes at once and the disk write happens asynchronously.
 * SpKey holds the key names the app stores under.
 */
package com.belnorex.hare.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnorex.frame.base.BaseApplication;

/**
 * SharedPreferences 读写
 */
public class PropertiesUtil {

    private static final String SP_NAME = "hare_config";

    private static PropertiesUtil instance;

    public static PropertiesUtil getInstance() {
        if (instance == null) {
            instance = new PropertiesUtil();
        }
        return instance;
    }

    /**
     * Looked up on every call, so the instance itself keeps no context.
     */
    private SharedPreferences sp() {
        return BaseApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void setString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static class SpKey {
        // 当前用户（JSON）
        public static final String ISME = "isMe";
        // 是否首次启动
        public static final String isFirst = "isFirst";
        // 上传失败的转转（JSON List<CardFailModel>）
        public static final String FAIL_CARD_LIST = "failCardList";
    }
}

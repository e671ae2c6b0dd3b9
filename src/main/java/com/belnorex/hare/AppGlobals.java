/*
 * Holds process-wide mutable state as public static fields: login identity, the matching and video
 * status, the current room, paging values, report types and tags, plus fixed gradient colours and
 * download folders. The current user is loaded lazily by getUser, which asks UserDao first and
 * then falls back to JSON saved under PropertiesUtil key ISME, caching whichever succeeds; setUser
 * replaces that cache. ZFApplication stores itself in app during onCreate, and IMMessageDispatcher
 * reads status to decide which incoming commands it acts on. No field is guarded by
 * synchronization.
 */
package com.belnorex.hare;

import android.os.Environment;

import com.belnorex.frame.base.BaseApplication;
import com.belnorex.frame.dao.UserDao;
import com.belnorex.frame.enums.StatusType;
import com.belnorex.frame.model.ReportType;
import com.belnorex.frame.model.TagModel;
import com.belnorex.frame.model.UserModel;
import com.belnorex.frame.model.room.RoomModel;
import com.belnorex.frame.util.JsonUtil;
import com.belnorex.hare.util.PropertiesUtil;
import com.belnorex.frame.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AppGlobals {

    private static UserModel user = null;

    public static long lastUpdateTime = 0;
    public static String currentUserId = "0";
    public static boolean isLoggedIn = false;
    public static String agoraAppId = "";
    /**
     * Starts at STATUS_BEFORE; IMMessageDispatcher compares this value with STATUS_FINDING,
     * STATUS_MATCH_SUCC and STATUS_VIDEO to decide whether a match or video command is forwarded.
     */
    public static int status = StatusType.STATUS_BEFORE.getType();
    public static boolean isMatching = false;
    public static long mutualFollowUserId = 0;
    public static boolean isInVideo = false;
    /**
     * Starts null, unlike tags, which starts as an empty list.
     */
    public static List<ReportType> reportTypes;

    public static RoomModel room = null;

    public static int pageIndex = 1;
    public static int pageSize = 10000;

    public static List<TagModel> tags = new ArrayList<>();

    /**
     * get current user
     */
    public static UserModel getUser() {
        // The DAO is only consulted while nothing is cached, so once a user is found it is
        // returned on every later call without reloading.
        if (user == null) {
            user = UserDao.getInstance(BaseApplication.getContext()).getUser();
        }
        // The stored JSON is read only when the DAO gives null; if both sources fail the method
        // returns null, and the next call tries both again.
        if (user == null) {
            String userStr = PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.ISME, "");
            if (!StringUtil.isBlank(userStr)) {
                user = JsonUtil.Json2T(userStr, UserModel.class);
            }
        }
        return user;
    }

    public static void setUser(UserModel user) {
        AppGlobals.user = user;
    }

    public final static String[] pinkGradient = {"#FF80B4", "#C6A1FF"};

    public final static String[] blueGradient = {"#83BDFF", "#67E6D5"};

    /**
     * App instance
     */
    public static ZFApplication app = null;

    /**
     * Each path is built once, at class load, from the external storage root plus a fixed
     * subfolder, and ends in a slash so a file name can be appended directly.
     */
    public static final String picDir = Environment.getExternalStorageDirectory() + "/hare/Downloader/pic/";

    public static final String apkDir = Environment.getExternalStorageDirectory() + "/hare/Downloader/apk/";

    public static final String voiceDir = Environment.getExternalStorageDirectory() + "/hare/Downloader/voice/";

    public static final String videoDir = Environment.getExternalStorageDirectory() + "/hare/Downloader/video/";
}

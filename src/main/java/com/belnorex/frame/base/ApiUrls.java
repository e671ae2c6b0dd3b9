/*
 * Builds the server endpoint URLs as static strings and builds the common request parameter maps.
 * Each URL is BaseApplication.baseUrl joined to a fixed path, so init() must run after baseUrl is
 * set. If init() runs while baseUrl is null, Java string concatenation gives values like
 * "nullapp/config". getBaseParams reads the OS code, the app version and the channel;
 * getAuthParams adds the current user on top of them; listParams returns the same map as
 * getAuthParams.
 */
package com.belnorex.frame.base;

import com.belnorex.frame.enums.OsEnum;
import com.belnorex.frame.model.UserModel;
import com.belnorex.frame.util.SystemUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器接口地址和公共参数。地址由 BaseApplication.baseUrl 拼成，init() 在 baseUrl 设置之后调用。
 */
public class ApiUrls {

    /**
     * These fields stay null until init() runs, and they are rebuilt all at once whenever init()
     * is called again.
     */
    public static String URL_APP_CONFIG;
    public static String appInitUrl;
    public static String URL_REGISTER_CODE;
    public static String URL_RESET_CODE;
    public static String URL_LOCAL_VALIDATE_CODE;
    public static String URL_REGISTER;
    public static String URL_LOGIN;
    public static String loginUserUrl;
    public static String URL_VALIDATE_SESSION;
    public static String URL_RECOMMEND;
    public static String URL_RESET_PASSWORD;
    public static String userInfoUrl;
    public static String updateNickUrl;
    public static String URL_FOLLOW;
    public static String URL_UNFOLLOW;
    public static String URL_REMOVE_FOLLOWER;
    public static String targetActionUrl;
    public static String URL_SEND_MESSAGE;
    public static String forwardListUrl;
    public static String pageListUrl;
    public static String personCardListUrl;
    public static String cardActionUrl;
    public static String URL_REMOVE_CARD;
    public static String batchCardUrl;
    public static String URL_UPLOAD_CARD;
    public static String URL_REPORT;
    public static String URL_UPLOAD_LOCATION;
    public static String URL_COMMON_DATA;
    public static String URL_NOTICE_LIST;
    public static String URL_CLOSE_SESSION;
    public static String URL_BLOCK_USER;
    public static String URL_REPLY_REQUEST;
    public static String URL_CANCEL_SESSION;
    public static String URL_CONFIRM_SESSION;
    public static String URL_SHARE_REPORT;
    public static String FEEDBACK_URL;

    public static void init() {
        // baseUrl is read once into a local, and it must end with "/" because none of the paths
        // start with one. For example, "x/" gives "x/app/config", but "x" gives "xapp/config".
        String baseUrl = BaseApplication.baseUrl;
        URL_APP_CONFIG = baseUrl + "app/config";
        appInitUrl = baseUrl + "app/init";
        URL_REGISTER_CODE = baseUrl + "code/register";
        URL_RESET_CODE = baseUrl + "code/reset";
        URL_LOCAL_VALIDATE_CODE = baseUrl + "code/localValidate";
        URL_REGISTER = baseUrl + "user/register";
        URL_LOGIN = baseUrl + "user/login";
        loginUserUrl = baseUrl + "user/loginUser";
        URL_VALIDATE_SESSION = baseUrl + "user/validateSession";
        URL_RECOMMEND = baseUrl + "user/recommend";
        URL_RESET_PASSWORD = baseUrl + "user/resetPassword";
        userInfoUrl = baseUrl + "user/info";
        updateNickUrl = baseUrl + "user/updateNick";
        URL_FOLLOW = baseUrl + "relation/follow";
        URL_UNFOLLOW = baseUrl + "relation/unfollow";
        URL_REMOVE_FOLLOWER = baseUrl + "relation/removeFollower";
        targetActionUrl = baseUrl + "relation/targetAction";
        URL_SEND_MESSAGE = baseUrl + "message/send";
        forwardListUrl = baseUrl + "card/forwardList";
        pageListUrl = baseUrl + "card/pageList";
        personCardListUrl = baseUrl + "card/personList";
        cardActionUrl = baseUrl + "card/action";
        URL_REMOVE_CARD = baseUrl + "card/remove";
        batchCardUrl = baseUrl + "card/batch";
        URL_UPLOAD_CARD = baseUrl + "card/upload";
        URL_REPORT = baseUrl + "user/report";
        URL_UPLOAD_LOCATION = baseUrl + "video/uploadLocation";
        URL_COMMON_DATA = baseUrl + "video/commonData";
        URL_NOTICE_LIST = baseUrl + "video/noticeList";
        URL_CLOSE_SESSION = baseUrl + "video/closeSession";
        URL_BLOCK_USER = baseUrl + "call/blockUser";
        URL_REPLY_REQUEST = baseUrl + "call/replyRequest";
        URL_CANCEL_SESSION = baseUrl + "call/cancelSession";
        URL_CONFIRM_SESSION = baseUrl + "call/confirmSession";
        URL_SHARE_REPORT = baseUrl + "app/shareReport";
        FEEDBACK_URL = baseUrl + "page/feedback";
    }

    /**
     * 不需要登录的公共参数
     */
    public static Map<String, String> getBaseParams() {
        // A new map is built on each call, so a caller can add entries without affecting any other
        // request.
        Map<String, String> params = new HashMap<String, String>();
        // clientOs is the type of OsEnum.ANDROID (1) sent as the string "1".
        params.put("clientOs", String.valueOf(OsEnum.ANDROID.getType()));
        // appVersion is set only in BaseApplication.initComponents, and before that String.valueOf
        // sends the text "null".
        params.put("version", String.valueOf(BaseApplication.appVersion));
        // The channel value comes from SystemUtil.getAppMetaData with the application context, so
        // BaseApplication.onCreate must already have run.
        params.put("channel", SystemUtil.getAppMetaData(BaseApplication.getContext()));
        return params;
    }

    /**
     * 公共参数加上当前用户的 userId 和 token
     */
    public static Map<String, String> getAuthParams() {
        // Starts from the base parameters, so every authenticated request also carries clientOs,
        // version and channel.
        Map<String, String> params = getBaseParams();
        UserModel user = BaseApplication.getCurrentUser();
        // With no logged-in user, the map holds only the base parameters and has no userId or
        // token.
        if (user != null) {
            params.put("userId", String.valueOf(user.getUserId()));
            // The token may be null here; BaseTask.putParam later turns a null value into an empty
            // string.
            params.put("token", user.getToken());
        }
        return params;
    }

    /**
     * 列表接口的参数
     */
    public static Map<String, String> listParams() {
        // Returns exactly what getAuthParams returns, with no extra list keys.
        return getAuthParams();
    }
}

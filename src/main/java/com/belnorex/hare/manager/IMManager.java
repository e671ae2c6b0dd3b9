/*
 * Wraps TIMManager for the app. init configures the SDK once at start-up: it disables auto report,
 * sets an offline push listener in the main process only, logs connection changes, installs the
 * user-status listener and the refresh listener, and creates IMMessageDispatcher so incoming
 * messages are handled. login reads the SDK app id and account type from manifest metadata and
 * signs in, reporting the result by broadcast. logout signs out only when a user is logged in, and
 * createMessage wraps a string in a custom-element message. init must run before login.
 */
package com.belnorex.hare.manager;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.tencent.TIMCallBack;
import com.tencent.TIMConnListener;
import com.tencent.TIMCustomElem;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMOfflinePushListener;
import com.tencent.TIMOfflinePushNotification;
import com.tencent.TIMUser;
import com.tencent.qalsdk.sdk.MsfSdkUtils;
import com.belnorex.frame.base.BaseApplication;
import com.belnorex.frame.util.LogUtil;
import com.belnorex.frame.util.SystemUtil;
import com.belnorex.hare.manager.listener.IMMessageDispatcher;
import com.belnorex.hare.manager.listener.IMRefreshListener;
import com.belnorex.hare.manager.listener.IMUserStatusListener;
import com.belnorex.frame.util.StringUtil;

public class IMManager {

    /**
     * Created lazily on the first getInstance call, without locking.
     */
    private static IMManager instance = null;

    public static IMManager getInstance() {
        if(instance == null) {
            instance = new IMManager();
        }
        return instance;
    }

    int sdkAppId;
    int accountType;

    public void init() {

        TIMManager.getInstance().init(BaseApplication.getContext());

        //禁用自动上报
        TIMManager.getInstance().disableAutoReport();

        // The offline push listener is registered only when this is the main process, so other
        // processes skip it.
        if (MsfSdkUtils.isMainProcess(BaseApplication.getContext())) {
            TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener() {
                @Override
                public void handleNotification(TIMOfflinePushNotification notification) {
                    if (notification.getGroupReceiveMsgOpt() == TIMGroupReceiveMessageOpt.ReceiveAndNotify) {
                        //消息被设置为需要提醒
                    }
                }
            });
        }

        //连接状态监听
        TIMManager.getInstance().setConnectionListener(new TIMConnListener() {
            @Override
            public void onConnected() {
                LogUtil.d("connected");
            }

            @Override
            public void onDisconnected(int code, String desc) {
                LogUtil.d("disconnected");
            }

            @Override
            public void onWifiNeedAuth(String name) {

            }
        });

        //用户状态监听
        TIMManager.getInstance().setUserStatusListener(new IMUserStatusListener());

        //消息监听
        setupRefreshListener();

    }

    private void setupRefreshListener() {
        // Called only to build the dispatcher, whose constructor registers it with TIMManager as
        // the message listener.
        IMMessageDispatcher.getInstance();

        TIMManager.getInstance().setRefreshListener(new IMRefreshListener());
    }

    public void login(String userId, String token) {
        // Both values are read from manifest metadata on every login and turned into strings for
        // TIMUser.
        sdkAppId = SystemUtil.getMetaDataInteger("TC_SDKAPPID");
        accountType = SystemUtil.getMetaDataInteger("TC_ACCOUNT_TYPE");

        TIMUser user = new TIMUser();
        user.setAccountType(accountType + "");
        user.setAppIdAt3rd(sdkAppId + "");
        user.setIdentifier(userId);

        // These two SDK options are applied on each login, just before the login call.
        TIMManager.getInstance().disableRecentContact();
        TIMManager.getInstance().enableGroupInfoStorage(true);

        TIMManager.getInstance().login(sdkAppId, user, token, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // On failure the user sees a toast with the SDK code and description, and a
                // login-failure action is broadcast; success broadcasts its own action.
                Toast.makeText(BaseApplication.getContext(), "登录失败：" + code + " msg " + desc, Toast.LENGTH_LONG).show();
                BaseApplication.getContext().sendBroadcast(new Intent("com.langu.aiai.LOGIN_FAIL"));
            }

            @Override
            public void onSuccess() {
                BaseApplication.getContext().sendBroadcast(new Intent("com.langu.aiai.LOGIN_SUCCES"));
                // The returned instance is not used; the call only makes sure ConnectionConfig is
                // loaded.
                ConnectionConfig.getInstance();
            }
        });
    }

    public void logout() {
        // A blank login user means there is no session, so no logout call is made and no callback
        // fires.
        String userId = TIMManager.getInstance().getLoginUser();
        Log.d("ImLogout", "logout: " + userId);
        if (!StringUtil.isBlank(userId)) {
            TIMManager.getInstance().logout(new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    Toast.makeText(BaseApplication.getContext(), "注销失败：" + code + " msg " + desc, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess() {
                    LogUtil.d("IMLogout succ !");

                }
            });
        }
    }

    public TIMMessage createMessage(String content) {
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        // The string is encoded with the platform default charset, which is UTF-8 on Android.
        elem.setData(content.getBytes());
        // A nonzero result from addElement means failure; the caller then gets null and must check
        // for it.
        if (msg.addElement(elem) != 0) {
            LogUtil.d("addElement failed");
            msg = null;
        }
        return msg;
    }
}

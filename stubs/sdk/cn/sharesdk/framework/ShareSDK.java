// Stand-in for the ShareSDK (not served): sign-in and share services are not rebuilt. Platforms are
// plain stand-ins (see Platform): they succeed only for an account id a test names in the System
// property "sharesdk.account.<platform name>", e.g. sharesdk.account.QQ=openid-1; otherwise they fail.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

    /**
     * Empty in this stub; ShareSDK's initSDK sets the SDK up before platforms are used.
     */
    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return "Wechat".equals(name) ? new Wechat() : new Platform(name);
    }
}

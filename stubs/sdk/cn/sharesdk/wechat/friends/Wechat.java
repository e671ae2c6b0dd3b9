// Stand-in for the ShareSDK WeChat platform (not served): the plain Platform stand-in named "Wechat";
// Wechat.ShareParams and Wechat.SHARE_WEBPAGE are Platform's.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public Wechat() {
        super("Wechat");
    }
}

// Stand-in for the ShareSDK (not served): a platform's stored account; getUserId() is the account
// id of the last successful authorize/showUser/share (see Platform), null before.
package cn.sharesdk.framework;

public class PlatformDb {
    String userId;

    public String getUserId() {
        return userId;
    }
}

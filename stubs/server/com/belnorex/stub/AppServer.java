/*
 * Part of the replacement backend (see StubServer): the app's releases (app/init answers a client
 * older than the current release with the update it should take and serves that release's file)
 * and the session heartbeat (user/validateSession).
 */
package com.belnorex.stub;

import com.alibaba.fastjson.JSONObject;
import com.belnorex.stub.StubServer.ApiError;
import com.belnorex.stub.StubServer.Req;
import com.belnorex.stub.StubServer.User;

public class AppServer {

    private static AppServer instance;

    private final StubServer server;
    /** The current release; the app in the build is versionCode 1, so by default nothing is newer. */
    public int versionCode = 1;
    public String versionName = "1.0";
    public String notes = "";
    /** Clients below this version must update (the dialog can't be dismissed). */
    public int minVersionCode = 1;
    /** The current release's installer, served at app/download. */
    public byte[] apk = new byte[0];

    AppServer(StubServer server) {
        this.server = server;
    }

    static void register(StubServer s) {
        AppServer app = new AppServer(s);
        instance = app;
        s.route("app/init", app::init);
        s.route("app/download", req -> new StubServer.Raw("application/vnd.android.package-archive", app.apk));
        s.route("user/validateSession", app::validateSession);
    }

    public static AppServer get() {
        return instance;
    }

    /** Puts out a new release: later app/init calls from older clients are told to update. */
    public synchronized void release(int versionCode, String versionName, String notes, boolean force, byte[] apk) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.notes = notes;
        this.minVersionCode = force ? versionCode : minVersionCode;
        this.apk = apk;
    }

    /** null when the client's version is current; else the update {title, tip, url, force}. */
    private synchronized Object init(Req req) throws ApiError {
        int version = Integer.parseInt(req.need("version"));
        if (version >= versionCode) {
            return null;
        }
        JSONObject update = new JSONObject();
        update.put("title", "hare_" + versionName);
        update.put("tip", notes);
        update.put("url", StubServer.BASE + "app/download");
        update.put("force", version < minVersionCode);
        return update;
    }

    /**
     * A session the server no longer accepts (user gone, token dropped or replaced by a newer login)
     * is refused with 10018, the code LogoutCheckTask logs out on (10000 would only reach its empty
     * doLogin).
     */
    private Object validateSession(Req req) throws ApiError {
        User u = server.users.get(req.l("userId"));
        if (u == null || u.token == null || !u.token.equals(req.p("token"))) {
            throw new ApiError(10018, "登录参数异常");
        }
        return "";
    }
}

// Stand-in for the ShareSDK (not served): no sign-in or share service behind it. authorize(),
// showUser() and share() report to the listener on the main thread: onComplete (with an empty map)
// when the System property "sharesdk.account.<name>" names an account id, which getDb().getUserId()
// then returns; with no such property, onError.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        report(ACTION_AUTHORIZING);
    }

    /**
     * The account argument is ignored in this stub, so the result depends only on the System
     * property; ShareSDK's showUser looks up the named account.
     */
    public void showUser(String account) {
        report(ACTION_USER_INFOR);
    }

    /**
     * The params are ignored in this stub: nothing set on ShareParams reaches the listener or any
     * service, while ShareSDK sends them to the platform.
     */
    public void share(ShareParams params) {
        report(ACTION_SHARE);
    }

    private void report(final int action) {
        final String account = System.getProperty("sharesdk.account." + name);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account == null) {
                    listener.onError(Platform.this, action, new Throwable("no " + name + " account (ShareSDK not served)"));
                    return;
                }
                db.userId = account;
                listener.onComplete(Platform.this, action, new HashMap<String, Object>());
            }
        });
    }

    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<String, Object>();

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }
    }
}

/*
 * Robolectric tests of the myself tab, reached by auto-login of a stored user whose age is set to
 * 20. They cover the header, the cache size and cache cleaning, the feedback web page with its
 * JavaScript bridge, sharing to four platforms, and logout. openMyselfTab fills the user and main
 * fields that text() and click() read, and click() turns the looper after each tap. Share accounts
 * reach the share code through system properties, which the share test sets and which are cleared
 * after every test. http() plays the browser, both for the feedback page and for raw server calls.
 */
package com.belnorex.hare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.belnorex.frame.base.ApiUrls;
import com.belnorex.hare.activity.LoginActivity;
import com.belnorex.hare.activity.MainActivity;
import com.belnorex.hare.fragment.MyselfFragment;
import com.belnorex.hare.activity.WebviewActivity;
import com.belnorex.hare.javascript.AbstractJsBridgeProxy;
import com.belnorex.hare.util.DateUtil;
import com.belnorex.stub.Myself;
import com.belnorex.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public class MyselfTest extends AppTest {

    /**
     * Platform names used both in the account property keys and as the keys of the server's share
     * counts.
     */
    private static final String[] PLATFORMS = {"QQ", "QZone", "Wechat", "WechatMoments"};

    private StubServer.User user;
    private MainActivity main;

    @After
    public void clearShareAccounts() {
        // System properties are JVM-wide, so properties left set would make shares succeed in
        // later tests.
        for (String p : PLATFORMS) {
            System.clearProperty("sharesdk.account." + p);
        }
    }

    /** From the app's start with a stored user to the myself tab. */
    private void openMyselfTab() throws Exception {
        user = storedUser();
        // age2Birth(20) is what makes the header read "♂ 20".
        user.birth = DateUtil.age2Birth(20);
        launch();
        main = next(MainActivity.class);
        main.findViewById(R.id.tab_myself).performClick();
        // The nick appearing in the title shows the fragment has loaded the user, so later reads
        // of its views see data.
        waitFor(() -> user.nick.equals(text(R.id.title_name)));
    }

    private String text(int id) {
        // Resolves ids inside the myself fragment's view obtained through tabView, not in the
        // whole activity.
        return ((TextView) tabView(main, MyselfFragment.class).findViewById(id)).getText().toString();
    }

    private void click(int id) throws Exception {
        tabView(main, MyselfFragment.class).findViewById(id).performClick();
        // butterknife's debounce lets the next click through only after a main-looper turn
        waitFor(() -> true);
    }

    @Test
    public void headerShowsNickSexAgeAndCacheSize() throws Exception {
        openMyselfTab();
        assertEquals("♂ 20", text(R.id.text_age_and_sex));
        // Sizes are shown either as whole bytes with B or as KB with two decimals, for example
        // "512B" or "6.00KB".
        assertTrue(text(R.id.text_cache).matches("\\d+(B|\\.\\d\\dKB)"));
    }

    @Test
    public void cleanCacheEmptiesCachesAndDownloadDirsAndShowsWhatIsLeft() throws Exception {
        openMyselfTab();
        // Six 1024-byte files spread over both cache dirs and the four download dirs.
        File[] files = {new File(main.getCacheDir(), "a/img"), new File(main.getExternalCacheDir(), "b"),
                new File(AppGlobals.picDir, "p.jpg"), new File(AppGlobals.apkDir, "x.apk"),
                new File(AppGlobals.voiceDir, "v.amr"), new File(AppGlobals.videoDir, "m.mp4")};
        for (File f : files) {
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), new byte[1024]);
        }
        File kept = new File(main.getFilesDir(), "kept");
        // A 4096-byte file in filesDir that neither the size nor the cleaning may touch; if it
        // were counted, the label would read "10.00KB".
        Files.write(kept.toPath(), new byte[4096]);
        // The files were written after the tab first showed, so leaving the tab and coming back
        // makes it measure again.
        main.findViewById(R.id.tab_video).performClick();
        main.findViewById(R.id.tab_myself).performClick();
        // 6 × 1024 = 6144 bytes, and 6144 / 1024 gives "6.00KB".
        waitFor(() -> text(R.id.text_cache).equals("6.00KB"));

        click(R.id.layout_clean_cache);
        assertEquals("0B", text(R.id.text_cache));
        for (File f : files) {
            assertFalse(f.getPath(), f.exists());
        }
        // Subdirectories inside the cache dirs are removed too, while the download dirs themselves
        // stay.
        assertFalse(new File(main.getCacheDir(), "a").exists());
        assertTrue(new File(AppGlobals.picDir).isDirectory());
        assertTrue(kept.exists());
    }

    @Test
    public void feedbackPageOpensWithSessionAndItsBridgeReachesTheScreen() throws Exception {
        openMyselfTab();
        click(R.id.layout_feedback);
        WebviewActivity web = next(WebviewActivity.class);
        assertEquals("意见反馈", ((TextView) web.findViewById(R.id.text_web_title)).getText().toString());
        WebView webView = (WebView) web.findViewById(R.id.web_view);
        String url = shadowOf(webView).getLastLoadedUrl();
        // The page URL carries the user id and token as uid and token query parameters.
        assertEquals(ApiUrls.FEEDBACK_URL + "?uid=" + user.userId + "&token=" + user.token, url);

        // what the WebView loads: a page that posts to app/feedback and calls the bridge by its name
        String page = http(url, null);
        assertTrue(page.contains("<textarea") && page.contains("../app/feedback"));
        assertTrue(page.contains("JsBridge.onUploadSuccess()") && page.contains("JsBridge.jsToast("));
        // A wrong token gets the page's re-login text instead of the form.
        assertTrue(http(ApiUrls.FEEDBACK_URL + "?uid=" + user.userId + "&token=bad", null).contains("请重新登录"));
        // the page's post, as its script sends it
        String reply = http(StubServer.BASE + "app/feedback", "userId=" + user.userId + "&token=" + user.token
                + "&content=" + URLEncoder.encode("视频太卡", "UTF-8"));
        assertTrue(reply.contains("\"status\":1"));
        // The server stores each feedback entry as "userId: content".
        assertEquals(user.userId + ": 视频太卡", Myself.get().feedback.get(0));

        // The bridge object registered under JS_BRIDGE_NAME, the name the page's script calls.
        AbstractJsBridgeProxy bridge = (AbstractJsBridgeProxy) shadowOf(webView).getJavascriptInterface(WebviewActivity.JS_BRIDGE_NAME);
        bridge.jsToast("请填写反馈内容");
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        // onUploadSuccess both shows a toast and finishes the web screen.
        bridge.onUploadSuccess();
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertTrue(web.isFinishing());
    }

    /** Each platform is reported with its own code; a failed share reports nothing and closes the loading dialog. */
    @Test
    public void shareCodesPerPlatformAndFailureReportsNothing() throws Exception {
        for (String p : PLATFORMS) {
            // Every platform gets an account id before the tab opens, so each share below can
            // succeed.
            System.setProperty("sharesdk.account." + p, "id-" + p);
        }
        openMyselfTab();
        share(R.id.btn_share_qq);
        share(R.id.btn_share_qqzone);
        share(R.id.btn_share_weixin);
        share(R.id.btn_share_pyq);
        waitFor(() -> Myself.get().shares.size() == 4);
        // The server counts shares per platform, so each of the four shares appears exactly once.
        assertEquals(Map.of("QQ", 1, "QZone", 1, "Wechat", 1, "WechatMoments", 1), Myself.get().shares);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // Without the QQ account, the next QQ share fails.
        System.clearProperty("sharesdk.account.QQ");
        share(R.id.btn_share_qq);
        // A real-time sleep plus a looper turn give a failed share the chance to report late; the
        // QQ count must still be 1.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(Integer.valueOf(1), Myself.get().shares.get("QQ"));
    }

    /** Opens the share sheet and picks a platform; waits until the share has ended (loading dialog closed). */
    private void share(int button) throws Exception {
        click(R.id.layout_share);
        // After the layout_share click, the newest dialog is the share sheet.
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The button lives in the sheet's own window, so it is looked up there.
        sheet.getWindow().findViewById(button).performClick();
        assertFalse(sheet.isShowing());
        // With the sheet closed, the newest dialog is the loading dialog; waiting for it to hide
        // covers both success and failure.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
    }

    @Test
    public void logoutEndsTheSessionAndTheNextLaunchOpensLogin() throws Exception {
        openMyselfTab();
        // Kept so the test can show this token is refused after logout.
        String token = user.token;
        click(R.id.layout_logout);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_pos).performClick();
        next(LoginActivity.class);
        assertNull(user.token);
        assertNull(AppGlobals.getUser());
        assertTrue(main.isFinishing());
        // even the old token is refused now
        assertTrue(http(StubServer.BASE + "user/loginUser", "userId=" + user.userId + "&token=" + token).contains("10000"));

        // A fresh launch opens login because the stored user was cleared.
        launch();
        next(LoginActivity.class);
    }

    @Test
    public void logoutHappensEvenWhenTheRequestFails() throws Exception {
        openMyselfTab();
        // Routing user/recommend to an error is what makes the logout request fail here, since its
        // message becomes the toast checked below; logout still completes.
        server.route("user/recommend", req -> {
            throw new StubServer.ApiError(10001, "当前系统错误，请稍后再试");
        });
        click(R.id.layout_logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        next(LoginActivity.class);
        assertEquals("当前系统错误，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertNull(AppGlobals.getUser());
    }

    /** GET (body null) or form POST, as a browser would. */
    private static String http(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Only when a form is given does the connection write a body, which makes
        // HttpURLConnection send a POST; otherwise it sends a GET.
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // For a reply status of 400 or above, getInputStream throws, so a server error fails the
        // test instead of returning text.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

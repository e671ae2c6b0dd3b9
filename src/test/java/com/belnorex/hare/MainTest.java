/*
 * Robolectric tests of the main screen, reached by auto-login of a stored user. They cover tab
 * switching and locking, the unread badge fed by IM messages, the two ways the app logs out (a
 * refused heartbeat and an IM kick), the update dialog and its download, and push registration and
 * broadcasts. Every test except the push-broadcast one goes through main(), which sets the me
 * field and waits for the IM login, so IM messages sent afterwards reach the logged-in account.
 * Timers move onto the main looper before each test, and the hooks are reset after it.
 */
package com.belnorex.hare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnorex.hare.activity.LoginActivity;
import com.belnorex.hare.activity.MainActivity;
import com.belnorex.hare.dialog.DraggableDialog;
import com.belnorex.hare.view.NoScrollViewPager;
import com.belnorex.stub.AppServer;
import com.belnorex.stub.Im;
import com.belnorex.stub.StubServer;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import rx.android.schedulers.AndroidSchedulers;
import rx.plugins.RxJavaHooks;

public class MainTest extends AppTest {

    /**
     * A chat message that the badge counts. The badge test sends it twice and expects "2", while
     * the msgType 4 message from admin is left out of the count.
     */
    private static final String TEXT = "{\"msgType\":1,\"content\":{\"chatType\":1,\"content\":\"你好\"}}";

    /**
     * The stub server's account for the stored user. main() sets it, and tests change its token to
     * make the server refuse the session.
     */
    private StubServer.User me;

    /**
     * Runs before any activity is launched, so every interval the screen creates already ticks on
     * the main thread.
     */
    @Before
    public void timersOnTheMainLooper() {
        // interval() ticks on the computation scheduler in real time; here they follow the looper's clock
        RxJavaHooks.setOnComputationScheduler(s -> AndroidSchedulers.mainThread());
    }

    @After
    public void resetHooks() {
        // The hook is static, so without this reset it would stay in force for later tests.
        RxJavaHooks.reset();
    }

    /** Auto-login of a stored user into the main screen, IM logged in. */
    private MainActivity main() throws Exception {
        me = storedUser();
        launch();
        MainActivity main = next(MainActivity.class);
        // Tests that send IM messages or expect IM effects need this login to finish first; the
        // user id is compared through String.valueOf because the login user is read back as a
        // string.
        waitFor(() -> TIMManager.getInstance().getLoginUser().equals(String.valueOf(me.userId)));
        return main;
    }

    private static Fragment page(MainActivity main, int position) {
        // Looks up a page by the tag FragmentPagerAdapter gives it, "android:switcher:" + pager id
        // + ":" + position; position 1, for example, is the turn tab. A page that has not been
        // created yet yields null.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_pager + ":" + position);
    }

    @Test
    public void tabsSwitchLockAndHideTheBar() throws Exception {
        MainActivity main = main();
        NoScrollViewPager pager = main.findViewById(R.id.main_pager);
        main.findViewById(R.id.tab_turn).performClick();
        // The assertions in this test show the tab order: video 0, turn 1, chat 2.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.tab_turn).isSelected());
        assertFalse(main.findViewById(R.id.tab_video).isSelected());
        // the pager's visible hint drives BaseFragment's onVisible/onInvisible
        assertTrue(page(main, 1).getUserVisibleHint());
        assertFalse(page(main, 0).getUserVisibleHint());

        // matching locks the tabs on the video tab
        main.setTabsClickable(false);
        main.findViewById(R.id.tab_chat).performClick();
        // The pager was on page 1 before the lock, so 0 here shows two things: locking moved the
        // pager back to the video page, and the chat click was ignored.
        assertEquals(0, pager.getCurrentItem());
        main.setTabsClickable(true);
        main.findViewById(R.id.tab_chat).performClick();
        // Once the tabs are unlocked, the same click reaches page 2.
        assertEquals(2, pager.getCurrentItem());

        // a playing card hides the bar
        main.setTabBarVisible(false);
        assertEquals(View.GONE, main.findViewById(R.id.layout_tab).getVisibility());
        main.setTabBarVisible(true);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_tab).getVisibility());
        // the app is current: no update dialog
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void badgeShowsTheImUnreadCountAndClearsWhenRead() throws Exception {
        MainActivity main = main();
        TextView badge = main.findViewById(R.id.text_unread);
        assertEquals(View.GONE, badge.getVisibility());
        StubServer.User other = server.newUser();
        // Two counted messages from a regular user, sent from that user's id as a string.
        Im.get().send(String.valueOf(other.userId), me.userId, TEXT);
        Im.get().send(String.valueOf(other.userId), me.userId, TEXT);
        // system messages don't count
        Im.get().send("admin", me.userId, "{\"msgType\":4,\"content\":{}}");
        // Polls because IM delivery and the recount happen asynchronously; the badge must be
        // visible and read exactly "2".
        waitFor(() -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("2"));

        // the chat screen reads the conversation and says so on leaving
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, String.valueOf(other.userId)).setReadMessage();
        main.sendBroadcast(new Intent("com.langu.aiai.RECEIVE_MESSAGE"));
        waitFor(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void heartbeatRefusedByTheServerLogsOut() throws Exception {
        MainActivity main = main();
        // Clearing the token on the server makes it refuse the stored session at the next
        // heartbeat; next() then waits for the login screen the app opens in response.
        me.token = null;
        next(LoginActivity.class);
        assertTrue(main.isFinishing());
        // Logging out both finishes the main screen and clears the global user.
        assertNull(AppGlobals.getUser());
    }

    @Test
    public void imForceOfflineLogsOut() throws Exception {
        MainActivity main = main();
        // the heartbeat keeps accepting: only the IM kick can log out here
        server.route("user/validateSession", req -> "");
        // A different server-side token no longer matches the app's own token, and the IM poll
        // reports that mismatch as a kick.
        me.token = "newer-login";
        // wakes the IM poll, whose next round is refused as kicked off
        Im.get().send("admin02", me.userId, TEXT);
        next(LoginActivity.class);
        assertTrue(main.isFinishing());
        assertNull(AppGlobals.getUser());
        // Only this IM-kick path is checked for this toast.
        assertEquals("您的帐号已在其他设备登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void optionalUpdateDownloadsTheApk() throws Exception {
        // The bytes cycle through 0..255 because the cast wraps i, so any dropped, repeated or
        // reordered chunk of the 300000-byte body fails the comparison at the end.
        byte[] apk = new byte[300000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        // A release with version code 2 and forced set to false. The same call with true, in
        // forcedUpdateCannotBeDismissed, hides the cancel button.
        AppServer.get().release(2, "1.1", "修复了一些问题", false, apk);
        main();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DraggableDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's tip reads "hare_" followed by the version, and the saved file name below
        // adds a prefix in front of that.
        assertEquals("hare_1.1", ((TextView) dialog.findViewById(R.id.tip)).getText().toString());
        assertEquals("修复了一些问题", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        // The update is not forced, so cancle stays visible.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cancle).getVisibility());
        ((Button) dialog.findViewById(R.id.ok)).performClick();

        File file = new File(AppGlobals.apkDir, "qinqin_hare_1.1.apk");
        // The download runs in the background; its end shows up only as an AlertDialog with this
        // title, after which the file must hold exactly the released bytes.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString().equals("下载完成"));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void forcedUpdateCannotBeDismissed() throws Exception {
        AppServer.get().release(2, "1.1", "必须更新", true, new byte[10]);
        main();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DraggableDialog);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, forced.findViewById(R.id.cancle).getVisibility());
        // A full back-key press, down then up, must leave a forced dialog showing.
        forced.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        forced.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(forced.isShowing());
        // dragged by its top edge, it moves sideways
        View top = ((DraggableDialog) forced).contentView;
        int[] at = new int[2];
        top.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        // Touch down 10 px inside that area, then move 100 px to the right at the same height.
        // Only the window's horizontal offset becoming positive is asserted.
        forced.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
        forced.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, at[0] + 110, at[1] + 10, 0));
        assertTrue(forced.getWindow().getAttributes().x > 0);
    }

    @Test
    public void theMainScreenRegistersForPush() throws Exception {
        main();
        // Registration can only be observed through the receiver's log, so the test waits for a
        // line under its tag that ends with the success text.
        waitFor(() -> ShadowLog.getLogsForTag("TPushReceiver").stream().anyMatch(l -> l.msg.endsWith("注册成功")));
    }

    @Test
    public void pushIntentsReachTheReceiver() throws Exception {
        // This test calls no main(), so the receiver must work without a logged-in user.
        // setPackage limits the broadcast to this app so its receiver gets it.
        app().sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE")
                .setPackage(app().getPackageName())
                .putExtra("content", "hello").putExtra("custom_content", "{\"key\":\"v1\"}"));
        // The feedback intent carries actionType as a long 0 and its own custom value, v2.
        app().sendBroadcast(new Intent("com.tencent.android.tpush.action.FEEDBACK")
                .setPackage(app().getPackageName())
                .putExtra("feedback", "clicked").putExtra("actionType", 0L).putExtra("custom_content", "{\"key\":\"v2\"}"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Only the feedback intent produces the click toast checked here.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("广播接收到通知被点击:"));
        // Each intent logs its custom_content key, so exactly two matching lines prove that both
        // intents were parsed.
        long custom = ShadowLog.getLogsForTag("TPushReceiver").stream()
                .filter(l -> l.msg.equals("get custom value:v1") || l.msg.equals("get custom value:v2")).count();
        assertEquals(2, custom);
    }
}

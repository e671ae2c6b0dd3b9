/*
 * Robolectric tests of the video tab, the main screen's first page, against a stub server that
 * queues users, pairs them into timed sessions and pushes IM admin messages. openVideoTab logs in
 * a stored user and creates a partner; the tests then post as the partner to drive the server, and
 * read the tab's progress from AppGlobals.status through waitStatus. find() puts the user in the
 * queue, and intoVideo() has the partner join so the two are matched and the video starts; most
 * tests begin with these steps in this order. Views are read from the panel the tab shows in
 * layout_container, which changes with each status.
 */
package com.belnorex.hare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belnorex.frame.enums.StatusType;
import com.belnorex.hare.activity.ChatActivity;
import com.belnorex.hare.activity.FollowActivity;
import com.belnorex.hare.activity.MainActivity;
import com.belnorex.hare.view.NoScrollViewPager;
import com.belnorex.stub.Chat;
import com.belnorex.stub.Im;
import com.belnorex.stub.Reports;
import com.belnorex.stub.StubServer;
import com.belnorex.stub.Video;
import com.tencent.TIMManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

/** Jobs of the video tab: preview and matching, tips and cancel, match → video → end, like, stop and report. */
public class VideoTest extends AppTest {

    /**
     * The stored, auto-logged-in user who runs the tab.
     */
    private StubServer.User me;
    /**
     * A second server user who joins the queue, likes and ends sessions through direct posts.
     */
    private StubServer.User partner;
    private MainActivity main;
    /**
     * Root view of the video fragment; panel() and the layout lookups start from here.
     */
    private View tab;

    /** Auto-login into the main screen; the video tab is the first page. */
    private void openVideoTab() throws Exception {
        me = storedUser();
        partner = server.newUser();
        partner.nick = "小红";
        partner.genderValue = 2;
        Calendar born = Calendar.getInstance();
        // Born 20 years and one more day ago, so the computed age is 20 whatever the time of day.
        born.add(Calendar.YEAR, -20);
        born.add(Calendar.DAY_OF_YEAR, -1);
        partner.birth = born.getTimeInMillis();
        launch();
        main = next(MainActivity.class);
        // Admin messages move the tab, so the IM login must be done before matching starts.
        waitFor(() -> TIMManager.getInstance().getLoginUser().equals(String.valueOf(me.userId)));
        // Fragment 0 is the video page.
        tab = main.getSupportFragmentManager().getFragments().get(0).getView();
    }

    private static int code(JSONObject reply) {
        // 0 means success in the assertions; any other value is a refusal from the server.
        return reply.getJSONObject("error").getIntValue("code");
    }

    private View panel() {
        ViewGroup container = tab.findViewById(R.id.layout_container);
        // Returns null when the container is empty; callers assume a panel is showing.
        return container.getChildCount() == 0 ? null : container.getChildAt(0);
    }

    private String panelText(int id) {
        return ((TextView) panel().findViewById(id)).getText().toString();
    }

    private void waitStatus(StatusType status) throws Exception {
        // AppGlobals.status holds the enum's int type, so the test compares against getType().
        waitFor(() -> AppGlobals.status == status.getType());
    }

    private void find() throws Exception {
        // Only the panel shown before matching has text_find_other, so find() works only from
        // STATUS_BEFORE.
        panel().findViewById(R.id.text_find_other).performClick();
        waitStatus(StatusType.STATUS_FINDING);
    }

    /** Matching, the partner joins the queue, the match screen, then the video. */
    private void intoVideo() throws Exception {
        find();
        assertEquals(0, code(post(partner, "video/uploadLocation")));
        waitStatus(StatusType.STATUS_VIDEO);
    }

    private int page() {
        return ((NoScrollViewPager) main.findViewById(R.id.main_pager)).getCurrentItem();
    }

    @Test
    public void previewAndStartMatchingLocksTabs() throws Exception {
        openVideoTab();
        // own camera preview full-screen, the "find" panel over it
        assertTrue(((ViewGroup) tab.findViewById(R.id.layout_base)).getChildAt(0) instanceof SurfaceView);
        find();
        // The panel shown while matching is the one that has layout_click.
        assertTrue(panel().findViewById(R.id.layout_click) != null);
        assertTrue(Video.get().queue.contains(me.userId));
        main.findViewById(R.id.tab_turn).performClick();
        // Matching locks the tabs, so the turn tab does not change the page.
        assertEquals(0, page());
        // the video tab's receiver isn't exported
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(w -> w.intentFilter.hasAction("com.langu.aiai.RANDOM_VIDEO_START") && (w.flags & Context.RECEIVER_NOT_EXPORTED) != 0));
    }

    @Test
    public void belowApi33TheTabTakesOnlyTheAppsOwnBroadcasts() throws Exception {
        // SDK 32 is faked only while the tab registers its receivers, so that registration takes
        // the pre-33 path; the finally block restores 35 for the rest of the test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            openVideoTab();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(main.getPackageManager()).installPackage(other);
        // A match broadcast sent from another installed package's context, carrying a user extra,
        // must not move the tab.
        main.createPackageContext(other.packageName, 0).sendBroadcast(new Intent("com.langu.aiai.RANDOM_MATCH_SUCCESS").putExtra("remoteUser", AppGlobals.getUser()));
        // Idling delivers the broadcast before the status is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StatusType.STATUS_BEFORE.getType(), AppGlobals.status);
        // The app's own matching flow still works afterwards.
        intoVideo();
    }

    @Test
    public void tipAtTouchPointThenCloseLeavesTheQueue() throws Exception {
        openVideoTab();
        find();
        View click = panel().findViewById(R.id.layout_click);
        TextView tip = panel().findViewById(R.id.text_random_tips);
        long t = SystemClock.uptimeMillis();
        // A touch at (40, 70) inside layout_click.
        click.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 70, 0));
        waitFor(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals("当前有1人正在匹配", tip.getText().toString());
        // The tip is placed at the touch point.
        assertEquals(40f, tip.getX(), 0.1);
        assertEquals(70f, tip.getY(), 0.1);
        // The tip hides by itself before the next touch.
        waitFor(() -> tip.getVisibility() == View.GONE);
        // the next tip comes from the list in turn
        click.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 70, 0));
        waitFor(() -> tip.getVisibility() == View.VISIBLE && !tip.getText().toString().startsWith("当前有"));

        panel().findViewById(R.id.text_close_find).performClick();
        waitStatus(StatusType.STATUS_BEFORE);
        assertTrue(panel().findViewById(R.id.text_find_other) != null);
        // Closing removes me from the server queue, and the turn click below shows the tabs are
        // unlocked again.
        assertFalse(Video.get().queue.contains(me.userId));
        main.findViewById(R.id.tab_turn).performClick();
        assertEquals(1, page());
    }

    @Test
    public void matchThenVideoThenEndRematchesOnItsOwn() throws Exception {
        openVideoTab();
        // Sessions last 1500 ms, so the server ends one within the test.
        Video.get().sessionMillis = 1500;
        find();
        post(partner, "video/uploadLocation", "lon", "116.4", "lat", "39.9");
        // The location the partner posts is stored on the user.
        assertEquals(116.4, partner.lon, 0.001);
        waitStatus(StatusType.STATUS_MATCH_SUCC);
        assertEquals("小红", panelText(R.id.text_user_nick));
        String sexAge = panelText(R.id.text_remote_user_sex_age);
        // The partner's birth date set in openVideoTab makes the age 20.
        assertTrue(sexAge, sexAge.contains("20"));
        waitStatus(StatusType.STATUS_VIDEO);
        assertEquals("小红", panelText(R.id.text_remote_user_nick));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.layout_small).getVisibility());
        assertTrue(((ViewGroup) tab.findViewById(R.id.layout_small_frame)).getChildAt(0) instanceof SurfaceView);
        // The remaining-time label must read "10s".
        waitFor(() -> "10s".equals(((TextView) tab.findViewById(R.id.text_balance_time)).getText().toString()));
        // the server ends the session after its time; the app queues again by itself
        waitStatus(StatusType.STATUS_FINDING);
        assertEquals(View.GONE, tab.findViewById(R.id.layout_small).getVisibility());
        assertTrue(Video.get().queue.contains(me.userId));
        // matching again keeps the screen on; the main screen's end lets it go
        PowerManager.WakeLock screenOn = ShadowPowerManager.getLatestWakeLock();
        // Matching again holds the latest wake lock.
        waitFor(screenOn::isHeld);
        main.finish();
        // Finishing and destroying the main screen releases the wake lock.
        destroyFinished();
        assertFalse(screenOn.isHeld());
    }

    /** Both like in the video: FollowActivity; "continue" matches again, "chat with" opens the chat. */
    @Test
    public void mutualLikeOpensFollowScreenAndItsResults() throws Exception {
        openVideoTab();
        intoVideo();
        panel().findViewById(R.id.text_follower).performClick();
        // Waits until my like reaches the server as a follow.
        waitFor(() -> me.follows.contains(partner.userId));
        // A second follow by me is refused with a non-zero code.
        assertEquals(10016, code(post(me, "relation/follow", "follower", "" + partner.userId)));
        // The partner's follow completes the mutual like, and that opens FollowActivity.
        assertEquals(0, code(post(partner, "relation/follow", "follower", "" + me.userId)));
        FollowActivity follow = next(FollowActivity.class);
        assertEquals("和小红聊天", ((TextView) follow.findViewById(R.id.text_go_chat)).getText().toString());
        // The mutual like creates a TEMPORARY chat relation.
        assertEquals(Chat.TEMPORARY, Chat.get().relation(me.userId, partner.userId).relType);
        // the app closes the session; after a mutual like the end does not re-match
        waitStatus(StatusType.STATUS_BEFORE);
        assertFalse(Video.get().queue.contains(me.userId));

        follow.findViewById(R.id.text_continue).performClick();
        // The follow screen's result is handed to main by hand; "continue" sends the tab back to
        // matching.
        shadowOf(main).receiveResult(follow.getIntent(), shadowOf(follow).getResultCode(), null);
        waitStatus(StatusType.STATUS_FINDING);
        assertEquals(0, code(post(partner, "video/uploadLocation")));
        waitStatus(StatusType.STATUS_VIDEO);
        // This time the partner likes first, so my click is what completes the mutual like.
        assertEquals(0, code(post(partner, "relation/follow", "follower", "" + me.userId)));
        panel().findViewById(R.id.text_follower).performClick();
        follow = next(FollowActivity.class);
        follow.findViewById(R.id.text_go_chat).performClick();
        // The "chat with" result opens ChatActivity with peer set to the partner's id as a string.
        shadowOf(main).receiveResult(follow.getIntent(), shadowOf(follow).getResultCode(), null);
        ChatActivity chat = next(ChatActivity.class);
        assertEquals(String.valueOf(partner.userId), chat.getIntent().getStringExtra("peer"));

        // without a nick the screen keeps its own text
        follow = start(new Intent(app(), FollowActivity.class).putExtra("sex", 2));
        assertEquals("你们互有好感，私聊权限已解锁", ((TextView) follow.findViewById(R.id.text_follower)).getText().toString());
    }

    @Test
    public void stopAndReportInTheVideoAndTheReportWarning() throws Exception {
        openVideoTab();
        intoVideo();
        // The only session on the server.
        long sessionId = Video.get().sessions.keySet().iterator().next();
        panel().findViewById(R.id.text_setting).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.layout_report).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        RecyclerView types = report.findViewById(R.id.recyclerview_report);
        waitFor(() -> types.getChildCount() > 0);
        // the dialog is as wide as its layout says
        assertEquals(Math.round(280 * main.getResources().getDisplayMetrics().density), ((View) types.getParent()).getWidth());
        types.getChildAt(0).performClick();
        // Clicking a report type posts a report to the server.
        waitFor(() -> !Reports.get().reports.isEmpty());
        assertEquals(partner.userId, Reports.get().reports.get(0).target);
        // The report also carries the current session id.
        assertEquals(sessionId, Reports.get().reports.get(0).sessionId);

        // the partner reports me: the warning dialog
        post(partner, "user/report", "targetId", "" + me.userId, "reportType", "1", "sessionId", "" + sessionId);
        // Waits for a dialog that is showing and is not the report dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != report && ShadowDialog.getLatestDialog().isShowing());
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg);
        assertEquals("有用户对您进行举报操作，被高频举报账号将会被冻结", msg.getText().toString());

        panel().findViewById(R.id.text_setting).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_stop_video).performClick();
        // Stopping from the popup ends the session on the server.
        waitFor(() -> Video.get().sessions.get(sessionId).ended);
        // a stop is no mutual like: on to the next match
        waitStatus(StatusType.STATUS_FINDING);
    }

    /** Each admin message moves the tab only from the status it expects; the server's session rules. */
    @Test
    public void signalsOnlyFromTheExpectedStatusAndSessionRules() throws Exception {
        openVideoTab();
        // The four admin messages: match carries the partner's JSON, start and end use session 9,
        // and warn has empty content.
        String match = "{\"msgType\":2,\"content\":{\"matchUser\":" + partner.toJson() + "}}";
        String start = "{\"msgType\":3,\"content\":{\"command\":4,\"sessionId\":9,\"agoraKeys\":{\"channel\":\"c\",\"channelKey\":\"k\"}}}";
        String end = "{\"msgType\":3,\"content\":{\"command\":5,\"sessionId\":9}}";
        String warn = "{\"msgType\":4,\"content\":{}}";
        // before matching: match, start and end are ignored
        Im.get().send("admin", me.userId, match);
        Im.get().send("admin", me.userId, start);
        Im.get().send("admin", me.userId, end);
        Im.get().send("admin", me.userId, warn);
        // Only the warning shows anything in this status; the messages are handled in order, so
        // its dialog means the three before it were handled too.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(StatusType.STATUS_BEFORE.getType(), AppGlobals.status);
        find();
        // matching: start and end without a match are ignored
        Im.get().send("admin", me.userId, start);
        Im.get().send("admin", me.userId, end);
        // first remembers the current dialog, so the next warning's new dialog marks start and end
        // as processed.
        Dialog first = ShadowDialog.getLatestDialog();
        Im.get().send("admin", me.userId, warn);
        waitFor(() -> ShadowDialog.getLatestDialog() != first);
        assertEquals(StatusType.STATUS_FINDING.getType(), AppGlobals.status);

        // the server: no queueing while in a session, close only by a participant, likes outside a session are follows
        StubServer.User third = server.newUser();
        assertEquals(0, code(post(partner, "video/uploadLocation")));
        waitStatus(StatusType.STATUS_VIDEO);
        long sessionId = Video.get().sessions.keySet().iterator().next();
        // A partner who is already in a session cannot queue again.
        assertEquals(10020, code(post(partner, "video/uploadLocation")));
        // A user who did not take part cannot close the session; a close on unknown id 99 is
        // refused with a different code.
        assertEquals(10011, code(post(third, "video/closeSession", "sessionId", "" + sessionId)));
        assertEquals(10009, code(post(third, "video/closeSession", "sessionId", "99")));
        // Follows outside a session: the first is accepted, a repeat is refused, and a follow back
        // creates no chat relation, unlike the mutual like during a video.
        assertEquals(0, code(post(third, "relation/follow", "follower", "" + me.userId)));
        assertEquals(10016, code(post(third, "relation/follow", "follower", "" + me.userId)));
        assertEquals(0, code(post(me, "relation/follow", "follower", "" + third.userId)));
        assertEquals(null, Chat.get().relation(me.userId, third.userId));
        // the video frees the tabs; its end re-matches and brings the video tab back, and "关闭" works
        main.findViewById(R.id.tab_chat).performClick();
        // The video frees the tabs, so the chat tab opens page 2.
        assertEquals(2, page());
        // The partner ending the session sends the tab back to matching and the pager back to page
        // 0.
        assertEquals(0, code(post(partner, "video/closeSession", "sessionId", "" + sessionId)));
        waitStatus(StatusType.STATUS_FINDING);
        assertEquals(0, page());
        panel().findViewById(R.id.text_close_find).performClick();
        waitStatus(StatusType.STATUS_BEFORE);
    }
}

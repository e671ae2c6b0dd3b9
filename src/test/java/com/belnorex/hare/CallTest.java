/*
 * Drives the app's one-to-one video calls end to end under Robolectric, with the app's user acting
 * through the screens and the friend red acting through posts to the stub server. openMain must
 * run first in every test: it sets me, red and main, and it installs an RTC presenter that counts
 * channel leaves into left. openChat builds on main. redGot reads red's IM inbox from seen onward,
 * so its calls within a test must follow the order in which commands are sent. closed destroys
 * each finished call screen, so the next call to next() returns the new one.
 */
package com.belnorex.hare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Chronometer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belnorex.hare.activity.ChatActivity;
import com.belnorex.hare.activity.MainActivity;
import com.belnorex.hare.activity.RealVideoActivity;
import com.belnorex.hare.fragment.MessageFragment;
import com.belnorex.hare.fragment.VideoFragment;
import com.belnorex.hare.video.VideoPresenter;
import com.belnorex.stub.Calls;
import com.belnorex.stub.Chat;
import com.belnorex.stub.StubServer;
import com.tencent.TIMManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;


import io.agora.rtc.IRtcEngineEventHandler;

/** 1:1 video calls: the app's user calls from the chat or is called; the other user acts through the server. */
public class CallTest extends AppTest {

    /**
     * The stored user the app logs in as automatically; red is a friend created fresh on the stub
     * server for each test.
     */
    private StubServer.User me;
    private StubServer.User red;
    private MainActivity main;
    /** Channels the engine has left. */
    private int left;
    /**
     * Highest IM sequence red has polled so far; it starts at 0, so the first redGot reads red's
     * whole inbox, and each later call sees only newer messages.
     */
    private long seen;

    /** Auto-login into the main screen with 小红 as a friend; the engine counts its channel leaves. */
    private void openMain() throws Exception {
        me = storedUser();
        red = server.newUser();
        red.nick = "小红";
        red.genderValue = 2;
        // The relation expires one hour ahead (3600000 ms), so the chat list holds exactly the one
        // conversation that openChat waits for.
        Chat.get().relate(red.userId, me.userId, Chat.TEMPORARY, System.currentTimeMillis() + 3600000L);
        launch();
        main = next(MainActivity.class);
        // Red's posts start right after this, so the IM session must already be logged in as me.
        waitFor(() -> TIMManager.getInstance().getLoginUser().equals(String.valueOf(me.userId)));
        // Counts each leave before passing it on, so tests can assert that the channel was left
        // without reading the engine itself.
        VideoPresenter presenter = new VideoPresenter() {
            @Override
            public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
                left++;
                super.onLeaveChannel(stats);
            }
        };
        // Binds the presenter to whichever VideoFragment the main screen holds; with no such
        // fragment, nothing is bound.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoFragment) {
                presenter.startListener((VideoFragment) f);
            }
        }
        // Registering this presenter with the engine makes it receive the events of every call in
        // the test.
        ZFApplication.getInstance().initRtcEngine(AppGlobals.agoraAppId, presenter);
    }

    private ChatActivity openChat() throws Exception {
        main.findViewById(R.id.tab_chat).performClick();
        // A one-slot holder, because the waitFor lambda below needs an effectively final
        // reference.
        RecyclerView[] list = new RecyclerView[1];
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                list[0] = f.getView().findViewById(R.id.recyclerview_list);
            }
        }
        waitFor(() -> list[0].getChildCount() == 1);
        list[0].getChildAt(0).performClick();
        ChatActivity chat = next(ChatActivity.class);
        // the history (the relation's notice) comes in after the screen opens
        RecyclerView msgs = chat.findViewById(R.id.recyclerview_list);
        waitFor(() -> msgs.getAdapter().getItemCount() > 0);
        return chat;
    }

    /** Waits until the call commands red has got over IM since the last look are these ("-" when sent as red). */
    private void redGot(String commands) throws Exception {
        StringBuilder got = new StringBuilder();
        waitFor(() -> {
            try {
                // Every message moves seen forward, including messages that are not calls, so each
                // message is counted at most once across calls.
                for (Object o : post(red, "im/poll", "since", "" + seen).getJSONArray("data")) {
                    JSONObject m = (JSONObject) o;
                    seen = m.getLongValue("seq");
                    JSONObject content = JSON.parseObject(m.getJSONArray("elems").getString(0)).getJSONObject("content");
                    // Only chatType 2 messages count as call commands; a command 4 from the app
                    // followed by a command 5 gives "+4+5", while a command 3 sent as red gives
                    // "-3".
                    if (content.getIntValue("chatType") == 2) {
                        got.append(m.getString("from").equals("" + red.userId) ? "-" : "+").append(content.getIntValue("command"));
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Stops once at least as many characters have arrived as expected, so extra commands
            // make the assert below fail instead of hanging the wait.
            return got.length() >= commands.length();
        });
        assertEquals(commands, got.toString());
    }

    /** Waits for the app to finish the screen, then destroys it as Android would. */
    private void closed(RealVideoActivity call) throws Exception {
        // A screen the app never finishes fails here by timeout; only a screen the app has
        // finished gets destroyed.
        waitFor(call::isFinishing);
        destroyFinished();
    }

    /**
     * Checks the view's own visibility flag, not its parents'.
     */
    private static boolean shown(RealVideoActivity call, int id) {
        return call.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The text of the chat's last bubble, once the list has grown to rows. */
    private String lastBubble(ChatActivity chat, int rows) throws Exception {
        RecyclerView msgs = chat.findViewById(R.id.recyclerview_list);
        // Waits for the row count and also for the last row to be bound, since its holder is null
        // until laid out; rows counts from 1, so the last row is at rows - 1.
        waitFor(() -> msgs.getAdapter().getItemCount() == rows && msgs.findViewHolderForAdapterPosition(rows - 1) != null);
        return text(msgs.findViewHolderForAdapterPosition(rows - 1).itemView, R.id.text_content);
    }

    private long session() {
        // The newest session is the largest key in the stub's map; getAsLong throws when there is
        // none, so call this only after a call has been placed.
        return Calls.get().sessions.keySet().stream().mapToLong(Long::longValue).max().getAsLong();
    }

    /** The video: the ringing panels gone, the timer running. */
    private void waitVideo(RealVideoActivity call) throws Exception {
        waitFor(() -> shown(call, R.id.layout_real_videoing));
        assertTrue(!shown(call, R.id.layout_call_other) && !shown(call, R.id.layout_called));
        // Robolectric keeps the window at GONE: shown, the started timer ticks
        Chronometer timer = call.findViewById(R.id.time_keepper);
        // Until the window is reported visible the chronometer never ticks; reaching 00:02 proves
        // at least two seconds of talk on the looper clock.
        timer.dispatchWindowVisibilityChanged(View.VISIBLE);
        waitFor(() -> timer.getText().toString().equals("00:02"));
    }

    @Test
    public void callerCallsFromChatTalksHangsUpAndCancels() throws Exception {
        openMain();
        ChatActivity chat = openChat();
        // The row count before any call; the bubble assert at the end expects rows + 1, so only
        // the cancelled call adds a bubble in this test.
        int rows = chat.<RecyclerView>findViewById(R.id.recyclerview_list).getAdapter().getItemCount();
        chat.findViewById(R.id.text_chat_video).performClick();
        RealVideoActivity call = next(RealVideoActivity.class);
        assertTrue(shown(call, R.id.layout_call_other));
        assertEquals("小红", text(call.getWindow().getDecorView(), R.id.text_call_user_nick));
        // The first command red receives comes from the app, hence the leading "+".
        redGot("+1");

        // red answers: both join, the video runs; back hangs up, red gets the end, the channel is left
        assertEquals(1, post(red, "call/replyRequest", "sessionId", "" + session(), "agree", "1").getIntValue("status"));
        waitVideo(call);
        // Back during the video hangs up the call rather than only leaving the screen.
        call.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        closed(call);
        redGot("+4+5");
        // its own copy of the end may leave once more while the screen is still open
        waitFor(() -> left > 0);

        // a second call, cancelled before the answer: red hears of it, the chat shows the bubble
        chat.findViewById(R.id.text_chat_video).performClick();
        RealVideoActivity second = next(RealVideoActivity.class);
        second.findViewById(R.id.text_call_other_cancel).performClick();
        // the answer sets the result; its own copy of the cancel may close the screen before it
        waitFor(() -> shadowOf(second).getResultCode() == RealVideoActivity.resultCode);
        closed(second);
        redGot("+1+2");
        // The chat is handed the call screen's result by hand, and the cancelled bubble appears
        // only after it has that result.
        shadowOf(chat).receiveResult(second.getIntent(), shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
        assertEquals("视频已取消", lastBubble(chat, rows + 1));
    }

    @Test
    public void calleeAnswersHangsUpRefusesAndIsCancelled() throws Exception {
        openMain();
        // red calls: the main screen opens the call as the called side
        assertEquals(1, post(red, "call/blockUser", "to", "" + me.userId).getIntValue("status"));
        RealVideoActivity call = next(RealVideoActivity.class);
        assertTrue(shown(call, R.id.layout_called));
        // the caller and session stay inside the app: the broadcast names it, its receivers aren't exported
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // get() throws if the ring broadcast was never sent.
        Intent ring = app.getBroadcastIntents().stream().filter(i -> "com.langu.aiai.REAL_VIDEO_CALL_MESSAGE".equals(i.getAction())).findFirst().get();
        assertEquals(call.getPackageName(), ring.getPackage());
        int receivers = 0;
        for (ShadowApplication.Wrapper w : app.getRegisteredReceivers()) {
            if (w.intentFilter.hasAction("com.langu.aiai.REAL_VIDEO_CALL_MESSAGE") || w.intentFilter.hasAction("com.langu.aiai.REAL_VIDEO_START")) {
                // Every receiver for either action must carry RECEIVER_NOT_EXPORTED; exactly two
                // are expected, so a duplicate registration fails too.
                assertTrue((w.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
                receivers++;
            }
        }
        assertEquals(2, receivers);
        assertEquals("小红", text(call.getWindow().getDecorView(), R.id.text_remote_user_nick));
        call.findViewById(R.id.text_answer).performClick();
        waitVideo(call);
        redGot("+4");
        call.findViewById(R.id.text_videoing_cancel).performClick();
        closed(call);
        redGot("+5");
        // The hang-up must lead to at least one channel leave counted by the presenter.
        waitFor(() -> left > 0);

        // refused: red gets the refusal
        post(red, "call/blockUser", "to", "" + me.userId);
        RealVideoActivity refused = next(RealVideoActivity.class);
        refused.findViewById(R.id.text_called_cancel).performClick();
        closed(refused);
        redGot("+3");

        // red gives up: the ringing screen closes
        post(red, "call/blockUser", "to", "" + me.userId);
        RealVideoActivity cancelled = next(RealVideoActivity.class);
        // session() picks the largest id, which is the session still ringing.
        assertEquals(1, post(red, "call/cancelSession", "sessionId", "" + session()).getIntValue("status"));
        closed(cancelled);
    }

    @Test
    public void refusalTimeOutHangUpAndBusyReachTheCaller() throws Exception {
        openMain();
        ChatActivity chat = openChat();
        int rows = chat.<RecyclerView>findViewById(R.id.recyclerview_list).getAdapter().getItemCount();

        // red refuses: my screen closes, the chat shows red's refusal
        chat.findViewById(R.id.text_chat_video).performClick();
        RealVideoActivity refused = next(RealVideoActivity.class);
        assertEquals(1, post(red, "call/replyRequest", "sessionId", "" + session(), "agree", "2").getIntValue("status"));
        closed(refused);
        assertEquals("对方已取消", lastBubble(chat, rows + 1));

        // nobody answers (a short ring): both sides' screens close, the caller's chat says so
        Calls.get().timeoutMillis = 1500;
        chat.findViewById(R.id.text_chat_video).performClick();
        RealVideoActivity unanswered = next(RealVideoActivity.class);
        closed(unanswered);
        assertEquals("现在不方便视频", lastBubble(chat, rows + 2));
        // Under the same short timeout, red's incoming call rings out and the called-side screen
        // closes by itself.
        post(red, "call/blockUser", "to", "" + me.userId);
        RealVideoActivity ringing = next(RealVideoActivity.class);
        closed(ringing);
        Calls.get().timeoutMillis = 30000;
        // Answering the timed-out session as me must be rejected with error code 10012 rather than
        // reopen the call.
        assertEquals(10012, post(me, "call/replyRequest", "sessionId", "" + session(), "agree", "1").getJSONObject("error").getIntValue("code"));

        // red hangs up the video: my screen closes and leaves the channel; the chat shows the call's length
        chat.findViewById(R.id.text_chat_video).performClick();
        RealVideoActivity talking = next(RealVideoActivity.class);
        post(red, "call/replyRequest", "sessionId", "" + session(), "agree", "1");
        waitFor(() -> shown(talking, R.id.layout_real_videoing));
        // Only this call joined a channel in this test, so after red ends it exactly one leave is
        // expected.
        assertEquals(1, post(red, "call/confirmSession", "sessionId", "" + session()).getIntValue("status"));
        closed(talking);
        waitFor(() -> left == 1);
        assertEquals("视频时长", lastBubble(chat, rows + 3));

        // red is in another call: mine is turned down
        StubServer.User blue = server.newUser();
        // Blue calls red first, so red is busy when the app calls; the busy reply reaches the user
        // only as a toast.
        Chat.get().relate(blue.userId, red.userId, Chat.TEMPORARY, System.currentTimeMillis() + 3600000L);
        post(blue, "call/blockUser", "to", "" + red.userId);
        chat.findViewById(R.id.text_chat_video).performClick();
        waitFor(() -> "对方在视频中，请稍后再拨".equals(ShadowToast.getTextOfLatestToast()));
    }
}

package com.belnorex.hare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belnorex.frame.enums.StatusType;
import com.belnorex.frame.model.chat.ChatDo;
import com.belnorex.frame.util.JsonUtil;
import com.belnorex.hare.activity.ChatActivity;
import com.belnorex.hare.activity.FindActivity;
import com.belnorex.hare.activity.MainActivity;
import com.belnorex.hare.activity.OtherPersonInfoActivity;
import com.belnorex.hare.fragment.MessageFragment;
import com.belnorex.hare.util.ZfUtil;
import com.belnorex.stub.Chat;
import com.belnorex.stub.Im;
import com.belnorex.stub.StubServer;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs of the chat tab: conversation list, chat, card notices; and the IM dispatch they rest on. */
public class ChatTest extends AppTest {

    private static final long HALF_HOUR = 30 * 60000L;

    private StubServer.User peer(String nick, int gender) {
        StubServer.User u = server.newUser();
        u.nick = nick;
        u.genderValue = gender;
        return u;
    }

    /** The list of the chat tab, once the app has started the main screen. */
    private RecyclerView chatTab() throws Exception {
        MainActivity main = next(MainActivity.class);
        main.findViewById(R.id.tab_chat).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                return f.getView().findViewById(R.id.recyclerview_list);
            }
        }
        throw new AssertionError("no chat tab");
    }

    private void waitRows(RecyclerView list, int rows) throws Exception {
        waitFor(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
    }

    private static ChatDo chatDo(TIMMessage m) {
        return JsonUtil.Json2T(ZfUtil.getMessageContent((TIMCustomElem) m.getElement(0)), ChatDo.class);
    }

    /** A card notice as the cards/capture jobs send it from "admin02". */
    private static String card(int type, StubServer.User user, int cardType, int state) {
        JSONObject card = new JSONObject();
        card.put("id", 7);
        card.put("cardType", cardType);
        card.put("content", "{\"imageUrl\":\"http://127.0.0.1:9/c.jpg\"}");
        JSONObject model = new JSONObject();
        model.put("type", type);
        model.put("user", user == null ? null : user.toJson());
        model.put("card", card);
        model.put("state", state);
        JSONObject chat = new JSONObject();
        chat.put("msgType", 5);
        chat.put("content", model);
        return chat.toJSONString();
    }

    @Test
    public void conversationListShowsRelationsAndCardsAndDeletes() throws Exception {
        StubServer.User me = storedUser();
        StubServer.User red = peer("小红", 2);
        StubServer.User blue = peer("小蓝", 1);
        Chat.get().relate(red.userId, me.userId, Chat.TEMPORARY, System.currentTimeMillis() + HALF_HOUR);
        Chat.get().relate(blue.userId, me.userId, Chat.FOREVER, 0);
        Im.get().send("admin02", me.userId, card(2, red, 1, 0));
        launch();
        RecyclerView list = chatTab();
        waitRows(list, 3);
        // card notices pinned first, then the latest conversation
        assertEquals("转转消息", text(list.getChildAt(0), R.id.text_user_nick));
        assertEquals("小红回复了你", text(list.getChildAt(0), R.id.text_content));
        View blueRow = list.getChildAt(1);
        assertEquals("小蓝", text(blueRow, R.id.text_user_nick));
        assertEquals(View.VISIBLE, blueRow.findViewById(R.id.icon_forever_relation).getVisibility());
        View redRow = list.getChildAt(2);
        assertEquals("新匹配的朋友", text(redRow, R.id.text_content));
        assertEquals("还有29分钟解除关系", text(redRow, R.id.text_surplus_time));
        assertEquals("1", text(redRow, R.id.text_unread_num));

        // a message from red refreshes the list: red's row comes up with the text and two unread
        assertEquals(1, post(red, "message/send", "content", "你好", "type", "1", "to", "" + me.userId).getIntValue("status"));
        waitFor(() -> list.getChildCount() == 3 && text(list.getChildAt(1), R.id.text_user_nick).equals("小红"));
        assertEquals("你好", text(list.getChildAt(1), R.id.text_content));
        assertEquals("2", text(list.getChildAt(1), R.id.text_unread_num));
        // the rows swapped relation types: each shows only its own marks
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.icon_forever_relation).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.text_surplus_time).getVisibility());

        // the notices can't be deleted; deleting blue dissolves the relation on the server
        list.getChildAt(0).findViewById(R.id.text_delete).performClick();
        assertEquals("系统消息不能删除", ShadowToast.getTextOfLatestToast());
        list.getChildAt(2).findViewById(R.id.text_delete).performClick();
        waitRows(list, 2);
        // the badge counts what the rows show: the notice's 1 and red's 2
        TextView badge = ((MainActivity) list.getContext()).findViewById(R.id.text_unread);
        waitFor(() -> "3".equals(badge.getText().toString()));
        assertNull(Chat.get().relation(me.userId, blue.userId));
        assertEquals(10017, post(me, "relation/removeFollower", "to", "" + blue.userId).getJSONObject("error").getIntValue("code"));

        // tapping red's row opens the chat with red
        list.getChildAt(1).performClick();
        ChatActivity chat = next(ChatActivity.class);
        assertEquals("小红", text(chat.getWindow().getDecorView(), R.id.title_name));
    }

    @Test
    public void aMessageDuringTheLaunchReloadsShowsItsConversation() throws Exception {
        StubServer.User me = storedUser();
        StubServer.User red = peer("小红", 2);
        Chat.get().relate(red.userId, me.userId, Chat.FOREVER, 0);
        launch();
        RecyclerView list = chatTab();
        post(red, "message/send", "content", "你好", "type", "1", "to", "" + me.userId);
        waitRows(list, 1);
        waitFor(() -> "你好".equals(text(list.getChildAt(0), R.id.text_content)));
    }

    @Test
    public void chatHistorySendReceiveProfileAndDissolve() throws Exception {
        StubServer.User me = storedUser();
        StubServer.User red = peer("小红", 2);
        Chat.get().relate(red.userId, me.userId, Chat.TEMPORARY, System.currentTimeMillis() + HALF_HOUR);
        for (int i = 1; i <= 24; i++) {
            post(red, "message/send", "content", "m" + i, "type", "1", "to", "" + me.userId);
        }
        launch();
        RecyclerView list = chatTab();
        waitRows(list, 1);
        list.getChildAt(0).performClick();
        ChatActivity chat = next(ChatActivity.class);
        RecyclerView msgs = chat.findViewById(R.id.recyclerview_list);
        RecyclerView.Adapter<?> adapter = msgs.getAdapter();
        // the last 20, then pulling down brings the 5 older (relation notice + m1..m4)
        waitFor(() -> adapter.getItemCount() == 20);
        ((cn.bingoogolapple.refreshlayout.BGARefreshLayout) chat.findViewById(R.id.recyclerview_refresh)).beginRefreshing();
        waitFor(() -> adapter.getItemCount() == 25);
        List<TIMMessage> shown = ((com.belnorex.hare.chat.adapter.ChatMessageAdapter) adapter).getData();
        assertTrue(ZfUtil.getMessageContent((TIMCustomElem) shown.get(1).getElement(0)).contains("\"m1\""));

        // send: the bubble goes Sending → SendSucc, and red gets it over IM
        ((EditText) chat.findViewById(R.id.ed_message)).setText("在吗");
        chat.findViewById(R.id.text_send_message).performClick();
        assertEquals(26, adapter.getItemCount());
        assertEquals(TIMMessageStatus.Sending, chatDo(shown.get(25)).getStatus());
        waitFor(() -> chatDo(shown.get(25)).getStatus() == TIMMessageStatus.SendSucc);
        assertTrue(post(red, "im/poll", "since", "0").getJSONArray("data").toJSONString().contains("在吗"));

        // red's message comes in live; its avatar opens red's profile
        post(red, "message/send", "content", "看到了", "type", "1", "to", "" + me.userId);
        waitFor(() -> adapter.getItemCount() == 27 && msgs.findViewHolderForAdapterPosition(26) != null);
        View bubble = msgs.findViewHolderForAdapterPosition(26).itemView;
        assertEquals("看到了", text(bubble, R.id.message_etv_msgtext));
        bubble.findViewById(R.id.image_user_head).performClick();
        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(OtherPersonInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(red.userId, profile.getLongExtra("userId", 0));

        // a payload that parses to nothing: its row stays empty and the chat goes on
        Im.get().send("" + red.userId, me.userId, "null");
        waitFor(() -> adapter.getItemCount() == 28 && msgs.findViewHolderForAdapterPosition(27) != null);
        assertEquals(0, ((ViewGroup) msgs.findViewHolderForAdapterPosition(27).itemView.findViewById(R.id.layout_message)).getChildCount());

        // the relation has run out: the send fails and is kept locally as failed
        Chat.get().relation(me.userId, red.userId).deadTime = System.currentTimeMillis() - 1;
        ((EditText) chat.findViewById(R.id.ed_message)).setText("还在吗");
        chat.findViewById(R.id.text_send_message).performClick();
        waitFor(() -> chatDo(shown.get(28)).getStatus() == TIMMessageStatus.SendFail);
        TIMMessage kept = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "" + red.userId).getLastMsgs(1).get(0);
        assertEquals(TIMMessageStatus.SendFail, chatDo(kept).getStatus());

        // red dissolves the relation: the chat closes with its notice
        Chat.get().relation(me.userId, red.userId).deadTime = System.currentTimeMillis() + HALF_HOUR;
        assertEquals(1, post(red, "relation/removeFollower", "to", "" + me.userId).getIntValue("status"));
        waitFor(chat::isFinishing);
        assertEquals("对方呵呵了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "h2000dp") // room for every notice on screen
    public void cardNoticesListedWithTheirCardsPlayAndOpenProfile() throws Exception {
        StubServer.User me = storedUser();
        StubServer.User red = peer("小红", 2);
        Im.get().send("admin02", me.userId, card(2, red, 1, 0));
        Im.get().send("admin02", me.userId, card(3, red, 2, 0));
        Im.get().send("admin02", me.userId, card(4, null, 1, 1));
        Im.get().send("admin02", me.userId, card(4, null, 1, 2));
        launch();
        RecyclerView list = chatTab();
        waitRows(list, 1);
        assertEquals("新的审核通知", text(list.getChildAt(0), R.id.text_content));
        list.getChildAt(0).performClick();
        FindActivity find = next(FindActivity.class);
        RecyclerView notices = find.findViewById(R.id.recyclerview_list);
        waitRows(notices, 4);
        // the presenter's refresh without a message redraws the list
        find.showMessage(null);
        String[] tips = {"回复了你的转转", "进行了一次转发", "审核通过", "审核不通过"};
        for (int i = 0; i < 4; i++) {
            assertEquals(tips[i], text(notices.getChildAt(i), R.id.tv_zhuan_state));
        }

        // holding a card plays it full screen; letting go returns to the list
        View first = notices.getChildAt(0);
        View window = find.getWindow().getDecorView();
        int[] at = new int[2];
        first.getLocationInWindow(at);
        float x = at[0] + first.getWidth() / 2f;
        float y = at[1] + first.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        waitFor(() -> find.findViewById(R.id.view_trun_play).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, find.findViewById(R.id.layout_root).getVisibility());
        window.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(View.GONE, find.findViewById(R.id.view_trun_play).getVisibility());

        // the replier's avatar opens their profile
        notices.getChildAt(0).findViewById(R.id.tv_avatar).performClick();
        Intent profile = shadowOf(find).getNextStartedActivity();
        assertEquals(OtherPersonInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(red.userId, profile.getLongExtra("userId", 0));
    }

    @Test
    public void aChatWhosePeerIsNotStoredStaysUsable() throws Exception {
        storedUser();
        StubServer.User red = peer("小红", 2);
        launch();
        next(MainActivity.class);
        ChatActivity chat = start(new Intent(app(), ChatActivity.class).putExtra("peer", "" + red.userId));
        // no one to call: no request and no loading dialog left up
        chat.findViewById(R.id.text_chat_video).performClick();
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // the presenter's refresh without a message
        chat.showMessage(null);
        // the relation with this peer ends: the chat closes
        app().sendBroadcast(new Intent("com.langu.aiai.REMOVE_RELATION_MESSAGE").putExtra("userId", "" + red.userId));
        waitFor(chat::isFinishing);
    }

    /** IMMessageDispatcher: system messages by sender and type, peer signals, and what the list drops. */
    @Test
    public void dispatchRoutesBySenderAndTypeAndListDropsExpired() throws Exception {
        StubServer.User me = storedUser();
        StubServer.User gone = peer("过期", 2);
        StubServer.User blue = peer("小蓝", 1);
        Chat.get().relate(gone.userId, me.userId, Chat.TEMPORARY, System.currentTimeMillis() - 60000);
        Chat.get().relate(blue.userId, me.userId, Chat.TEMPORARY, System.currentTimeMillis() + HALF_HOUR);
        for (int i = 0; i < 100; i++) {
            post(blue, "message/send", "content", "hi" + i, "type", "1", "to", "" + me.userId);
        }
        launch();
        RecyclerView list = chatTab();
        // the expired relation's conversation is deleted; over 99 unread shows the cap
        waitRows(list, 1);
        assertEquals("小蓝", text(list.getChildAt(0), R.id.text_user_nick));
        assertEquals("99+", text(list.getChildAt(0), R.id.text_unread_num));
        waitFor(() -> TIMManager.getInstance().getConversation(TIMConversationType.C2C, "" + gone.userId).getLastMsgs(1).isEmpty());
        assertEquals(10019, post(gone, "message/send", "content", "x", "type", "1", "to", "" + me.userId).getJSONObject("error").getIntValue("code"));

        String from = "{\"chatType\":2,\"command\":%d,\"sessionId\":5,\"from\":{\"userId\":" + blue.userId + "}}";
        Im.get().send("admin", me.userId, "{\"msgType\":4,\"content\":{}}");
        Im.get().send("admin", me.userId, "{\"msgType\":1,\"content\":" + String.format(from, 1) + "}");
        Im.get().send("" + blue.userId, me.userId, "{\"msgType\":1,\"content\":" + String.format(from, 3) + "}");
        Im.get().send("admin02", me.userId, card(3, blue, 1, 0));
        Chat.get().relate(blue.userId, me.userId, Chat.FOREVER, 0);
        List<String> actions = new ArrayList<>();
        waitFor(() -> {
            actions.clear();
            for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                actions.add(i.getAction().replace("com.langu.aiai.", ""));
            }
            return actions.contains("RELATION_FOREVER_MESSAGE");
        });
        assertTrue(actions.contains("REPORT_MESSAGE"));
        assertTrue(actions.contains("REAL_VIDEO_CALL_MESSAGE"));
        assertTrue(actions.contains("REAL_VIDEO_CALLED_REFUSED"));
        assertTrue(actions.contains("RECEIVE_PRIVATE_MESSAGE"));
        // system messages are consumed: no "admin" conversation is kept
        assertTrue(TIMManager.getInstance().getConversation(TIMConversationType.C2C, "admin").getLastMsgs(1).isEmpty());

        // a peer's call signal is ignored during a random video
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        AppGlobals.status = StatusType.STATUS_VIDEO.getType();
        try {
            Im.get().send("" + blue.userId, me.userId, "{\"msgType\":1,\"content\":" + String.format(from, 2) + "}");
            Im.get().send("" + blue.userId, me.userId, "{\"msgType\":1,\"content\":{\"chatType\":1,\"content\":\"x\"}}");
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() == 1);
            assertEquals("com.langu.aiai.RECEIVE_PRIVATE_MESSAGE", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        } finally {
            AppGlobals.status = StatusType.STATUS_BEFORE.getType();
        }
    }
}

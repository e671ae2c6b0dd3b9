/*
 * Tests the my-profile and other-user profile screens from app start against the stubs. Each test
 * sets me from storedUser and seeds the Cards stub with server cards, and the preferences with
 * failed uploads. It then enters through MainActivity's tabs and acts on list rows by raw touch
 * events. Grid contents are read straight from the BGA adapter data. Rows are looked up by adapter
 * position after idling, so layout has placed them. Long press, tap and double tap differ only by
 * how long the main looper is idled between and after the touch events, so those durations matter.
 */
package com.belnorex.hare.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAHeaderAndFooterAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.belnorex.frame.dao.UserDao;
import com.belnorex.frame.model.zhuanzhuan.CardFailModel;
import com.belnorex.frame.model.zhuanzhuan.CardInfoModel;
import com.belnorex.frame.model.zhuanzhuan.TurnListModel;
import com.belnorex.frame.util.JsonUtil;
import com.belnorex.hare.AppTest;
import com.belnorex.hare.R;
import com.belnorex.hare.activity.MainActivity;
import com.belnorex.hare.fragment.MyselfFragment;
import com.belnorex.hare.activity.MyPersonInfoActivity;
import com.belnorex.hare.activity.OtherPersonInfoActivity;
import com.belnorex.hare.fragment.turn.AttenView;
import com.belnorex.hare.util.PropertiesUtil;
import com.belnorex.stub.Cards;
import com.belnorex.stub.Reports;
import com.belnorex.stub.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

/** My profile and other users' profiles, from the app's start against stubs/server. */
public class ProfilesTest extends AppTest {

    /**
     * The bytes every seeded card's image route returns.
     */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    /**
     * Set by each test from storedUser: it owns my cards, and its nick and follows are checked on
     * the stub.
     */
    private StubServer.User me;
    /**
     * Set by openMyProfile or openOtherFromNear; waitForFollowingFeed and the tab checks read it,
     * so one of those must run first.
     */
    private MainActivity main;

    @Test
    public void myProfileListsAllMyCardsWithFailedOnesFirstPlaysAndDeletesSelected() throws Exception {
        me = storedUser();
        long pass = card(me, 1, 1000);
        long pending = card(me, 0, 2000);
        long refused = card(me, 2, 3000);
        // Another user's passed card must not show in my grid.
        card(server.newUser(), 1, 4000);
        failed(5000);
        MyPersonInfoActivity my = openMyProfile();
        // Four rows: my three server cards of every state plus the failed upload.
        waitFor(() -> myCards(my).size() == 4);
        assertEquals("小明", text(my, R.id.title_name));
        // Descending create time: the failed card (5000), then refused (3000), pending (2000) and
        // passed (1000).
        assertEquals(List.of(5000L, 3000L, 2000L, 1000L), myCards(my).stream().map(CardInfoModel::getCreateTime).collect(Collectors.toList()));
        // Row 0, the failed card, shows the fail label.
        assertEquals(View.VISIBLE, row(my, 0).findViewById(R.id.tv_fail).getVisibility());
        // Row 1 is refused (state 2) and row 2 pending (state 0); only state 0 shows the pending
        // label.
        assertEquals(View.GONE, row(my, 1).findViewById(R.id.tv_pending).getVisibility());
        assertEquals(View.VISIBLE, row(my, 2).findViewById(R.id.tv_pending).getVisibility());

        // hold to play, release to go back to the grid
        MotionEvent down = touch(my, row(my, 3), MotionEvent.ACTION_DOWN, 0);
        // Held 800 ms with no UP, the row starts playback over the grid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(View.VISIBLE, my.findViewById(R.id.view_trun_play).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.layout_zhuan).getVisibility());
        touch(my, row(my, 3), MotionEvent.ACTION_UP, down.getDownTime());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, my.findViewById(R.id.view_trun_play).getVisibility());

        // more → pick the failed card and a server card → confirm → both gone
        click(my, R.id.more);
        // Edit mode relabels the more button.
        assertEquals("确认", text(my, R.id.more));
        // Selects the failed card (row 0) and the passed server card (row 3); unselected rows keep
        // their check mark hidden.
        tap(my, 0);
        tap(my, 3);
        assertEquals(View.VISIBLE, row(my, 3).findViewById(R.id.iv_choose).getVisibility());
        assertEquals(View.GONE, row(my, 1).findViewById(R.id.iv_choose).getVisibility());
        click(my, R.id.more);
        confirm();
        // Two remain: the refused and pending cards.
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && myCards(my).size() == 2);
        assertFalse(Cards.get().cards.containsKey(pass));
        assertTrue(Cards.get().cards.containsKey(pending) && Cards.get().cards.containsKey(refused));
        // The failed card was deleted from preferences, not from the server.
        assertTrue(failedTimes().isEmpty());
        // The empty label shows that edit mode ended.
        assertEquals("", text(my, R.id.more));
    }

    @Test
    public void failedCardsRetryOnDoubleTapAndDeleteWithoutTheServer() throws Exception {
        me = storedUser();
        long pass = card(me, 1, 1000);
        failed(5000);
        failed(6000);
        MyPersonInfoActivity my = openMyProfile();
        waitFor(() -> myCards(my).size() == 3);

        // double-tap a failed card: it leaves the grid and the stored failures, and its upload is retried
        int before = Cards.get().cards.size();
        // Double tap on row 0, the 6000 failure being the newest.
        doubleTap(my, 0);
        assertEquals(List.of(6000L, 1000L), myCards(my).stream().map(CardInfoModel::getCreateTime).collect(Collectors.toList()));
        // The retry adds exactly one card to the stub.
        waitFor(() -> Cards.get().cards.size() == before + 1);
        // Only the untouched 5000 failure was removed; 6000 is still stored.
        assertEquals(List.of(6000L), failedTimes());

        // only a local failed card selected: purged, the server card stays
        click(my, R.id.more);
        // Row 0 is now the 6000 failure, the only one selected.
        tap(my, 0);
        click(my, R.id.more);
        confirm();
        waitFor(() -> ShadowToast.showedToast("删除成功"));
        assertTrue(failedTimes().isEmpty());
        assertTrue(Cards.get().cards.containsKey(pass));

        // nothing selected: confirm just leaves edit mode, no dialog
        click(my, R.id.more);
        // The first click enters edit mode; the second, with nothing selected, must open no
        // dialog, so the latest dialog stays this one.
        Dialog last = ShadowDialog.getLatestDialog();
        click(my, R.id.more);
        assertSame(last, ShadowDialog.getLatestDialog());
        assertEquals("", text(my, R.id.more));
        // the server card and the retried one
        assertEquals(2, myCards(my).size());
    }

    @Test
    public void aFailedCardIsShownAndResentWhenIHaveNoServerCards() throws Exception {
        me = storedUser();
        failed(5000);
        MyPersonInfoActivity my = openMyProfile();
        waitFor(() -> myCards(my).size() == 1);
        // With only a failed card, the empty-state image stays hidden.
        assertEquals(View.GONE, my.findViewById(R.id.iv_none).getVisibility());
        doubleTap(my, 0);
        // The resend creates the first card on the stub.
        waitFor(() -> Cards.get().cards.size() == 1);
    }

    @Test
    public void editNickSavesOnServerAndLocallyAndShowsOnTheMyselfTab() throws Exception {
        me = storedUser();
        MyPersonInfoActivity my = openMyProfile();
        // Waits until the profile shows the stored nick.
        waitFor(() -> "小明".equals(text(my, R.id.title_name)));

        // too short for the server (under 4 bytes): refused, nothing changes
        EditText nick = openNickDialog(my);
        // The dialog opens filled with the current nick.
        assertEquals("小明", nick.getText().toString());
        nick.setText("ab");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        waitFor(() -> "昵称长度要在4到12个字符之间".equals(ShadowToast.getTextOfLatestToast()));
        // The stub still holds the old nick.
        assertEquals("小明", me.nick);

        // blank: the dialog stays open
        nick = openNickDialog(my);
        nick.setText(" ");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        // A blank nick is refused on the client, so the toast is there without waiting.
        assertEquals("昵称不能为空！", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        nick.setText("小红豆");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The new nick is on the server, in the title and in the local user record.
        assertEquals("小红豆", me.nick);
        assertEquals("小红豆", text(my, R.id.title_name));
        assertEquals("小红豆", UserDao.getInstance(app()).getUser().getNick());

        click(my, R.id.back);
        assertTrue(my.isFinishing());
        // Leaving and re-entering the Myself tab; the fragment must then show the saved nick.
        main.findViewById(R.id.tab_turn).performClick();
        main.findViewById(R.id.tab_myself).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("小红豆", ((TextView) tabView(main, MyselfFragment.class).findViewById(R.id.title_name)).getText().toString());
    }

    @Test
    public void otherProfileShowsPassedCardsByPagePlaysRepliesAndReports() throws Exception {
        me = storedUser();
        StubServer.User red = server.newUser();
        red.nick = "小红";
        red.genderValue = 2;
        // 21 passed cards: one more than a page of 20.
        for (int i = 0; i < 21; i++) {
            card(red, 1, 1000 + i);
        }
        // A pending card, which must never appear on another user's profile.
        card(red, 0, 9000);
        OtherPersonInfoActivity other = openOtherFromNear();
        waitFor(() -> otherCards(other).size() == 20 && "小红".equals(text(other, R.id.tv_nick)));
        // Newest first: 1000 + 20.
        assertEquals(1020, otherCards(other).get(0).getCreateTime());

        // next page, then the end: nothing more, nothing twice
        BGARefreshLayout refresh = (BGARefreshLayout) other.findViewById(R.id.recyclerview_refresh);
        refresh.beginLoadingMore();
        // The second page adds only the 21st card.
        waitFor(() -> otherCards(other).size() == 21);
        refresh.beginLoadingMore();
        // A third load should find nothing; a looper turn plus 500 ms lets any result land before
        // the duplicate check.
        waitFor(() -> true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(21, otherCards(other).stream().map(CardInfoModel::getId).distinct().count());
        // loading more scrolled the list to its end: back to the top
        ((RecyclerView) other.findViewById(R.id.recyclerview_list)).scrollToPosition(0);

        // hold a card (position 1: the header is 0) to play it
        MotionEvent down = touch(other, row(other, 1), MotionEvent.ACTION_DOWN, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(View.VISIBLE, other.findViewById(R.id.view_trun_play).getVisibility());
        touch(other, row(other, 1), MotionEvent.ACTION_UP, down.getDownTime());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, other.findViewById(R.id.view_trun_play).getVisibility());

        // double-tap: reply with the capture screen
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        doubleTap(other, 1);
        Intent reply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.belnorex.hare.activity.CaptureActivity", reply.getComponent().getClassName());
        // Position 1 holds data index 0, so its id is the reply's replayCardId.
        assertEquals(otherCards(other).get(0).getId(), reply.getLongExtra("replayCardId", 0));

        // "more" → report
        click(other, R.id.img_more);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView types = (RecyclerView) dialog.findViewById(R.id.recyclerview_report);
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the first report type sends the report against the viewed user.
        types.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> !Reports.get().reports.isEmpty());
        assertEquals(red.userId, Reports.get().reports.get(0).target);
    }

    @Test
    public void followAndUnfollowFollowTheServerStateAndTheFollowingFeed() throws Exception {
        me = storedUser();
        StubServer.User red = server.newUser();
        red.nick = "小红";
        long redCard = card(red, 1, 1000);
        OtherPersonInfoActivity other = openOtherFromNear();
        // The follow button sits in the list header, adapter position 0.
        TextView follow = (TextView) row(other, 0).findViewById(R.id.btn_atten);
        waitFor(() -> "小红".equals(text(other, R.id.tv_nick)));
        assertEquals("+ 关注", follow.getText().toString());
        // Not followed: default selector background.
        assertEquals(R.drawable.btn_other_person_atten_selector, background(follow));

        follow.performClick();
        waitFor(() -> "-已关注".equals(follow.getText().toString()));
        // The follow reached the stub server.
        assertTrue(me.follows.contains(red.userId));
        assertEquals(R.drawable.btn_attened, background(follow));
        // The header button and the btn_atten_s button both switch to the followed drawables.
        assertEquals(R.drawable.btn_attened_s, background(other.findViewById(R.id.btn_atten_s)));
        // Following now lists red's single card.
        waitForFollowingFeed(List.of(redCard));

        follow.performClick();
        waitFor(() -> "+ 关注".equals(follow.getText().toString()));
        assertFalse(me.follows.contains(red.userId));
        assertEquals(R.drawable.btn_other_person_atten_selector, background(follow));
        // After unfollowing, the Following feed is empty again.
        waitForFollowingFeed(List.of());

        // my own id: state 3, the button is off and sends nothing
        OtherPersonInfoActivity self = start(new Intent(app(), OtherPersonInfoActivity.class).putExtra("userId", me.userId));
        TextView none = (TextView) row(self, 0).findViewById(R.id.btn_atten);
        // Waiting on the disabled state means the page has loaded the follow state for my own id.
        waitFor(() -> !none.isEnabled());
        assertEquals(R.drawable.btn_unattend, background(none));
        assertEquals(R.drawable.btn_unattend_s, background(self.findViewById(R.id.btn_atten_s)));
        none.performClick();
        // A click, a looper turn and 500 ms idle leave time for any request; none must have
        // recorded a follow.
        waitFor(() -> true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(me.follows.isEmpty());
    }

    // ---- the way in ----

    private MyPersonInfoActivity openMyProfile() throws Exception {
        // The nick layout on the Myself tab opens my profile.
        launch();
        main = next(MainActivity.class);
        main.findViewById(R.id.tab_myself).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.layout_edit_nick).performClick();
        return next(MyPersonInfoActivity.class);
    }

    /** The Near feed's first card → its author's face. */
    private OtherPersonInfoActivity openOtherFromNear() throws Exception {
        launch();
        main = next(MainActivity.class);
        main.findViewById(R.id.tab_turn).performClick();
        RecyclerView near = (RecyclerView) main.findViewById(R.id.turn_view_page).findViewById(R.id.recyclerview_list);
        // Waits until the Near feed is loaded and its first card laid out; tests rely on that card
        // being by the user they seeded.
        waitFor(() -> near.getAdapter().getItemCount() > 0 && near.findViewHolderForAdapterPosition(0) != null);
        near.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_user_face).performClick();
        return next(OtherPersonInfoActivity.class);
    }

    /** The Following feed (cards tab), refreshed, until it lists exactly these cards. */
    private void waitForFollowingFeed(List<Long> expected) throws Exception {
        // Selects the Following list, then forces a refresh so it fetches the current follows;
        // list equality also checks order.
        main.findViewById(R.id.radio_atten).performClick();
        AttenView atten = find(main.getWindow().getDecorView(), AttenView.class);
        ((BGARefreshLayout) atten.findViewById(R.id.recyclerview_refresh)).beginRefreshing();
        RecyclerView list = (RecyclerView) atten.findViewById(R.id.recyclerview_list);
        waitFor(() -> expected.equals(((BGARecyclerViewAdapter<?>) list.getAdapter()).getData().stream()
                .map(o -> ((TurnListModel) o).getCardInfo().getId()).collect(Collectors.toList())));
    }

    // ---- store ----

    private long card(StubServer.User owner, int state, long createTime) {
        Cards.Card c = new Cards.Card();
        c.id = server.ids.incrementAndGet();
        c.owner = owner.userId;
        // Type 1 with an imageUrl in its content.
        c.cardType = 1;
        c.cardState = state;
        // its picture, served as the upload route serves card media
        String name = "card" + c.id + "_img.png";
        // Each card gets its own route under card/file/, answering with PNG as image/png.
        server.route("card/file/" + name, r -> new StubServer.Raw("image/png", PNG));
        c.content.put("imageUrl", StubServer.BASE + "card/file/" + name);
        c.createTime = createTime;
        // Forward time is set equal to create time.
        c.forwardTime = createTime;
        Cards.get().cards.put(c.id, c);
        return c.id;
    }

    /** A card whose upload failed, kept on the device as the uploader keeps it. */
    private void failed(long time) throws Exception {
        // The image file is named by the time in the cache dir; its three bytes are arbitrary.
        File image = new File(app().getCacheDir(), time + ".jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        // Appends to the stored JSON list, starting from an empty list when none is stored, so
        // repeated calls accumulate.
        List<CardFailModel> list = JsonUtil.Json2List(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.FAIL_CARD_LIST, "[]"), CardFailModel.class);
        CardInfoModel card = new CardInfoModel();
        card.setCardType(1);
        // State -1, unlike the 0, 1 and 2 that card() gives server cards.
        card.setCardState(-1);
        card.setCreateTime(time);
        card.setContent("{\"imageUrl\":\"" + image.getAbsolutePath() + "\"}");
        CardFailModel fail = new CardFailModel();
        // timeMap is the value failedTimes reads back.
        fail.setTimeMap(time);
        fail.setCardInfoModel(card);
        list.add(fail);
        PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.FAIL_CARD_LIST, JsonUtil.Object2Json(list));
    }

    private List<Long> failedTimes() {
        // The stored failures' times in stored order; empty when the key is unset.
        return JsonUtil.Json2List(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.FAIL_CARD_LIST, "[]"), CardFailModel.class)
                .stream().map(CardFailModel::getTimeMap).collect(Collectors.toList());
    }

    // ---- screens ----

    @SuppressWarnings("unchecked")
    private static List<CardInfoModel> myCards(Activity a) {
        // My grid uses the BGA adapter directly, so adapter position equals data index.
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerview_list);
        return ((BGARecyclerViewAdapter<CardInfoModel>) list.getAdapter()).getData();
    }

    @SuppressWarnings("unchecked")
    private static List<CardInfoModel> otherCards(Activity a) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerview_list);
        // The other profile wraps its adapter with a header, so data index i is at adapter
        // position i + 1.
        return ((BGARecyclerViewAdapter<CardInfoModel>) ((BGAHeaderAndFooterAdapter) list.getAdapter()).getInnerAdapter()).getData();
    }

    private static View row(Activity a, int position) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerview_list);
        // Idling first lets pending layout place the row; a row not laid out has no holder, and
        // reading its view then throws.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity a, int id) {
        View v = a.findViewById(id);
        if (v == null) {
            // Falls back to row 0 for views that live in a list header rather than the activity
            // layout, such as tv_nick on another user's profile.
            v = row(a, 0).findViewById(id);
        }
        return ((TextView) v).getText().toString();
    }

    private void click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        // butterknife's debounce lets the next click through only after a main-looper turn
        waitFor(() -> true);
    }

    private static int background(View v) {
        // The resource the background drawable was inflated from, so tests compare buttons by
        // drawable id.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    private EditText openNickDialog(Activity a) throws Exception {
        // Tapping the title opens the nick dialog; the assertion fails if it did not show.
        click(a, R.id.title_name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (EditText) dialog.findViewById(R.id.ed_user_nick);
    }

    private void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless a dialog is showing; its positive button then confirms.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_pos).performClick();
    }

    private static void tap(Activity a, int position) {
        // DOWN and UP share a down time, then 400 ms idle: longer than doubleTap's 100 ms gap, so
        // no second tap follows.
        MotionEvent down = touch(a, row(a, position), MotionEvent.ACTION_DOWN, 0);
        touch(a, row(a, position), MotionEvent.ACTION_UP, down.getDownTime());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static void doubleTap(Activity a, int position) {
        View v = row(a, position);
        // Two taps on the same row view, 100 ms apart, then 400 ms for the double-tap handling to
        // finish.
        MotionEvent down = touch(a, v, MotionEvent.ACTION_DOWN, 0);
        touch(a, v, MotionEvent.ACTION_UP, down.getDownTime());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        down = touch(a, v, MotionEvent.ACTION_DOWN, 0);
        touch(a, v, MotionEvent.ACTION_UP, down.getDownTime());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}

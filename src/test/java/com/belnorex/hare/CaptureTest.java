/*
 * Exercises the capture screen's photo, video and reply flows end to end. Each test opens the
 * screen from the main screen's turn tab, drives the shutter with synthetic touches on the main
 * looper's clock, and hands the screen's result to the main screen, which uploads it to the stub
 * server's card store. Results are checked through mine(), through the stub HTTP API via get(),
 * and through the app's saved list of failed cards. The shutter helpers build on down(): press is
 * a tap, hold keeps the finger down, and release lifts it after advancing the clock, so a video's
 * length is the looper time between hold and release.
 */
package com.belnorex.hare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belnorex.frame.model.zhuanzhuan.CardFailModel;
import com.belnorex.frame.model.zhuanzhuan.ContentModel;
import com.belnorex.frame.util.JsonUtil;
import com.belnorex.hare.activity.CaptureActivity;
import com.belnorex.hare.activity.MainActivity;
import com.belnorex.hare.base.BaseActivity;
import com.belnorex.hare.util.PropertiesUtil;
import com.belnorex.hare.util.UploadFileUtil;
import com.belnorex.stub.Cards;
import com.belnorex.stub.StubServer;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** Publishing from the capture screen (photo, video, reply) through the main screen, against stubs/server's card store. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest extends AppTest {

    /**
     * Set by openCapture, or directly by the reply test; mine() filters on it, so it must be set
     * before any card check.
     */
    private StubServer.User me;
    private MainActivity main;

    @Test
    public void tappedPhotoWithCaptionBecomesMyCard() throws Exception {
        CaptureActivity capture = openCapture();
        assertEquals("小明", ((TextView) capture.findViewById(R.id.text_replay_name)).getText().toString());
        // btn_t opens the caption editor, and eidt_draw is its text field.
        capture.findViewById(R.id.btn_t).performClick();
        ((EditText) capture.findViewById(R.id.eidt_draw)).setText("你好");
        press(capture);

        Intent result = shadowOf(capture).getResultIntent();
        assertEquals(1, result.getIntExtra("cardType", 0));
        // the host's camera gives no frame: a blank one of the preview's size, turned upright, saved as JPEG
        assertEquals(480, result.getIntExtra("imgWidth", 0));
        assertEquals(640, result.getIntExtra("imgHeight", 0));
        byte[] jpeg = Files.readAllBytes(new File(result.getStringExtra("img")).toPath());
        // The first two bytes 0xFFD8 are the JPEG start-of-image marker.
        assertEquals(0xFFD8, ((jpeg[0] & 0xFF) << 8) | (jpeg[1] & 0xFF));
        // With no keyboard shown, the caption stays at half the screen height.
        assertEquals(0.5, result.getDoubleExtra("yRate", 0), 0);

        deliver(capture);
        waitFor(() -> mine().size() == 1);
        Cards.Card card = mine().get(0);
        assertEquals(1, card.cardType);
        // A card that replies to no card carries replayCardId 0; the reply test expects the
        // replied card's id here instead.
        assertEquals(0, card.replayCardId);
        assertEquals("你好", card.attachs.getJSONObject(0).getString("content"));
        assertEquals(0.5, card.attachs.getJSONObject(0).getDoubleValue("y"), 0);
        // The content's y carries the image height, 640.
        assertEquals(640, card.content.getIntValue("y"));
        // The bytes the stub serves back must be exactly the local JPEG.
        assertArrayEquals(jpeg, new URL(card.content.getString("imageUrl")).openStream().readAllBytes());
        waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // listed in another user's Near feed
        StubServer.User other = server.newUser();
        // forwardTime Long.MAX_VALUE asks for the feed from its newest end, so the new card must
        // come first.
        String feed = get("card/forwardList?forwardTime=" + Long.MAX_VALUE + "&userId=" + other.userId + "&token=" + other.token);
        assertEquals(card.id, JSON.parseObject(feed).getJSONArray("data").getJSONObject(0).getJSONObject("cardInfo").getLongValue("id"));
    }

    @Test
    public void heldShutterRecordsAVideoCard() throws Exception {
        CaptureActivity capture = openCapture();
        View tips = capture.findViewById(R.id.tv_tips);
        // under a second of recording is dropped: the screen starts over
        long down = hold(capture);
        assertEquals(View.GONE, tips.getVisibility());
        // Released 300 ms after the hold, well under a second, so the recording is dropped and the
        // tips come back.
        release(capture, down, 300);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertFalse(capture.isFinishing());

        down = hold(capture);
        // the host's recorder writes nothing: the test gives the file its content and metadata
        String path = shadowOf((MediaRecorder) field(capture.findViewById(R.id.cameraview), "mediaRecorder")).getOutputPath();
        // Any fixed bytes would do; the upload is compared with them byte for byte below.
        byte[] video = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        Files.write(new File(path).toPath(), video);
        // The 2800 ms duration matches the release time below, and the result reports 2 seconds,
        // so 2800 ms is cut down to whole seconds.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2800");
        // The frame at the one-second mark is given in microseconds, as MediaMetadataRetriever
        // uses them, and it becomes the cover image written to img.
        ShadowMediaMetadataRetriever.addFrame(path, 1000000, Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888));
        release(capture, down, 2800);

        Intent result = shadowOf(capture).getResultIntent();
        assertEquals(2, result.getIntExtra("cardType", 0));
        assertEquals(path, result.getStringExtra("video"));
        assertEquals(2, result.getIntExtra("seconds", 0));
        assertTrue(new File(result.getStringExtra("img")).length() > 0);
        assertNull(result.getStringExtra("content"));

        deliver(capture);
        waitFor(() -> mine().size() == 1);
        Cards.Card card = mine().get(0);
        assertEquals(2, card.cardType);
        // No caption was written, so the video card carries no attachments.
        assertTrue(card.attachs.isEmpty());
        assertArrayEquals(video, new URL(card.content.getString("videoUrl")).openStream().readAllBytes());
        assertTrue(card.content.containsKey("imageUrl"));
    }

    @Test
    public void doubleTappedFeedCardIsRepliedToAndItsOwnerNoticed() throws Exception {
        StubServer.User other = server.newUser();
        other.nick = "小红";
        Cards.Card theirs = new Cards.Card();
        // Takes its id from the stub's counter, so it cannot collide with cards the server
        // creates.
        theirs.id = server.ids.incrementAndGet();
        theirs.owner = other.userId;
        theirs.cardType = 1;
        theirs.content.put("imageUrl", StubServer.BASE + "none.jpg");
        theirs.createTime = theirs.forwardTime = System.currentTimeMillis();
        Cards.get().cards.put(theirs.id, theirs);
        me = storedUser();
        launch();
        main = next(MainActivity.class);
        main.findViewById(R.id.tab_turn).performClick();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerview_list);
        // Waits for the item in the adapter and also as a laid-out child, so the row has a
        // position on screen to tap.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        View row = list.getChildAt(0);
        tap(row);
        // Two taps 100 ms apart on the looper clock make the double tap that opens capture in
        // reply mode.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(row);
        CaptureActivity capture = next(CaptureActivity.class);
        assertTrue(capture.getIntent().getBooleanExtra("isReplay", false));
        press(capture);
        deliver(capture);

        waitFor(() -> mine().size() == 1);
        Cards.Card reply = mine().get(0);
        assertEquals(theirs.id, reply.replayCardId);
        // Red's friend here, other, reads its inbox from sequence 0; the notice is the first
        // element of the first message.
        JSONObject notice = JSON.parseObject(JSON.parseObject(get("im/poll?since=0&userId=" + other.userId + "&token=" + other.token)).getJSONArray("data")
                .getJSONObject(0).getJSONArray("elems").getString(0));
        assertEquals(5, notice.getIntValue("msgType"));
        assertEquals(2, notice.getJSONObject("content").getIntValue("type"));
        // The notice must name me as the sender and carry the new reply card.
        assertEquals(me.userId, notice.getJSONObject("content").getJSONObject("user").getLongValue("userId"));
        assertEquals(reply.id, notice.getJSONObject("content").getJSONObject("card").getLongValue("id"));
    }

    @Test
    public void refusedUploadIsKeptInTheFailedListAndCanBeSentAgain() throws Exception {
        CaptureActivity capture = openCapture();
        press(capture);
        String img = shadowOf(capture).getResultIntent().getStringExtra("img");
        String token = me.token;
        // With the token replaced, the stub refuses the upload, and the app keeps the card in the
        // failed list.
        me.token = "replaced";
        deliver(capture);
        waitFor(() -> !PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.FAIL_CARD_LIST, "").isEmpty());
        List<CardFailModel> failed = JsonUtil.Json2List(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.FAIL_CARD_LIST, ""), CardFailModel.class);
        assertEquals(1, failed.size());
        // The entry's timeMap is the number in the image's file name, for example 123.jpg gives
        // 123, and the next line shows it doubles as the card's create time.
        assertEquals(Long.parseLong(new File(img).getName().replace(".jpg", "")), failed.get(0).getTimeMap());
        assertEquals(failed.get(0).getTimeMap(), failed.get(0).getCardInfoModel().getCreateTime());
        assertEquals(-1, failed.get(0).getCardInfoModel().getCardState());
        // The kept content still points at the local image path, so a retry uploads the same file.
        assertEquals(img, JsonUtil.Json2T(failed.get(0).getCardInfoModel().getContent(), ContentModel.class).getImageUrl());
        assertTrue(mine().isEmpty());

        // the profile's retry sends the kept card as it is
        me.token = token;
        // The token is restored first, so this retry reaches the store with the kept card
        // unchanged.
        UploadFileUtil.getInstance().upload(main, failed.get(0).getCardInfoModel(), true, false);
        waitFor(() -> mine().size() == 1);
        assertEquals(0, mine().get(0).replayCardId);
    }

    @Test
    public void uploadReplyThatIsNotJsonKeepsTheCardInTheFailedList() throws Exception {
        CaptureActivity capture = openCapture();
        press(capture);
        // From here on every card/upload answer is an HTML page instead of JSON, and the app must
        // treat it as a failed upload.
        server.route("card/upload", req -> new StubServer.Raw("text/html", "<html>502 Bad Gateway</html>".getBytes()));
        deliver(capture);
        waitFor(() -> "发布失败，可在个人中心重新发布".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, JsonUtil.Json2List(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.FAIL_CARD_LIST, ""), CardFailModel.class).size());
    }

    @Test
    public void captionHeightFollowsTheKeyboardAndABlankSavePathKeepsTheScreen() throws Exception {
        CaptureActivity capture = openCapture();
        // the picture directory can't be written: the save gives a blank path
        File pics = new File(AppGlobals.picDir);
        // Empties and removes the picture directory, then puts a plain file at its path, so that
        // saving a picture there fails.
        for (File f : pics.listFiles()) {
            f.delete();
        }
        pics.delete();
        assertTrue(pics.createNewFile());
        press(capture);
        assertEquals("获取图片失败!", ShadowToast.getTextOfLatestToast());
        assertFalse(capture.isFinishing());
        // Removes the blocking file before the next press.
        pics.delete();

        capture.findViewById(R.id.btn_t).performClick();
        EditText edit = (EditText) capture.findViewById(R.id.eidt_draw);
        edit.setText("键盘");
        int keyboardTop = keyboard(capture, true);
        press(capture);
        double yRate = shadowOf(capture).getResultIntent().getDoubleExtra("yRate", 0);
        // The caption's top ends just above the keyboard: with screenHeight 1000, keyboardTop 600
        // and an edit 50 high, yRate is (600 - 50) / 1000 = 0.55.
        assertEquals((double) (keyboardTop - edit.getHeight()) / BaseActivity.screenHeight, yRate, 1e-9);
        assertTrue(yRate > 0 && yRate < 1);
        keyboard(capture, false);

        // shown then hidden: back to the middle
        main.findViewById(R.id.layout_turn_more).performClick();
        // The earlier capture screen finished, so a new one is opened from the main screen.
        capture = next(CaptureActivity.class);
        capture.findViewById(R.id.btn_t).performClick();
        ((EditText) capture.findViewById(R.id.eidt_draw)).setText("键盘");
        keyboard(capture, true);
        keyboard(capture, false);
        press(capture);
        assertEquals(0.5, shadowOf(capture).getResultIntent().getDoubleExtra("yRate", 0), 0);
    }

    private CaptureActivity openCapture() throws Exception {
        me = storedUser();
        launch();
        main = next(MainActivity.class);
        main.findViewById(R.id.tab_turn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.layout_turn_more).performClick();
        return next(CaptureActivity.class);
    }

    /** The soft keyboard over the lower 40% of the (full-screen) window, or gone; returns the visible bottom. */
    private int keyboard(CaptureActivity capture, boolean shown) {
        // When shown, 60% of screenHeight stays visible, for example 1920 gives 1152; when hidden,
        // the full height is visible.
        int bottom = shown ? BaseActivity.screenHeight * 6 / 10 : BaseActivity.screenHeight;
        // Runs pending layout first, so the height change below is measured on its own.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(bottom);
        // The smaller display height stands in for the keyboard, and the global-layout dispatch
        // makes the screen's layout listener measure it.
        capture.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        return bottom;
    }

    /** A tap on the shutter. */
    private void press(CaptureActivity capture) {
        // Down and up with no time between them.
        release(capture, down(capture), 0);
    }

    /** The finger on the shutter, kept there past the hold time. */
    private long hold(CaptureActivity capture) {
        long down = down(capture);
        // Keeps the finger down for 600 ms on the looper clock, past the point where recording
        // starts and the tips hide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return down;
    }

    private long down(CaptureActivity capture) {
        long down = SystemClock.uptimeMillis();
        // (5, 5) lies inside the shutter view.
        capture.findViewById(R.id.camera_capture).dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        return down;
    }

    private void release(CaptureActivity capture, long down, long later) {
        // Advancing the clock by later ms makes the up event's time minus the down time equal the
        // hold length, and the idle after it lets the screen handle the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(later));
        capture.findViewById(R.id.camera_capture).dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(View row) {
        int[] at = new int[2];
        row.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // Down and up at the same instant, 20 px inside the row's top-left corner, sent through
        // the main window so that the row's own touch handling sees a tap.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + 20, at[1] + 20, 0));
        }
    }

    /** The capture screen's result back to the main screen, as the system hands it. */
    private void deliver(CaptureActivity capture) {
        assertTrue(capture.isFinishing());
        // The screen must have finished with result code 10086; main then receives the result as
        // the system would deliver it, and idling runs the upload it starts.
        assertEquals(10086, shadowOf(capture).getResultCode());
        shadowOf(main).receiveResult(capture.getIntent(), shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Cards.Card> mine() {
        // Only cards owned by me, so cards seeded for other users are left out.
        return Cards.get().cards.values().stream().filter(c -> c.owner == me.userId).collect(Collectors.toList());
    }

    private static String get(String path) throws Exception {
        return new String(new URL(StubServer.BASE + path).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses, and
        // setAccessible lets a private field be read.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}

package com.belnorex.hare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnorex.frame.model.zhuanzhuan.CardFailModel;
import com.belnorex.frame.util.JsonUtil;
import com.belnorex.hare.activity.CaptureActivity;
import com.belnorex.hare.activity.MainActivity;
import com.belnorex.hare.base.BaseActivity;
import com.belnorex.hare.util.PropertiesUtil;
import com.belnorex.hare.view.cameralibrary.JCameraView;
import com.belnorex.stub.Cards;
import com.belnorex.stub.StubServer;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** Publishing from the capture screen: photo, video, reply, failed uploads; against stubs/server's card store. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest extends AppTest {

    private StubServer.User me;
    private MainActivity main;

    @Test
    public void tappedPhotoWithCaptionBecomesMyCard() throws Exception {
        CaptureActivity capture = openCapture();
        assertEquals("小明", ((TextView) capture.findViewById(R.id.text_replay_name)).getText().toString());
        capture.findViewById(R.id.btn_t).performClick();
        ((EditText) capture.findViewById(R.id.eidt_draw)).setText("你好");
        press(capture, 0);

        Intent result = shadowOf(capture).getResultIntent();
        assertEquals(10086, shadowOf(capture).getResultCode());
        assertEquals(1, result.getIntExtra("cardType", 0));
        byte[] jpeg = Files.readAllBytes(new File(result.getStringExtra("img")).toPath());
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        assertEquals(0.5, result.getDoubleExtra("yRate", 0), 0);
        System.out.println("size " + result.getIntExtra("imgWidth", 0) + "x" + result.getIntExtra("imgHeight", 0));

        deliver(capture);
        waitFor(() -> mine().size() == 1);
        Cards.Card card = mine().get(0);
        assertEquals("你好", card.attachs.getJSONObject(0).getString("content"));
        waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void keyboard() throws Exception {
        CaptureActivity capture = openCapture();
        capture.findViewById(R.id.btn_t).performClick();
        ((EditText) capture.findViewById(R.id.eidt_draw)).setText("你好");
        int h = BaseActivity.screenHeight;
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        display.setHeight(h * 6 / 10);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("root " + capture.getWindow().getDecorView().getHeight() + " screen " + h);
        capture.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        System.out.println("root " + capture.getWindow().getDecorView().getHeight() + " screen " + h);
        press(capture, 0);
        System.out.println("yRate " + shadowOf(capture).getResultIntent().getDoubleExtra("yRate", -1));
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

    /** The shutter pressed for the given time (0: a tap), as a finger would. */
    private void press(CaptureActivity capture, long millis) {
        View shutter = capture.findViewById(R.id.camera_capture);
        long down = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shutter.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The capture screen's result back to the main screen, as the system hands it. */
    private void deliver(CaptureActivity capture) {
        assertTrue(capture.isFinishing());
        shadowOf(main).receiveResult(capture.getIntent(), shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Cards.Card> mine() {
        return Cards.get().cards.values().stream().filter(c -> c.owner == me.userId).collect(Collectors.toList());
    }
}

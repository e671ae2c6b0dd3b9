/*
 * Base for Robolectric end-to-end tests. Before each test it starts a stub server, rebuilds the IM
 * client and resets the app's static singletons and globals, so every test runs the real app from
 * an empty state. A test launches from the manifest, follows each screen the app opens with next,
 * and drives it with find, touch and text. It acts as other users through post against the stub
 * server. waitFor runs the main looper until a condition holds, and every activity built through
 * start is torn down after the test.
 */
package com.belnorex.hare;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belnorex.frame.base.BaseApplication;
import com.belnorex.frame.dao.LocationDao;
import com.belnorex.frame.dao.UserDao;
import com.belnorex.frame.enums.StatusType;
import com.belnorex.frame.model.UserModel;
import com.belnorex.hare.base.BaseActivity;
import com.belnorex.hare.manager.IMManager;
import com.belnorex.hare.manager.listener.IMMessageDispatcher;
import com.belnorex.hare.util.PropertiesUtil;
import com.belnorex.stub.StubServer;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs the app from its manifest against stubs/server, following the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;
    /**
     * Holds every activity built through start, so teardown and destroyFinished reach them all.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        // the last test's IM login ends, or its poll would deliver into this test
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
        // Nulling a static instance field makes the next getInstance build a fresh object.
        setStatic(TIMManager.class, "instance", null);
        setStatic(IMManager.class, "instance", null);
        // the application was created before this: its IM setup went to the old client
        setStatic(IMMessageDispatcher.class, "instance", null);
        // Runs init on the freshly built manager, after all three IM singletons are cleared.
        IMManager.getInstance().init();
        server.reset();
        // the app's singletons outlive Robolectric's per-test application: start each test clean
        for (Class<?> type : new Class<?>[]{UserDao.class, LocationDao.class, PropertiesUtil.class}) {
            setStatic(type, "instance", null);
        }
        setStatic(AppGlobals.class, "user", null);
        // Status returns to STATUS_BEFORE and matching is off, so no earlier test's state carries
        // over.
        AppGlobals.status = StatusType.STATUS_BEFORE.getType();
        AppGlobals.isMatching = false;
        BaseApplication.setCurrentUser(null);
    }

    /**
     * getDeclaredField sees only fields declared on that exact class, private ones included, not
     * inherited ones; the null target means the field must be static.
     */
    protected static void setStatic(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** A user the server knows, stored on the device as after an earlier login; not a first launch. */
    protected StubServer.User storedUser() {
        // The server makes the account; the device then gets a matching isMe UserModel and isFirst
        // set to false.
        StubServer.User u = server.newUser();
        u.nick = "小明";
        u.genderValue = 1;
        UserModel model = new UserModel();
        model.setUserId(u.userId);
        model.setToken(u.token);
        model.setNick(u.nick);
        model.setIsMe(true);
        UserDao.getInstance(app()).saveOrUpdateUser(model);
        PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.isFirst, false);
        return u;
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> c : controllers) {
            try {
                // Each controller goes through pause, stop and destroy as Android would; one the
                // app already destroyed throws and is skipped.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed by the app
            }
        }
        // The app's static activity stack would otherwise carry finished activities into the next
        // test.
        BaseActivity.activityStack.clear();
    }

    /** Destroys the screens the app has finished, as Android would (Robolectric leaves them created). */
    protected void destroyFinished() {
        for (ActivityController<?> c : controllers) {
            // Only activities not yet destroyed are driven through pause, stop and destroy, so
            // none is destroyed twice.
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    protected Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher's way in: the manifest's MAIN/LAUNCHER intent. */
    protected Activity launch() throws Exception {
        // Resolved from the manifest, so the test starts whatever activity the manifest declares
        // as launcher.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Intent intent) throws Exception {
        // The intent must name an explicit component; its class is loaded so Robolectric builds
        // that exact activity with this intent.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return (T) c.get();
    }

    /** Waits, running the main looper, until the app has started the given screen; then starts it. */
    protected <T extends Activity> T next(Class<T> screen) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i;
            // Drains started intents in order; intents for other screens are consumed and dropped,
            // so a later next call never sees them.
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        // Starting from the app's own intent keeps its extras.
        return start(found[0]);
    }

    /** The view of the main screen's tab fragment of the given type (tabs share view ids). */
    protected static View tabView(FragmentActivity main, Class<?> type) {
        // Matched by fragment class because tab views share ids; the first match wins, and null
        // comes back when none is attached or its view is not created.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    /** What another user does through the server's own endpoints. */
    protected static JSONObject post(StubServer.User u, String path, String... kv) throws Exception {
        // kv alternates keys and values, and only the values are URL-encoded: ("text", "a b")
        // appends &text=a+b after the credentials.
        StringBuilder form = new StringBuilder("userId=" + u.userId + "&token=" + u.token);
        for (int i = 0; i < kv.length; i += 2) {
            form.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        // setDoOutput turns the request into a POST that carries the form.
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.BASE + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        // getInputStream throws on an error status, failing the test with an IOException.
        try (InputStream in = c.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }

    /** The first view of the given type in a view tree. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View v, Class<T> type) {
        // Depth-first, parent before children, so the first match in tree order is returned.
        if (type.isInstance(v)) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A touch at the view's centre, dispatched from the window as a finger would. */
    protected static MotionEvent touch(Activity a, View v, int action, long downTime) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // downTime 0 opens a gesture at now; later events pass the down event's time to join that
        // gesture. The point is the view's centre in window coordinates, and dispatch starts at
        // the decor view so parent views can intercept as on a device.
        MotionEvent e = MotionEvent.obtain(downTime == 0 ? now : downTime, now, action,
                at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0);
        a.getWindow().getDecorView().dispatchTouchEvent(e);
        return e;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The limit is 20 seconds of real time, not looper time.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Each round runs due main-looper work and checks the condition. If it is false, the
            // loop sleeps 20 ms for other threads, then advances the looper clock 100 ms so
            // delayed posts run.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        fail("timed out");
    }
}

/*
 * Robolectric tests of where the start screen leads: the guide on first launch, login when there
 * is no stored user or the server refuses it, and main for a user the server knows. The last test
 * drives BaseTask's dispatch through AppConfigTask. It swaps the stub server's app/config route
 * for each outcome and collects the listener's calls in order until doAfter arrives.
 */
package com.belnorex.hare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belnorex.frame.base.ApiUrls;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.hare.activity.GuideActivity;
import com.belnorex.hare.activity.LoginActivity;
import com.belnorex.hare.activity.MainActivity;
import com.belnorex.hare.activity.StartActivity;
import com.belnorex.hare.task.AppConfigTask;
import com.belnorex.hare.util.PropertiesUtil;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.stub.StubServer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class StartTest extends AppTest {

    @Test
    public void firstLaunchOpensTheGuideWhichLeadsToLogin() throws Exception {
        // Nothing sets isFirst here, unlike the next test, so the guide opens.
        Activity start = launch();
        assertTrue(start instanceof StartActivity);
        GuideActivity guide = next(GuideActivity.class);
        guide.findViewById(R.id.btn_enter).performClick();
        next(LoginActivity.class);
        assertTrue(start.isFinishing());
    }

    @Test
    public void laterLaunchWithoutUserOpensLogin() throws Exception {
        // Setting isFirst to false skips the guide.
        PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.isFirst, false);
        Activity start = launch();
        next(LoginActivity.class);
        assertTrue(start.isFinishing());
    }

    @Test
    public void storedUserTheServerKnowsLogsInToMain() throws Exception {
        StubServer.User u = storedUser();
        launch();
        next(MainActivity.class);
        assertEquals(u.userId, AppGlobals.getUser().getUserId());
        assertEquals(u.token, AppGlobals.getUser().getToken());
    }

    @Test
    public void storedUserTheServerRefusesIsLoggedOut() throws Exception {
        storedUser();
        // Emptying the server's users makes the check on the stored user fail.
        server.users.clear();
        launch();
        next(LoginActivity.class);
        assertNull(AppGlobals.getUser());
    }

    /** BaseTask: each outcome goes to the task's hook and its listener; doAfter comes last. */
    @Test
    public void taskDispatchFollowsTheReplyStatus() throws Exception {
        launch();
        assertEquals(List.of("success", "after"), runConfigTask());

        server.route("app/config", req -> {
            // Code 10000 goes to doLogin instead of doFial.
            throw new StubServer.ApiError(10000, "expired");
        });
        assertEquals(List.of("login", "after"), runConfigTask());

        server.route("app/config", req -> {
            throw new StubServer.ApiError(10001, "当前系统错误，请稍后再试");
        });
        assertEquals(List.of("fail 10001 当前系统错误，请稍后再试", "after"), runConfigTask());

        // A body that is not JSON gives doFial a null result and the parse-failure message.
        server.route("app/config", req -> new StubServer.Raw("text/plain", "not json".getBytes()));
        assertEquals(List.of("fail null 数据解析失败", "after"), runConfigTask());

        // Nothing answers at this address, so the call fails to connect. This step runs last
        // because the URL stays changed for the rest of the method.
        ApiUrls.URL_APP_CONFIG = "http://127.0.0.1:9/app/config";
        assertEquals(List.of("fail null 网络连接失败，请稍后重试", "after"), runConfigTask());
    }

    private List<String> runConfigTask() throws Exception {
        List<String> calls = new ArrayList<>();
        AppConfigTask task = new AppConfigTask(null);
        task.setTaskListener(new BaseTask.TaskListener() {
            @Override
            public void doSuccess(ViewResult result) {
                calls.add("success");
            }

            @Override
            public void doFial(ViewResult result, String msg) {
                // result is null when no reply could be parsed, which prints as "null".
                calls.add("fail " + (result == null ? null : result.getError().getCode()) + " " + msg);
            }

            @Override
            public void doAfter() {
                calls.add("after");
            }

            @Override
            public void doLogin() {
                calls.add("login");
            }
        });
        task.fetchAppConfig();
        // doAfter always comes last, so once it arrives the list of calls is complete.
        waitFor(() -> calls.contains("after"));
        return calls;
    }
}

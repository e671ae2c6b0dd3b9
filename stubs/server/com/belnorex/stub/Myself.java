/*
 * Part of the replacement backend (see StubServer): the Myself tab — the feedback web page and the
 * feedback it posts, share counts per platform, and logout (user/recommend: its only caller logs out,
 * so it ends the session: the token no longer works).
 */
package com.belnorex.stub;

import com.alibaba.fastjson.JSON;
import com.belnorex.stub.StubServer.ApiError;
import com.belnorex.stub.StubServer.Req;
import com.belnorex.stub.StubServer.User;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Myself {

    /** ShareReportTask's type codes (MyselfFragment.onComplete): 1 QQ, 2 Wechat, 3 WechatMoments, 4 QZone. */
    static final String[] SHARE_PLATFORMS = {"QQ", "Wechat", "WechatMoments", "QZone"};

    private static Myself instance;

    private final StubServer server;
    /** Reported shares, by platform name. */
    public final Map<String, Integer> shares = new ConcurrentHashMap<>();
    /** Feedback posted from the page: "userId: text". */
    public final List<String> feedback = new ArrayList<>();

    Myself(StubServer server) {
        this.server = server;
    }

    static void register(StubServer s) {
        Myself m = new Myself(s);
        instance = m;
        s.route("page/feedback", m::feedbackPage);
        s.route("app/feedback", m::postFeedback);
        s.route("app/shareReport", m::shareReport);
        s.route("user/recommend", m::logout);
    }

    public static Myself get() {
        return instance;
    }

    /** The page WebviewActivity opens with ?uid=&token=; its script posts to app/feedback and talks to window.JsBridge. */
    private Object feedbackPage(Req req) {
        User u = server.users.get(req.l("uid"));
        String body;
        if (u == null || u.token == null || !u.token.equals(req.p("token"))) {
            body = "<p>登录已失效，请重新登录</p>";
        } else {
            body = "<textarea id=\"content\" rows=\"6\" style=\"width:100%\" placeholder=\"请写下你的意见或建议\"></textarea>\n"
                    + "<button onclick=\"send()\">提交</button>\n"
                    + "<script>\n"
                    + "var uid = " + u.userId + ", token = " + JSON.toJSONString(u.token) + ";\n"
                    + "function send() {\n"
                    + "  var content = document.getElementById('content').value;\n"
                    + "  if (!content) { JsBridge.jsToast('请填写反馈内容'); return; }\n"
                    + "  var xhr = new XMLHttpRequest();\n"
                    + "  xhr.open('POST', '../app/feedback');\n"
                    + "  xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');\n"
                    + "  xhr.onload = function () {\n"
                    + "    var r = JSON.parse(xhr.responseText);\n"
                    + "    if (r.status == 1) { JsBridge.onUploadSuccess(); } else { JsBridge.jsToast(r.error.message); }\n"
                    + "  };\n"
                    + "  xhr.onerror = function () { JsBridge.jsToast('网络连接失败，请稍后重试'); };\n"
                    + "  xhr.send('userId=' + uid + '&token=' + encodeURIComponent(token) + '&content=' + encodeURIComponent(content));\n"
                    + "}\n"
                    + "</script>\n";
        }
        String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>意见反馈</title></head><body>\n" + body + "</body></html>\n";
        return new StubServer.Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private Object postFeedback(Req req) throws ApiError {
        User u = req.user();
        String content = req.need("content");
        synchronized (feedback) {
            feedback.add(u.userId + ": " + content);
        }
        return null;
    }

    private Object shareReport(Req req) throws ApiError {
        req.user();
        int type = req.i("type");
        if (type < 1 || type > SHARE_PLATFORMS.length) {
            throw new ApiError(10002, "参数错误");
        }
        shares.merge(SHARE_PLATFORMS[type - 1], 1, Integer::sum);
        return null;
    }

    /** Logout: the session ends, so the token no longer works (auto-login and every other call get 10000). */
    private Object logout(Req req) throws ApiError {
        req.user().token = null;
        return null;
    }
}

/*
 * Part of the replacement backend (see StubServer): 1:1 video calls between two users with a live relation.
 * call/blockUser (to) makes a session and answers {sessionId}; the callee gets from "admin"
 * {msgType:1, content:{chatType:2 I_VIDEO, command:1 Command_Call, from, sessionId}}.
 * call/replyRequest (sessionId, agree): 1 answers, both get from "admin"
 * {msgType:1, content:{chatType:2, command:4 Command_Start, sessionId, agoraKeys:{channel, channelKey}}};
 * 2 refuses. call/cancelSession (sessionId): the caller gives up before the answer. An unanswered call
 * ends after timeoutMillis. call/confirmSession (sessionId): either side hangs up a running call.
 * The ends go as a call record from one side to the other, the C2C ChatDo JSON of the chat
 * {msgType:1, content:{chatType:2, command, sessionId, from, to, relInfo, videoTime}}, and both clients get it:
 * refuse (3) and time-out (6) from the callee to the caller, cancel (2) from the caller to the callee,
 * end (5, videoTime in ms) from the side that hangs up.
 * Busy: 10008 when the callee is in a random video, 10020 when either side is in another call.
 */
package com.belnorex.stub;

import com.alibaba.fastjson.JSONObject;
import com.belnorex.stub.StubServer.ApiError;
import com.belnorex.stub.StubServer.Req;
import com.belnorex.stub.StubServer.User;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Calls {

    public static final int CALLING = 1;
    public static final int TALKING = 2;
    public static final int OVER = 3;

    /** One call from caller to callee. */
    public static class Session {
        public long id;
        public long caller;
        public long callee;
        public int state = CALLING;
        public long startTime;
        public String channel;
        public String channelKey;

        long otherOf(long user) {
            return user == caller ? callee : caller;
        }
    }

    private static Calls instance;

    private final StubServer server;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "call-sessions");
        t.setDaemon(true);
        return t;
    });
    public final Map<Long, Session> sessions = new HashMap<>();
    /** How long a call rings unanswered before it times out. */
    public long timeoutMillis = 30000;
    private long ids;

    Calls(StubServer server) {
        this.server = server;
    }

    static void register(StubServer s) {
        if (instance != null) {
            instance.timer.shutdownNow();
        }
        Calls c = new Calls(s);
        instance = c;
        s.route("call/blockUser", c::call);
        s.route("call/replyRequest", c::reply);
        s.route("call/cancelSession", c::cancel);
        s.route("call/confirmSession", c::hangUp);
    }

    public static Calls get() {
        return instance;
    }

    /** call/blockUser: to. Rings the callee. */
    private Object call(Req req) throws ApiError {
        User me = req.user();
        long to = req.l("to");
        if (server.users.get(to) == null) {
            throw new ApiError(10007, "用户不存在");
        }
        Chat.Relation r = Chat.get().relation(me.userId, to);
        if (r == null || !r.live()) {
            throw new ApiError(10019, "你们还不是好友，不能联系");
        }
        if (inRandomVideo(to)) {
            throw new ApiError(10008, "用户在视频中，不能被呼叫");
        }
        Session s;
        synchronized (this) {
            if (sessionOf(me.userId) != null || sessionOf(to) != null) {
                throw new ApiError(10020, "对方在视频中，请稍后再拨");
            }
            s = new Session();
            s.id = ++ids;
            s.caller = me.userId;
            s.callee = to;
            sessions.put(s.id, s);
        }
        JSONObject content = new JSONObject();
        content.put("chatType", 2);
        content.put("command", 1);
        content.put("from", me.toJson());
        content.put("sessionId", s.id);
        Im.get().send("admin", to, c2c(content));
        timer.schedule(() -> timeOut(s), timeoutMillis, TimeUnit.MILLISECONDS);
        JSONObject o = new JSONObject();
        o.put("sessionId", s.id);
        return o;
    }

    /** call/replyRequest: sessionId, agree (1 answer, 2 refuse). Only the callee of a ringing call. */
    private Object reply(Req req) throws ApiError {
        User me = req.user();
        int agree = req.i("agree");
        Session s = session(req, me);
        synchronized (this) {
            if (s.callee != me.userId) {
                throw new ApiError(10011, "你没有权限进行此操作");
            }
            if (s.state != CALLING || (agree != 1 && agree != 2)) {
                throw new ApiError(10012, "不能应答该视频");
            }
            s.state = agree == 1 ? TALKING : OVER;
            s.startTime = System.currentTimeMillis();
        }
        if (agree == 2) {
            record(s, s.callee, 3);
            return "";
        }
        s.channel = "call-" + s.id;
        s.channelKey = Long.toHexString(Double.doubleToLongBits(Math.random()));
        JSONObject keys = new JSONObject();
        keys.put("channel", s.channel);
        keys.put("channelKey", s.channelKey);
        JSONObject content = new JSONObject();
        content.put("chatType", 2);
        content.put("command", 4);
        content.put("sessionId", s.id);
        content.put("agoraKeys", keys);
        Im.get().send("admin", s.caller, c2c(content));
        Im.get().send("admin", s.callee, c2c(content));
        return "";
    }

    /** call/cancelSession: sessionId. Only the caller of a ringing call. */
    private Object cancel(Req req) throws ApiError {
        User me = req.user();
        Session s = session(req, me);
        synchronized (this) {
            if (s.caller != me.userId) {
                throw new ApiError(10011, "你没有权限进行此操作");
            }
            if (s.state != CALLING) {
                throw new ApiError(10010, "不能取消视频");
            }
            s.state = OVER;
        }
        record(s, s.caller, 2);
        return "";
    }

    /** call/confirmSession: sessionId. Hangs up a running call (either side). */
    private Object hangUp(Req req) throws ApiError {
        User me = req.user();
        Session s = session(req, me);
        synchronized (this) {
            if (s.state != TALKING) {
                throw new ApiError(10013, "不能结束该视频");
            }
            s.state = OVER;
        }
        record(s, me.userId, 5);
        return "";
    }

    private void timeOut(Session s) {
        synchronized (this) {
            if (s.state != CALLING) {
                return;
            }
            s.state = OVER;
        }
        record(s, s.callee, 6);
    }

    /** The session of the request's sessionId, which me takes part in. */
    private Session session(Req req, User me) throws ApiError {
        Session s;
        synchronized (this) {
            s = sessions.get(req.l("sessionId"));
        }
        if (s == null) {
            throw new ApiError(10009, "当前视频不存在");
        }
        if (s.caller != me.userId && s.callee != me.userId) {
            throw new ApiError(10011, "你没有权限进行此操作");
        }
        return s;
    }

    /** The ringing or running call the user takes part in, or null. */
    private Session sessionOf(long user) {
        for (Session s : sessions.values()) {
            if (s.state != OVER && (s.caller == user || s.callee == user)) {
                return s;
            }
        }
        return null;
    }

    private boolean inRandomVideo(long user) {
        Video v = Video.get();
        synchronized (v) {
            for (Video.Session s : v.sessions.values()) {
                if (!s.ended && (s.a == user || s.b == user)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The call record with the command, sent from one side to the other (the chat shows it). */
    private void record(Session s, long from, int command) {
        long to = s.otherOf(from);
        Chat.Relation r = Chat.get().relation(from, to);
        JSONObject content = new JSONObject();
        content.put("chatType", 2);
        content.put("command", command);
        content.put("sessionId", s.id);
        content.put("from", server.users.get(from).toJson());
        content.put("to", server.users.get(to).toJson());
        content.put("relInfo", r == null ? new Chat.Relation().toJson() : r.toJson());
        if (command == 5) {
            content.put("videoTime", System.currentTimeMillis() - s.startTime);
        }
        Im.get().send(String.valueOf(from), to, c2c(content));
    }

    private static String c2c(JSONObject content) {
        JSONObject o = new JSONObject();
        o.put("msgType", 1);
        o.put("content", content);
        return o.toJSONString();
    }
}

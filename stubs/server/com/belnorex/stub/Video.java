/*
 * Part of the replacement backend (see StubServer): random video matching (the video tab).
 * video/uploadLocation stores the location and queues the user ("start matching"); when two users wait,
 * they are paired into a session and each gets, over IM from "admin", the match message
 * {msgType:2 REMOTE_USER_INFO, content:{matchUser}} and, startDelay ms later, the random-video start
 * {msgType:3 RANDOM_VIDEO, content:{command:4 Command_Start, sessionId, agoraKeys:{channel, channelKey}}}.
 * A session ends sessionMillis after its start, or when one side calls video/closeSession; both then get
 * {msgType:3, content:{command:5 Command_End, sessionId}}. video/commonData leaves the queue ("stop
 * matching"); video/noticeList answers one tip (a string) from its own list.
 * Likes: like(me, target), called by the relation/follow route (Profiles), counts a follow made during a session
 * with that partner; when both sides have liked, each gets a RELATION TEMPORARY_MSG (Chat.relate).
 */
package com.belnorex.stub;

import com.alibaba.fastjson.JSONObject;
import com.belnorex.stub.StubServer.ApiError;
import com.belnorex.stub.StubServer.Req;
import com.belnorex.stub.StubServer.User;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Video {

    /** How long a temporary relation from a mutual like lives. */
    public static final long TEMPORARY_MILLIS = 24 * 3600 * 1000L;

    static final String[] TIPS = {
            "当前有%d人正在匹配",
            "匹配成功后双方都心动，就能解锁私聊",
            "视频中遇到不良行为，可在设置中举报"
    };

    /** One random video between a and b. */
    public static class Session {
        public long id;
        public long a;
        public long b;
        public String channel;
        public String channelKey;
        public boolean ended;
        public final Set<Long> likes = new HashSet<>();

        long partnerOf(long user) {
            return user == a ? b : a;
        }
    }

    private static Video instance;

    private final StubServer server;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "video-sessions");
        t.setDaemon(true);
        return t;
    });
    /** Users waiting to be matched, oldest first. */
    public final Set<Long> queue = new LinkedHashSet<>();
    public final Map<Long, Session> sessions = new HashMap<>();
    /** Between the match message and the start; and how long a session lasts after its start (the app counts 10 s). */
    public long startDelay = 1000;
    public long sessionMillis = 10000;
    private long ids;
    private int tip;

    Video(StubServer server) {
        this.server = server;
    }

    static void register(StubServer s) {
        if (instance != null) {
            instance.timer.shutdownNow();
        }
        Video v = new Video(s);
        instance = v;
        s.route("video/uploadLocation", v::uploadLocation);
        s.route("video/commonData", v::commonData);
        s.route("video/noticeList", v::noticeList);
        s.route("video/closeSession", v::closeSession);
    }

    public static Video get() {
        return instance;
    }

    /** video/uploadLocation: optional lon, lat. Queues me and pairs me with a waiting user, if any. */
    private Object uploadLocation(Req req) throws ApiError {
        User me = req.user();
        if (req.p("lon") != null) {
            me.lon = Double.parseDouble(req.p("lon"));
        }
        if (req.p("lat") != null) {
            me.lat = Double.parseDouble(req.p("lat"));
        }
        Session s;
        synchronized (this) {
            if (sessionOf(me.userId) != null) {
                throw new ApiError(10020, "对方在视频中，请稍后再拨");
            }
            queue.add(me.userId);
            s = pair();
        }
        if (s != null) {
            match(s);
        }
        return "";
    }

    /** The first two waiting users, made into a session (taken out of the queue); null when fewer wait. */
    private Session pair() {
        if (queue.size() < 2) {
            return null;
        }
        Session s = new Session();
        java.util.Iterator<Long> it = queue.iterator();
        s.a = it.next();
        it.remove();
        s.b = it.next();
        it.remove();
        s.id = ++ids;
        s.channel = "random-" + s.id;
        s.channelKey = Long.toHexString(Double.doubleToLongBits(Math.random()));
        sessions.put(s.id, s);
        return s;
    }

    private void match(Session s) {
        sendMatch(s.a, s.b);
        sendMatch(s.b, s.a);
        timer.schedule(() -> start(s), startDelay, TimeUnit.MILLISECONDS);
    }

    private void sendMatch(long to, long other) {
        JSONObject content = new JSONObject();
        content.put("matchUser", server.users.get(other).toJson());
        Im.get().send("admin", to, admin(2, content));
    }

    private void start(Session s) {
        synchronized (this) {
            if (s.ended) {
                return;
            }
        }
        JSONObject keys = new JSONObject();
        keys.put("channel", s.channel);
        keys.put("channelKey", s.channelKey);
        JSONObject content = new JSONObject();
        content.put("command", 4);
        content.put("sessionId", s.id);
        content.put("agoraKeys", keys);
        Im.get().send("admin", s.a, admin(3, content));
        Im.get().send("admin", s.b, admin(3, content));
        timer.schedule(() -> end(s), sessionMillis, TimeUnit.MILLISECONDS);
    }

    /** Ends the session once: both sides get Command_End. */
    private void end(Session s) {
        synchronized (this) {
            if (s.ended) {
                return;
            }
            s.ended = true;
        }
        JSONObject content = new JSONObject();
        content.put("command", 5);
        content.put("sessionId", s.id);
        Im.get().send("admin", s.a, admin(3, content));
        Im.get().send("admin", s.b, admin(3, content));
    }

    /** The live session the user takes part in, or null. */
    private Session sessionOf(long user) {
        for (Session s : sessions.values()) {
            if (!s.ended && (s.a == user || s.b == user)) {
                return s;
            }
        }
        return null;
    }

    /** video/commonData: leaves the queue (also when not queued). */
    private Object commonData(Req req) throws ApiError {
        User me = req.user();
        synchronized (this) {
            queue.remove(me.userId);
        }
        return "";
    }

    /** video/noticeList: the next tip of the list, as one string. */
    private Object noticeList(Req req) throws ApiError {
        req.user();
        synchronized (this) {
            String t = TIPS[tip++ % TIPS.length];
            return String.format(t, queue.size());
        }
    }

    /** video/closeSession: sessionId. Ends a session I take part in. */
    private Object closeSession(Req req) throws ApiError {
        User me = req.user();
        Session s;
        synchronized (this) {
            s = sessions.get(req.l("sessionId"));
        }
        if (s == null) {
            throw new ApiError(10009, "当前视频不存在");
        }
        if (s.a != me.userId && s.b != me.userId) {
            throw new ApiError(10011, "你没有权限进行此操作");
        }
        end(s);
        return "";
    }

    /**
     * A like: me follows target. Counted when the two are in a live session together; when both have
     * liked in it, each gets the temporary relation notice from the other. False when not in a session
     * with target; 10016 for a second like in the same session.
     */
    public boolean like(long me, long target) throws ApiError {
        Session s;
        synchronized (this) {
            s = sessionOf(me);
            if (s == null || s.partnerOf(me) != target) {
                return false;
            }
            if (!s.likes.add(me)) {
                throw new ApiError(10016, "心动已经存在");
            }
            if (s.likes.size() < 2) {
                return true;
            }
        }
        long dead = System.currentTimeMillis() + TEMPORARY_MILLIS;
        Chat.get().relate(me, target, Chat.TEMPORARY, dead);
        Chat.get().relate(target, me, Chat.TEMPORARY, dead);
        return true;
    }

    private static String admin(int msgType, JSONObject content) {
        JSONObject o = new JSONObject();
        o.put("msgType", msgType);
        o.put("content", content);
        return o.toJSONString();
    }
}

/*
 * Part of the replacement backend (see StubServer): relations between two users and private text
 * messages. A relation is {relType: 1 temporary / 2 forever, deadTime: ms}; chat needs a live one.
 * Messages and relation notices travel over the IM part (Im) as the C2C ChatDo JSON the app parses:
 * {msgType:1, content:{chatType, from, to, content, relInfo, relMsgType}}, sent from String.valueOf(senderId).
 * Other modules create relations with Chat.get().relate(...).
 * Card notices (sent by the cards/capture code with Im.get().send("admin02", userId, json)) are
 * {msgType:5, content:CardMessageModel{type: 1 text / 2 reply / 3 relay / 4 examine, user, content, card, state: 1 pass}}.
 */
package com.belnorex.stub;

import com.alibaba.fastjson.JSONObject;
import com.belnorex.stub.StubServer.ApiError;
import com.belnorex.stub.StubServer.Req;
import com.belnorex.stub.StubServer.User;

import java.util.HashMap;
import java.util.Map;

public class Chat {

    public static final int TEMPORARY = 1;
    public static final int FOREVER = 2;

    /** One relation between two users. */
    public static class Relation {
        public int relType;
        public long deadTime;

        JSONObject toJson() {
            JSONObject o = new JSONObject();
            o.put("relType", relType);
            o.put("deadTime", deadTime);
            return o;
        }

        boolean live() {
            return deadTime > System.currentTimeMillis();
        }
    }

    private static Chat instance;

    private final StubServer server;
    /** By the pair's key (smaller id first). */
    private final Map<String, Relation> relations = new HashMap<>();

    Chat(StubServer server) {
        this.server = server;
    }

    static void register(StubServer s) {
        Chat c = new Chat(s);
        instance = c;
        s.route("message/send", c::send);
        s.route("relation/removeFollower", c::removeFollower);
    }

    public static Chat get() {
        return instance;
    }

    private static String key(long a, long b) {
        return Math.min(a, b) + "-" + Math.max(a, b);
    }

    /**
     * Creates (or replaces) the relation between from and to and sends the relation notice from "from"
     * to "to" (RELATION, relMsgType 1 temporary / 2 forever): the conversation appears on both sides and
     * "to" hears of it. deadTime in ms; a forever relation never ends (the app drops any conversation
     * whose deadTime has passed, whatever its type), so its deadTime is ignored.
     */
    public void relate(long from, long to, int relType, long deadTime) {
        Relation r = new Relation();
        r.relType = relType;
        r.deadTime = relType == FOREVER ? Long.MAX_VALUE : deadTime;
        synchronized (this) {
            relations.put(key(from, to), r);
        }
        JSONObject content = content(from, to, 3, r);
        content.put("relMsgType", relType == FOREVER ? 2 : 1);
        Im.get().send(String.valueOf(from), to, chat(content));
    }

    /** The relation between a and b, live or not; null when there is none. */
    public synchronized Relation relation(long a, long b) {
        return relations.get(key(a, b));
    }

    /** message/send: content, type (ChatType), to. Needs a live relation; the peer gets it over IM. */
    private Object send(Req req) throws ApiError {
        User me = req.user();
        long to = req.l("to");
        String text = req.need("content");
        Relation r = relation(me.userId, to);
        if (r == null || !r.live()) {
            throw new ApiError(10019, "你们还不是好友，不能联系");
        }
        JSONObject content = content(me.userId, to, req.i("type"), r);
        content.put("content", text);
        Im.get().send(String.valueOf(me.userId), to, chat(content));
        return "";
    }

    /** relation/removeFollower: to. Dissolves the relation; the peer gets the dissolve notice. */
    private Object removeFollower(Req req) throws ApiError {
        User me = req.user();
        long to = req.l("to");
        Relation r;
        synchronized (this) {
            r = relations.remove(key(me.userId, to));
        }
        if (r == null) {
            throw new ApiError(10017, "好友关系不存在");
        }
        Relation none = new Relation();
        JSONObject content = content(me.userId, to, 3, none);
        content.put("relMsgType", 3);
        Im.get().send(String.valueOf(me.userId), to, chat(content));
        return "";
    }

    /** The ContentBean of a C2C message from one user to another. */
    private JSONObject content(long from, long to, int chatType, Relation r) {
        JSONObject o = new JSONObject();
        o.put("chatType", chatType);
        o.put("from", userJson(from));
        o.put("to", userJson(to));
        o.put("relInfo", r.toJson());
        return o;
    }

    private JSONObject userJson(long id) {
        User u = server.users.get(id);
        if (u == null) {
            JSONObject o = new JSONObject();
            o.put("userId", id);
            return o;
        }
        return u.toJson();
    }

    private static String chat(JSONObject content) {
        JSONObject o = new JSONObject();
        o.put("msgType", 1);
        o.put("content", content);
        return o.toJSONString();
    }
}

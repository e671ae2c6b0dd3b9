/*
 * The IM part of the replacement backend (the Tencent IM service isn't served): keeps each user's C2C
 * conversations and messages, hands a user's new messages to the stand-in client in stubs/sdk
 * (com.tencent.TIMManager) that polls here, keeps read marks and deletes conversations.
 * IM identifiers are String.valueOf(userId); the system senders are "admin" and "admin02".
 * A message carries custom elements only (the app sends and reads nothing else): each element is its
 * data, the ChatDo JSON the app's IMMessageDispatcher and adapters parse.
 * Other modules send with Im.get().send(from, toUserId, customJson).
 */
package com.belnorex.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belnorex.stub.StubServer.ApiError;
import com.belnorex.stub.StubServer.Req;
import com.belnorex.stub.StubServer.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Im {

    /** One message, shared by the sender's and the receiver's box. */
    static class Msg {
        long seq;
        String from;
        String to;
        long time;
        List<String> elems = new ArrayList<>();

        JSONObject toJson() {
            JSONObject o = new JSONObject();
            o.put("seq", seq);
            o.put("from", from);
            o.put("to", to);
            o.put("time", time);
            o.put("elems", elems);
            return o;
        }

        String peerOf(String me) {
            return from.equals(me) ? to : from;
        }
    }

    /** One identifier's messages (all conversations, by seq), read marks per peer, and what its client has taken. */
    static class Box {
        final List<Msg> msgs = new ArrayList<>();
        final Map<String, Long> read = new HashMap<>();
        long delivered;
    }

    private static Im instance;

    private final StubServer server;
    private final Map<String, Box> boxes = new HashMap<>();
    private long seq;

    Im(StubServer server) {
        this.server = server;
    }

    public static void register(StubServer s) {
        if (instance != null) {
            instance.reset();
        }
        Im im = new Im(s);
        instance = im;
        s.route("im/login", im::login);
        s.route("im/poll", im::poll);
        s.route("im/read", im::read);
        s.route("im/delete", im::delete);
    }

    public static Im get() {
        return instance;
    }

    /** Sends one custom element (data = customJson) from "admin", "admin02" or a user id to a user. */
    public void send(String from, long toUserId, String customJson) {
        Msg m = new Msg();
        m.from = from;
        m.to = String.valueOf(toUserId);
        m.time = System.currentTimeMillis() / 1000;
        m.elems.add(customJson);
        synchronized (this) {
            m.seq = ++seq;
            box(m.to).msgs.add(m);
            box(m.from).msgs.add(m);
            notifyAll();
        }
    }

    private Box box(String id) {
        return boxes.computeIfAbsent(id, k -> new Box());
    }

    /** IM login: userId + token as everywhere; returns what the client already had (the rest comes by poll). */
    private Object login(Req req) throws ApiError {
        String me = String.valueOf(req.user().userId);
        synchronized (this) {
            Box box = box(me);
            JSONArray msgs = new JSONArray();
            for (Msg m : box.msgs) {
                if (m.seq <= box.delivered) {
                    msgs.add(m.toJson());
                }
            }
            JSONObject o = new JSONObject();
            o.put("since", box.delivered);
            o.put("read", new JSONObject(new HashMap<>(box.read)));
            o.put("msgs", msgs);
            return o;
        }
    }

    /** The messages after since; waits up to 5 s for one. A token replaced by a newer login is 6208 (kicked off). */
    private Object poll(Req req) throws Exception {
        User u = server.users.get(req.l("userId"));
        if (u != null && u.token != null && !u.token.equals(req.p("token"))) {
            throw new ApiError(6208, "您的帐号已在其他设备登录");
        }
        String me = String.valueOf(req.user().userId);
        long since = req.l("since");
        long end = System.currentTimeMillis() + 5000;
        synchronized (this) {
            Box box = box(me);
            box.delivered = Math.max(box.delivered, since);
            JSONArray out = new JSONArray();
            while (true) {
                for (Msg m : box.msgs) {
                    if (m.seq > since) {
                        out.add(m.toJson());
                    }
                }
                long left = end - System.currentTimeMillis();
                if (!out.isEmpty() || left <= 0 || boxes.get(me) != box) {
                    return out;
                }
                wait(left);
            }
        }
    }

    /** Marks the conversation with peer read up to seq. */
    private Object read(Req req) throws ApiError {
        String me = String.valueOf(req.user().userId);
        synchronized (this) {
            box(me).read.merge(req.need("peer"), req.l("seq"), Math::max);
        }
        return "";
    }

    /** Deletes my conversation with peer (the peer keeps theirs). */
    private Object delete(Req req) throws ApiError {
        String me = String.valueOf(req.user().userId);
        String peer = req.need("peer");
        synchronized (this) {
            Box box = box(me);
            box.msgs.removeIf(m -> m.peerOf(me).equals(peer));
            box.read.remove(peer);
        }
        return "";
    }

    private synchronized void reset() {
        boxes.clear();
        notifyAll();
    }
}

/*
 * Part of the replacement backend (see StubServer): cards ("转转"). Cards are created by a multipart
 * upload (the capture issue's UploadFileUtil posts to it; tests post to it too), their media are kept
 * here and served back at absolute URLs under card/file/. The Near feed pages by forwardTime (cursor),
 * the Following feed by page over the users in User.follows; both leave out shielded authors and the
 * cards the viewer has played (card/remove). A forward counts up and moves the card back to the top
 * of Near, and the owner gets a card notice from "admin02"; so does the owner of a card replied to
 * (an upload with replayCardId: the reply keeps that id).
 */
package com.belnorex.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belnorex.stub.StubServer.ApiError;
import com.belnorex.stub.StubServer.Req;
import com.belnorex.stub.StubServer.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class Cards {

    static final int IMAGE = 1;
    static final int PASS = 1;
    static final int MSG_CARD = 5;
    static final int NOTICE_REPLY = 2;
    static final int NOTICE_RELAY = 3;

    public static class Card {
        public long id;
        public long owner;
        public int cardType;
        public int cardState = PASS;
        /** ContentModel JSON: imageUrl, videoUrl, x, y (image size). */
        public JSONObject content = new JSONObject();
        public JSONArray attachs = new JSONArray();
        public long createTime;
        public long forwardTime;
        public int relays;
        public int seconds;
        public long replayCardId;

        public JSONObject toJson() {
            JSONObject o = new JSONObject();
            o.put("id", id);
            o.put("cardType", cardType);
            o.put("cardState", cardState);
            o.put("content", content.toJSONString());
            o.put("attachs", attachs);
            o.put("createTime", createTime);
            o.put("forwardTime", forwardTime);
            o.put("relays", relays);
            return o;
        }
    }

    private static Cards current;

    final StubServer server;
    public final Map<Long, Card> cards = new ConcurrentHashMap<>();
    /** viewer -> authors whose cards the viewer no longer sees */
    final Map<Long, Set<Long>> shields = new ConcurrentHashMap<>();
    /** viewer -> cards the viewer has played (removed from the viewer's feeds) */
    final Map<Long, Set<Long>> removed = new ConcurrentHashMap<>();
    /** (forwarder, card) pairs */
    final List<long[]> forwards = new ArrayList<>();
    private long lastForwardTime;

    private Cards(StubServer server) {
        this.server = server;
    }

    /** The store of the running server (for the other areas: profiles list a user's cards). */
    public static Cards get() {
        return current;
    }

    static void register(StubServer s) {
        Cards c = new Cards(s);
        current = c;
        s.route("card/upload", c::upload);
        s.route("card/forwardList", c::forwardList);
        s.route("card/pageList", c::pageList);
        s.route("card/action", c::forward);
        s.route("card/remove", c::remove);
        s.route("relation/targetAction", c::shield);
    }

    /** forwardTime strictly grows, so the Near cursor never skips a card. */
    synchronized long nextForwardTime() {
        lastForwardTime = Math.max(System.currentTimeMillis(), lastForwardTime + 1);
        return lastForwardTime;
    }

    Object upload(Req req) throws ApiError {
        User me = req.user();
        int cardType = Integer.parseInt(req.need("cardType"));
        Card card = new Card();
        card.id = server.ids.incrementAndGet();
        card.owner = me.userId;
        card.cardType = cardType;
        card.seconds = req.i("seconds");
        card.replayCardId = req.l("replayCardId");
        // a reply (replayCardId > 0) is tied to a card that exists
        Card replied = card.replayCardId > 0 ? cards.get(card.replayCardId) : null;
        if (card.replayCardId > 0 && replied == null) {
            throw new ApiError(10002, "参数不能为空");
        }
        card.content.put("x", req.i("imgWidth"));
        card.content.put("y", req.i("imgHeight"));
        if (req.files.containsKey("img")) {
            card.content.put("imageUrl", serve(card.id, "img", req.p("img"), req.files.get("img")));
        }
        if (req.files.containsKey("video")) {
            card.content.put("videoUrl", serve(card.id, "video", req.p("video"), req.files.get("video")));
        }
        if (!card.content.containsKey(cardType == IMAGE ? "imageUrl" : "videoUrl")) {
            throw new ApiError(10002, "参数不能为空");
        }
        String text = req.p("content");
        if (text != null && !text.trim().isEmpty()) {
            JSONObject attach = new JSONObject();
            attach.put("type", 1);
            attach.put("content", text);
            attach.put("y", req.p("yRate") == null ? 0.5 : Double.parseDouble(req.p("yRate")));
            card.attachs.add(attach);
        }
        card.createTime = System.currentTimeMillis();
        card.forwardTime = nextForwardTime();
        cards.put(card.id, card);
        if (replied != null && replied.owner != me.userId) {
            notice(replied.owner, me, NOTICE_REPLY, card);
        }
        return card.toJson();
    }

    /** Stores an uploaded file and serves it at an absolute URL whose last segment is unique. */
    private String serve(long cardId, String part, String fileName, byte[] body) {
        String ext = fileName != null && fileName.lastIndexOf('.') >= 0 ? fileName.substring(fileName.lastIndexOf('.')) : "";
        String name = "card" + cardId + "_" + part + ext;
        String type = part.equals("img") ? "image/jpeg" : "video/mp4";
        server.route("card/file/" + name, r -> new StubServer.Raw(type, body));
        return StubServer.BASE + "card/file/" + name;
    }

    /** Cards the viewer may see in a feed, newest forward first. */
    private List<Card> visible(User me) {
        Set<Long> shielded = shields.getOrDefault(me.userId, Set.of());
        Set<Long> gone = removed.getOrDefault(me.userId, Set.of());
        return cards.values().stream()
                .filter(c -> c.cardState == PASS && !shielded.contains(c.owner) && !gone.contains(c.id))
                .sorted(Comparator.comparingLong((Card c) -> c.forwardTime).reversed())
                .collect(Collectors.toList());
    }

    /** The page's feed items; none gives a null data, which the feeds take as "nothing (more)". */
    private JSONArray items(User me, List<Card> list) {
        if (list.isEmpty()) {
            return null;
        }
        JSONArray out = new JSONArray();
        for (Card c : list) {
            User owner = server.users.get(c.owner);
            JSONObject card = c.toJson();
            card.put("distance", distance(me, owner));
            JSONObject item = new JSONObject();
            item.put("cardInfo", card);
            item.put("userInfo", owner == null ? null : owner.toJson());
            out.add(item);
        }
        return out;
    }

    /** Metres between the two users' last locations, 0 when either is unknown. */
    static double distance(User a, User b) {
        if (b == null || (a.lat == 0 && a.lon == 0) || (b.lat == 0 && b.lon == 0)) {
            return 0;
        }
        double dLat = Math.toRadians(b.lat - a.lat);
        double dLon = Math.toRadians(b.lon - a.lon);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    Object forwardList(Req req) throws ApiError {
        User me = req.user();
        long cursor = Long.parseLong(req.need("forwardTime"));
        int size = req.i("size") > 0 ? req.i("size") : 20;
        return items(me, visible(me).stream().filter(c -> c.forwardTime < cursor).limit(size).collect(Collectors.toList()));
    }

    Object pageList(Req req) throws ApiError {
        User me = req.user();
        int page = Math.max(1, req.i("page"));
        int size = req.i("size") > 0 ? req.i("size") : 20;
        return items(me, visible(me).stream().filter(c -> me.follows.contains(c.owner))
                .skip((long) (page - 1) * size).limit(size).collect(Collectors.toList()));
    }

    private Card card(Req req) throws ApiError {
        Card c = cards.get(req.l("cardId"));
        if (c == null) {
            throw new ApiError(10002, "参数不能为空");
        }
        return c;
    }

    Object forward(Req req) throws ApiError {
        User me = req.user();
        Card c = card(req);
        synchronized (forwards) {
            forwards.add(new long[]{me.userId, c.id});
        }
        c.relays++;
        c.forwardTime = nextForwardTime();
        if (c.owner != me.userId) {
            notice(c.owner, me, NOTICE_RELAY, c);
        }
        return null;
    }

    /** A card notice from "admin02" (read by the card-notice list): who did what to which card. */
    public void notice(long toUserId, User from, int type, Card c) {
        JSONObject model = new JSONObject();
        model.put("user", from.toJson());
        model.put("type", type);
        model.put("card", c.toJson());
        model.put("state", c.cardState);
        JSONObject chat = new JSONObject();
        chat.put("msgType", MSG_CARD);
        chat.put("content", model);
        Im.get().send("admin02", toUserId, chat.toJSONString());
    }

    Object remove(Req req) throws ApiError {
        User me = req.user();
        Card c = card(req);
        removed.computeIfAbsent(me.userId, k -> ConcurrentHashMap.newKeySet()).add(c.id);
        return null;
    }

    Object shield(Req req) throws ApiError {
        User me = req.user();
        long target = req.l("targetId");
        if (!server.users.containsKey(target)) {
            throw new ApiError(10007, "用户不存在");
        }
        shields.computeIfAbsent(me.userId, k -> ConcurrentHashMap.newKeySet()).add(target);
        return null;
    }
}

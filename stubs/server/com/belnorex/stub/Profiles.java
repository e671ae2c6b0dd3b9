/*
 * Part of the replacement backend (see StubServer): profiles — a user's info with the caller's follow
 * state towards them (1 can follow, 2 following: can unfollow, 3 none: oneself), follow / unfollow
 * (the edges live in User.follows, which the Following feed reads), a user's cards by page (all
 * review states for oneself, passed ones only for others; newest first), batch delete of one's own
 * cards, and the nickname update.
 */
package com.belnorex.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belnorex.stub.StubServer.ApiError;
import com.belnorex.stub.StubServer.Req;
import com.belnorex.stub.StubServer.User;

import java.nio.charset.Charset;
import java.util.Comparator;

public class Profiles {

    static final int CAN_FOLLOW = 1, FOLLOWING = 2, NONE = 3;

    private final StubServer server;

    private Profiles(StubServer server) {
        this.server = server;
    }

    static void register(StubServer s) {
        Profiles p = new Profiles(s);
        s.route("user/info", p::info);
        s.route("user/updateNick", p::updateNick);
        s.route("relation/follow", p::follow);
        s.route("relation/unfollow", p::unfollow);
        s.route("card/personList", p::personList);
        s.route("card/batch", p::batch);
    }

    private User target(Req req, String key) throws ApiError {
        User u = server.users.get(req.l(key));
        if (u == null) {
            throw new ApiError(10007, "用户不存在");
        }
        return u;
    }

    Object info(Req req) throws ApiError {
        User me = req.user();
        User target = target(req, "targetId");
        JSONObject o = new JSONObject();
        o.put("userInfo", target.toJson());
        o.put("followState", target == me ? NONE : me.follows.contains(target.userId) ? FOLLOWING : CAN_FOLLOW);
        return o;
    }

    Object updateNick(Req req) throws ApiError {
        User me = req.user();
        String nick = req.need("nick");
        int nickBytes = nick.getBytes(Charset.forName("GBK")).length;
        if (nickBytes < 4 || nickBytes > 12) {
            throw new ApiError(10003, "昵称长度要在4到12个字符之间");
        }
        me.nick = nick;
        return null;
    }

    /** follower = the user to follow. */
    Object follow(Req req) throws ApiError {
        User me = req.user();
        User target = target(req, "follower");
        // a like in a random video is a follow too; a first like in a session is no repeat
        boolean liked = Video.get().like(me.userId, target.userId);
        if (!me.follows.add(target.userId) && !liked) {
            throw new ApiError(10016, "心动已经存在");
        }
        return null;
    }

    Object unfollow(Req req) throws ApiError {
        User me = req.user();
        User target = target(req, "follower");
        me.follows.remove(target.userId);
        return null;
    }

    Object personList(Req req) throws ApiError {
        User me = req.user();
        User target = target(req, "targetId");
        int page = Math.max(1, req.i("page"));
        int size = req.i("size") > 0 ? req.i("size") : 20;
        JSONArray out = new JSONArray();
        Cards.get().cards.values().stream()
                .filter(c -> c.owner == target.userId && (target == me || c.cardState == Cards.PASS))
                .sorted(Comparator.comparingLong((Cards.Card c) -> c.createTime).reversed().thenComparing(c -> -c.id))
                .skip((long) (page - 1) * size).limit(size)
                .forEach(c -> out.add(c.toJson()));
        return out;
    }

    /** cardIds = a JSON array of ids; only the caller's own cards go. */
    Object batch(Req req) throws ApiError {
        User me = req.user();
        for (Object id : JSON.parseArray(req.need("cardIds"))) {
            Cards.Card c = Cards.get().cards.get(((Number) id).longValue());
            if (c != null && c.owner == me.userId) {
                Cards.get().cards.remove(c.id);
            }
        }
        return null;
    }
}

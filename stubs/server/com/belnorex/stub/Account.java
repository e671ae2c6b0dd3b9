/*
 * Part of the replacement backend (see StubServer): app config and the users' sessions.
 */
package com.belnorex.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class Account {

    static final String[] REPORT_TYPES = {"色情低俗", "骚扰谩骂", "广告欺诈", "其他"};

    static void register(StubServer s) {
        s.route("app/config", req -> {
            JSONObject config = new JSONObject();
            config.put("agoraAppId", "stub-agora-app");
            JSONArray types = new JSONArray();
            for (int i = 0; i < REPORT_TYPES.length; i++) {
                JSONObject type = new JSONObject();
                type.put("id", i + 1);
                type.put("name", REPORT_TYPES[i]);
                types.add(type);
            }
            config.put("reportTypes", types);
            return config;
        });
        // auto-login: the stored user's id and token
        s.route("user/loginUser", req -> req.user().toOwnJson());
    }
}

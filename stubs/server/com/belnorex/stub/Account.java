/*
 * Part of the replacement backend (see StubServer): app config, sign-up and login, and the users'
 * sessions. No SMS can be sent from here: a verification code is kept per phone (readable with
 * Account.get().code(phone)) and printed to stdout as "SMS code for <phone>: <code>".
 */
package com.belnorex.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belnorex.stub.StubServer.ApiError;
import com.belnorex.stub.StubServer.Req;
import com.belnorex.stub.StubServer.User;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class Account {

    static final String[] REPORT_TYPES = {"色情低俗", "骚扰谩骂", "广告欺诈", "其他"};

    /** LoginType: 1 qq, 2 wechat, 3 phone. */
    static final int QQ = 1, WECHAT = 2, PHONE = 3;

    private static Account instance;

    private final StubServer server;
    /** phone -> the last code sent to it (register, reset or local validation); used up when checked. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Random random = new Random();

    Account(StubServer server) {
        this.server = server;
    }

    static void register(StubServer s) {
        Account a = new Account(s);
        instance = a;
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
        s.route("code/register", req -> a.sendCode(req, false));
        s.route("code/reset", req -> a.sendCode(req, true));
        s.route("code/localValidate", a::localValidate);
        s.route("user/register", a::register);
        s.route("user/login", a::login);
        s.route("user/resetPassword", a::resetPassword);
    }

    public static Account get() {
        return instance;
    }

    /** The code last sent to this phone and not yet used, or null. */
    public String code(String phone) {
        return codes.get(phone);
    }

    /** Register code (phone must be new) or reset code (phone must be known); the code goes out of band. */
    private Object sendCode(Req req, boolean reset) throws Exception {
        String phone = signedPhone(req);
        if (reset && find(PHONE, phone) == null) {
            throw new ApiError(10006, "账户不存在");
        }
        if (!reset && find(PHONE, phone) != null) {
            throw new ApiError(10005, "账户已经存在");
        }
        String code = newCode(phone);
        System.out.println("SMS code for " + phone + ": " + code);
        return "";
    }

    /** This phone's own number, validated on the device: the code comes back in data. */
    private Object localValidate(Req req) throws Exception {
        String phone = signedPhone(req);
        if (find(PHONE, phone) != null) {
            throw new ApiError(10005, "账户已经存在");
        }
        return newCode(phone);
    }

    /** The phone of a code request whose sign is MD5(phone + randomString + time), upper case. */
    private String signedPhone(Req req) throws Exception {
        String phone = req.need("phone");
        String sign = md5(phone + req.need("randomString") + req.need("time")).toUpperCase();
        if (!sign.equals(req.p("sign"))) {
            throw new ApiError(10018, "登录参数异常");
        }
        return phone;
    }

    private String newCode(String phone) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone, code);
        return code;
    }

    private void checkCode(String phone, String code) throws ApiError {
        if (code == null || !code.equals(codes.get(phone))) {
            throw new ApiError(10018, "登录参数异常");
        }
        codes.remove(phone);
    }

    private Object register(Req req) throws Exception {
        int type = req.i("type");
        String account = req.need("accountValue");
        if (find(type, account) != null) {
            throw new ApiError(10005, "账户已经存在");
        }
        String nick = req.need("nick");
        int nickBytes = nick.getBytes(Charset.forName("GBK")).length;
        if (nickBytes < 4 || nickBytes > 12) {
            throw new ApiError(10003, "昵称长度要在4到12个字符之间");
        }
        long birth = req.l("birth");
        int age = Period.between(Instant.ofEpochMilli(birth).atZone(ZoneId.systemDefault()).toLocalDate(), LocalDate.now()).getYears();
        if (age < 10 || age > 60) {
            throw new ApiError(10004, "年龄要在10到60岁之间");
        }
        String passwd = null;
        if (type == PHONE) {
            passwd = req.need("passwd");
            // a local validation's code comes with nativeValid=true, an SMS code with false: both were kept for this phone
            checkCode(account, req.p("code"));
        } else if (type != QQ && type != WECHAT) {
            throw new ApiError(10018, "登录参数异常");
        }
        User u = server.newUser();
        if (type == PHONE) {
            u.phone = account;
            u.passwd = passwd;
        } else if (type == QQ) {
            u.qq = account;
        } else {
            u.wechat = account;
        }
        u.nick = nick;
        u.genderValue = req.i("genderValue");
        u.birth = birth;
        if (req.p("lon") != null && req.p("lat") != null) {
            u.lon = Double.parseDouble(req.p("lon"));
            u.lat = Double.parseDouble(req.p("lat"));
        }
        return u.toOwnJson();
    }

    private Object login(Req req) throws Exception {
        int type = req.i("type");
        User u = find(type, req.need("accountValue"));
        if (u == null) {
            throw new ApiError(10006, "账户不存在");
        }
        if (type == PHONE && !u.passwd.equals(req.p("passwd"))) {
            throw new ApiError(10018, "登录参数异常");
        }
        // a new session: the old token (and the IM login made with it) no longer counts
        u.token = Long.toHexString(random.nextLong()) + u.userId;
        return u.toOwnJson();
    }

    private Object resetPassword(Req req) throws Exception {
        String phone = req.need("phone");
        User u = find(PHONE, phone);
        if (u == null) {
            throw new ApiError(10006, "账户不存在");
        }
        String passwd = req.need("passwd");
        checkCode(phone, req.p("code"));
        u.passwd = passwd;
        return "";
    }

    private User find(int type, String account) {
        for (User u : server.users.values()) {
            String value = type == PHONE ? u.phone : type == QQ ? u.qq : type == WECHAT ? u.wechat : null;
            if (account.equals(value)) {
                return u;
            }
        }
        return null;
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}

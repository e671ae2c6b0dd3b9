/*
 * Stand-in for the Tencent IM SDK (not served): a small client of stubs/server's IM part (com.belnorex.stub.Im).
 * Only the members the app calls.
 * Talks plain HTTP to the server at the app's meta-data "URL": login (userId + token) loads the user's
 * conversations, then a background thread polls im/poll for new messages and hands them to the message
 * listeners on the main thread. Conversations and their messages are kept in memory here; read marks and
 * deleted conversations are reported to the server.
 */
package com.tencent;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TIMManager {

    /** A reply with status 0: the server's error code and message. */
    static class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One login; it ends with logout, a newer login or the server refusing the token. */
    static class Session {
        final String id;
        final String sig;
        long since;

        Session(String id, String sig) {
            this.id = id;
            this.sig = sig;
        }
    }

    private static TIMManager instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService requests = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "TIM");
        t.setDaemon(true);
        return t;
    });
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();
    private TIMConnListener connListener;
    private TIMUserStatusListener userStatusListener;
    private TIMRefreshListener refreshListener;
    private String baseUrl;
    private volatile Session session;
    private String loginUser = "";
    private final Map<String, TIMConversation> conversations = new HashMap<>();
    /** Peers of the conversations that have messages, latest first. */
    final List<String> order = new ArrayList<>();

    public static synchronized TIMManager getInstance() {
        if (instance == null) {
            instance = new TIMManager();
        }
        return instance;
    }

    /** Takes the server address from the app's meta-data "URL". */
    public void init(Context context) {
        try {
            baseUrl = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("URL");
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Nothing is reported anywhere by this client. */
    public void disableAutoReport() {
    }

    /** The server keeps the conversations, and login loads them whatever this says. */
    public void disableRecentContact() {
    }

    /** There are no groups here. */
    public void enableGroupInfoStorage(boolean enable) {
    }

    /** No offline push here: the listener is never called. */
    public void setOfflinePushListener(TIMOfflinePushListener listener) {
    }

    public void setConnectionListener(TIMConnListener listener) {
        connListener = listener;
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
    }

    public void setRefreshListener(TIMRefreshListener listener) {
        refreshListener = listener;
    }

    public synchronized void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    /** Logs in with the user's id and session token; callback and listeners run on the main thread. */
    public void login(int sdkAppId, TIMUser user, String userSig, final TIMCallBack callback) {
        // sdkAppId is never read here, while the Tencent SDK uses it to tell which app's accounts
        // the login belongs to.
        final Session s = new Session(user.identifier, userSig);
        requests.execute(() -> {
            try {
                final JSONObject data = (JSONObject) call("im/login", auth(s));
                main.post(() -> {
                    start(s, data);
                    callback.onSuccess();
                    if (connListener != null) {
                        connListener.onConnected();
                    }
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                });
            } catch (Failure e) {
                main.post(() -> callback.onError(e.code, e.getMessage()));
            } catch (IOException e) {
                main.post(() -> callback.onError(-1, e.toString()));
            }
        });
    }

    private void start(Session s, JSONObject data) {
        JSONObject read = data.optJSONObject("read");
        JSONArray msgs = data.optJSONArray("msgs");
        synchronized (this) {
            clear();
            session = s;
            loginUser = s.id;
            s.since = data.optLong("since");
            for (int i = 0; i < msgs.length(); i++) {
                TIMMessage m = parse(msgs.optJSONObject(i));
                String peer = peerOf(msgs.optJSONObject(i));
                m.read = m.read || m.seq <= read.optLong(peer);
                add(peer, m);
            }
        }
        Thread t = new Thread(() -> poll(s), "TIM-poll");
        t.setDaemon(true);
        t.start();
    }

    public void logout(final TIMCallBack callback) {
        synchronized (this) {
            clear();
        }
        main.post(callback::onSuccess);
    }

    private void clear() {
        session = null;
        loginUser = "";
        conversations.clear();
        order.clear();
    }

    /** The identifier, "" when nobody is logged in. */
    public synchronized String getLoginUser() {
        return loginUser;
    }

    public synchronized long getConversationCount() {
        return order.size();
    }

    public synchronized TIMConversation getConversationByIndex(long index) {
        return conversations.get(order.get((int) index));
    }

    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        // The type is ignored, so a peer has one conversation, always treated as C2C, whereas the
        // Tencent SDK keeps C2C and group conversations with the same peer apart.
        TIMConversation c = conversations.get(peer);
        if (c == null) {
            c = new TIMConversation(this, peer);
            conversations.put(peer, c);
        }
        return c;
    }

    /** Drops the conversation here and on the server; a later message starts it again. */
    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        synchronized (this) {
            getConversation(type, peer).msgs.clear();
            order.remove(peer);
        }
        report("im/delete", "peer=" + peer);
        return true;
    }

    /** Appends a message to the conversation with peer, which becomes the latest one. */
    synchronized void add(String peer, TIMMessage m) {
        TIMConversation c = getConversation(TIMConversationType.C2C, peer);
        c.msgs.add(m);
        m.conversation = c;
        order.remove(peer);
        order.add(0, peer);
    }

    /** Tells the server something (read mark, deletion) in the background; no answer is needed. */
    void report(final String path, final String params) {
        final Session s = session;
        if (s == null) {
            return;
        }
        requests.execute(() -> {
            try {
                call(path, auth(s) + "&" + params);
            } catch (Exception e) {
                // the next login loads the server's state again
            }
        });
    }

    /** Fetches new messages until the session ends; each batch goes to the listeners on the main thread. */
    private void poll(final Session s) {
        boolean connected = true;
        while (session == s) {
            try {
                JSONArray a = (JSONArray) call("im/poll", auth(s) + "&since=" + s.since);
                if (!connected) {
                    connected = true;
                    main.post(() -> {
                        if (session == s && connListener != null) {
                            connListener.onConnected();
                        }
                    });
                }
                if (a.length() > 0) {
                    final List<JSONObject> batch = new ArrayList<>();
                    for (int i = 0; i < a.length(); i++) {
                        batch.add(a.optJSONObject(i));
                    }
                    s.since = batch.get(batch.size() - 1).optLong("seq");
                    main.post(() -> deliver(s, batch));
                }
            } catch (final Failure e) {
                main.post(() -> {
                    if (session != s) {
                        return;
                    }
                    synchronized (this) {
                        clear();
                    }
                    if (userStatusListener != null) {
                        if (e.code == 6208) {
                            userStatusListener.onForceOffline();
                        } else {
                            userStatusListener.onUserSigExpired();
                        }
                    }
                });
                return;
            } catch (final IOException e) {
                if (connected) {
                    connected = false;
                    main.post(() -> {
                        if (session == s && connListener != null) {
                            connListener.onDisconnected(-1, e.toString());
                        }
                    });
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }

    private void deliver(Session s, List<JSONObject> batch) {
        List<TIMMessage> list = new ArrayList<>();
        List<TIMMessageListener> listeners;
        synchronized (this) {
            if (session != s) {
                return;
            }
            for (JSONObject o : batch) {
                TIMMessage m = parse(o);
                add(peerOf(o), m);
                list.add(m);
            }
            listeners = new ArrayList<>(messageListeners);
        }
        for (TIMMessageListener l : listeners) {
            if (l.onNewMessages(new ArrayList<>(list))) {
                break;
            }
        }
    }

    private TIMMessage parse(JSONObject o) {
        TIMMessage m = new TIMMessage();
        m.seq = o.optLong("seq");
        m.sender = o.optString("from");
        m.time = o.optLong("time");
        m.read = m.isSelf();
        JSONArray elems = o.optJSONArray("elems");
        for (int i = 0; i < elems.length(); i++) {
            TIMCustomElem e = new TIMCustomElem();
            e.setData(elems.optString(i).getBytes(StandardCharsets.UTF_8));
            m.addElement(e);
        }
        return m;
    }

    private String peerOf(JSONObject o) {
        String from = o.optString("from");
        return from.equals(loginUser) ? o.optString("to") : from;
    }

    private static String auth(Session s) throws IOException {
        return "userId=" + URLEncoder.encode(s.id, "UTF-8") + "&token=" + URLEncoder.encode(s.sig, "UTF-8");
    }

    /** POSTs a form to the server and returns the reply's data, or throws its error. */
    private Object call(String path, String form) throws IOException, Failure {
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(30000);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        try {
            JSONObject reply = new JSONObject(body.toString("UTF-8"));
            if (reply.optInt("status") != 1) {
                JSONObject error = reply.getJSONObject("error");
                throw new Failure(error.optInt("code"), error.optString("message"));
            }
            return reply.opt("data");
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}

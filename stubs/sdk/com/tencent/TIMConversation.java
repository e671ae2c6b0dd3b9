/*
 * Stand-in for the Tencent IM SDK (not served): a small client of stubs/server's IM part (com.belnorex.stub.Im).
 * Only the members the app calls.
 * A C2C conversation with one peer: the messages this client has of it (oldest first), read marks,
 * unread count. Pages come newest first, like the real SDK.
 */
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {

    private final TIMManager manager;
    private final String peer;
    final List<TIMMessage> msgs = new ArrayList<>();

    TIMConversation(TIMManager manager, String peer) {
        this.manager = manager;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return TIMConversationType.C2C;
    }

    public String getPeer() {
        return peer;
    }

    public List<TIMMessage> getLastMsgs(long count) {
        return page((int) count, null);
    }

    /** count messages before lastMsg (or the newest ones when it is null), newest first; the callback comes later, as in the real SDK. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callback) {
        final List<TIMMessage> list = page(count, lastMsg);
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(list));
    }

    /** The same as getMessage: the login has already loaded what the server keeps. */
    public void getLocalMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callback) {
        callback.onSuccess(page(count, lastMsg));
    }

    private List<TIMMessage> page(int count, TIMMessage lastMsg) {
        List<TIMMessage> list = new ArrayList<>();
        synchronized (manager) {
            int end = lastMsg == null ? msgs.size() : msgs.indexOf(lastMsg);
            for (int i = end - 1; i >= 0 && list.size() < count; i--) {
                list.add(msgs.get(i));
            }
        }
        return list;
    }

    /** Stores a message in this client only (not sent), as sent by sender. */
    public TIMMessage saveMessage(TIMMessage msg, String sender, boolean isReaded) {
        msg.sender = sender;
        msg.read = isReaded;
        manager.add(peer, msg);
        return msg;
    }

    public void setReadMessage() {
        markRead(null);
    }

    /** Marks read up to and including msg. */
    public void setReadMessage(TIMMessage msg) {
        markRead(msg);
    }

    private void markRead(TIMMessage upTo) {
        long seq = 0;
        synchronized (manager) {
            int last = upTo == null ? msgs.size() - 1 : msgs.indexOf(upTo);
            for (int i = 0; i <= last; i++) {
                msgs.get(i).read = true;
                seq = Math.max(seq, msgs.get(i).seq);
            }
        }
        if (seq > 0) {
            manager.report("im/read", "peer=" + peer + "&seq=" + seq);
        }
    }

    public long getUnreadMessageNum() {
        long n = 0;
        synchronized (manager) {
            for (TIMMessage m : msgs) {
                if (!m.read && !m.isSelf()) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * Drafts are not kept in this stub: hasDraft is always false and getDraft is null, while the
     * Tencent IM SDK returns a draft stored with setDraft.
     */
    public boolean hasDraft() {
        return false;
    }

    public TIMMessageDraft getDraft() {
        return null;
    }

    boolean remove(TIMMessage msg) {
        synchronized (manager) {
            boolean removed = msgs.remove(msg);
            if (msgs.isEmpty()) {
                manager.order.remove(peer);
            }
            return removed;
        }
    }
}

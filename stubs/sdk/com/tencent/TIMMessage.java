/*
 * Stand-in for the Tencent IM SDK (not served): a small client of stubs/server's IM part (com.belnorex.stub.Im).
 * Only the members the app calls.
 * A message: its custom elements, sender, time (seconds), read flag and, once stored, its conversation.
 * seq is the server's number (0 for a message that only lives here).
 */
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {

    long seq;
    String sender;
    long time = System.currentTimeMillis() / 1000;
    boolean read;
    TIMConversation conversation;
    final List<TIMElem> elems = new ArrayList<>();

    /** 0 when added. */
    public int addElement(TIMElem elem) {
        elems.add(elem);
        return 0;
    }

    public long getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    /** The conversation it is stored in; null for a message that was only built. */
    public TIMConversation getConversation() {
        return conversation;
    }

    /** Sent by the logged-in user; a message built here and not yet stored counts as own. */
    public boolean isSelf() {
        return sender == null || sender.equals(TIMManager.getInstance().getLoginUser());
    }

    /** Seconds. */
    public long timestamp() {
        return time;
    }

    /** Seconds. */
    public void setTimestamp(long timestamp) {
        time = timestamp;
    }

    /** Removes it from its conversation in this client (the server keeps its copy). */
    public boolean DeleteFromStorage() {
        if (conversation == null) {
            return false;
        }
        return conversation.remove(this);
    }
}

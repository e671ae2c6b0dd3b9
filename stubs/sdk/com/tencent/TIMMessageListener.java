/*
 * Stand-in for the Tencent IM SDK (not served): a small client of stubs/server's IM part (com.belnorex.stub.Im).
 * Only the members the app calls.
 * Gets the new messages on the main thread; returning true stops the listeners after it.
 */
package com.tencent;

import java.util.List;

public interface TIMMessageListener {

    boolean onNewMessages(List<TIMMessage> messages);
}

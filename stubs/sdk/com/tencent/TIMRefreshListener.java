/*
 * Stand-in for the Tencent IM SDK (not served): a small client of stubs/server's IM part (com.belnorex.stub.Im).
 * Only the members the app calls.
 * onRefresh runs once the login has loaded the conversations; onRefreshConversation is never called here
 * (nothing else refreshes conversations in this client).
 */
package com.tencent;

import java.util.List;

public interface TIMRefreshListener {

    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}

/*
 * Stand-in for the Tencent IM SDK (not served): a small client of stubs/server's IM part (com.belnorex.stub.Im).
 * Only the members the app calls.
 * There is no offline push in this client: the listener is taken and never called.
 */
package com.tencent;

public interface TIMOfflinePushListener {

    void handleNotification(TIMOfflinePushNotification notification);
}

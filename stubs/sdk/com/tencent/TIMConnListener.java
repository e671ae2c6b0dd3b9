/*
 * Stand-in for the Tencent IM SDK (not served): a small client of stubs/server's IM part (com.belnorex.stub.Im).
 * Only the members the app calls.
 * onConnected after login and when polling reaches the server again, onDisconnected when it can't.
 */
package com.tencent;

public interface TIMConnListener {

    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}

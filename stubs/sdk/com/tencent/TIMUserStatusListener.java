/*
 * Stand-in for the Tencent IM SDK (not served): a small client of stubs/server's IM part (com.belnorex.stub.Im).
 * Only the members the app calls.
 * onForceOffline: the account logged in again elsewhere (the server has a newer token);
 * onUserSigExpired: the token is no longer valid at all.
 */
package com.tencent;

public interface TIMUserStatusListener {

    void onForceOffline();

    void onUserSigExpired();
}

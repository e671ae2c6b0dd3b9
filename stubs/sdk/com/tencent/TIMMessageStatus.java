/*
 * Stand-in for the Tencent IM SDK (not served): a small client of stubs/server's IM part (com.belnorex.stub.Im).
 * Only the members the app calls.
 * The app keeps these inside its own message JSON (ChatDo.status).
 */
package com.tencent;

public enum TIMMessageStatus {
    Sending,
    SendSucc,
    SendFail
}

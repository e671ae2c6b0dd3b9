/*
 * Stand-in for the Tencent IM SDK (not served): a small client of stubs/server's IM part (com.belnorex.stub.Im).
 * Only the members the app calls.
 * The app never sets a draft, so TIMConversation has none to give.
 */
package com.tencent;

public class TIMMessageDraft {
}

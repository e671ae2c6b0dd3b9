/*
 * Stand-in for the Tencent IM SDK (not served): a small client of stubs/server's IM part (com.belnorex.stub.Im).
 * Only the members the app calls.
 * Only one-to-one conversations exist here.
 */
package com.tencent;

/**
 * The Tencent IM SDK's enum also has Group and System.
 */
public enum TIMConversationType {
    C2C
}

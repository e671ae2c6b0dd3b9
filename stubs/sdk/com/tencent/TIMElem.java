/*
 * Stand-in for the Tencent IM SDK (not served): a small client of stubs/server's IM part (com.belnorex.stub.Im).
 * Only the members the app calls.
 */
package com.tencent;

public class TIMElem {

    TIMElemType type;

    public TIMElemType getType() {
        return type;
    }
}

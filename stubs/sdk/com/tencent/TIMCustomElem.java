/*
 * Stand-in for the Tencent IM SDK (not served): a small client of stubs/server's IM part (com.belnorex.stub.Im).
 * Only the members the app calls.
 * The data is what the server keeps as the element (the app's ChatDo JSON, UTF-8).
 */
package com.tencent;

public class TIMCustomElem extends TIMElem {

    private byte[] data;

    public TIMCustomElem() {
        type = TIMElemType.Custom;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}

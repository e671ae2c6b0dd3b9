/*
 * Stand-in for the Tencent IM SDK (not served): a small client of stubs/server's IM part (com.belnorex.stub.Im).
 * Only the members the app calls.
 * The identifier is String.valueOf(userId); account type and app id are taken and not needed here.
 */
package com.tencent;

public class TIMUser {

    String identifier;
    String accountType;
    String appIdAt3rd;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAppIdAt3rd(String appIdAt3rd) {
        this.appIdAt3rd = appIdAt3rd;
    }
}

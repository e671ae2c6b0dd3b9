/*
 * Client operating system codes sent to the server; the only entry is ANDROID with type 1.
 */
package com.belnorex.frame.enums;

public enum OsEnum {
    ANDROID(1, "android");

    OsEnum(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    private int type;

    private String desc;

    public int getType() {
        return type;
    }
}

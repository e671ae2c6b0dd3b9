/*
 * Maps a call participant code, 1 or 2, to a constant with a Chinese description. Lookups scan
 * values() and compare against the int code.
 */
package com.belnorex.frame.enums;

public enum VideoIdentifyType {
    CALLER(1, "呼叫方"),
    CALLED(2, "被呼叫方");

    VideoIdentifyType(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    private int type;

    private String desc;

    /**
     * Returns null for 0 or any code other than 1 and 2, so a default int field does not resolve
     * to a constant.
     */
    public static VideoIdentifyType getType(int iType) {
        for (VideoIdentifyType curType: values()) {
            if (iType == curType.type) {
                return curType;
            }
        }
        return null;
    }

    public static boolean valid(byte iType) {
        for (VideoIdentifyType curType : values()) {
            if (iType == curType.type) {
                return true;
            }
        }
        return false;
    }

    public int getType(){
        return type;
    }

    public String getDesc() {
        return desc;
    }
}

/*
 * Maps five status codes, 0 to 4, to constants with a Chinese description. getType returns null
 * and valid returns false for any other code.
 */
package com.belnorex.frame.enums;

public enum StatusType {
    STATUS_BEFORE(0, "匹配前"),
    STATUS_FINDING(1, "匹配中"),
    STATUS_MATCH_SUCC(2, "匹配成功"),
    STATUS_VIDEO(3, "视频中"),
    STATUS_FOLLOWER(4, "互相心动");

    StatusType(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    private int type;

    private String desc;

    /**
     * Code 0 is a real constant here, so a zero or default int resolves to STATUS_BEFORE rather
     * than null.
     */
    public static StatusType getType(int iType) {
        for (StatusType curType: values()) {
            if (iType == curType.type) {
                return curType;
            }
        }
        return null;
    }

    public static boolean valid(byte iType) {
        for (StatusType curType : values()) {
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

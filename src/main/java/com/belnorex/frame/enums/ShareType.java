/*
 * Maps share target codes 1 to 4 to constants with a Chinese label. getType(int) and valid(byte)
 * both walk values() and compare against the stored int code.
 */
package com.belnorex.frame.enums;

public enum  ShareType {
    QQ(1, "QQ分享"),
    QZone(2, "QQ空间"),
    WECHAT(3, "微信好友"),
    WECHAT_MOMENTS(4, "微信朋友圈");

    ShareType(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    private int type;

    private String desc;

    /**
     * Returns null for codes outside 1 to 4, so callers must handle that case before reading desc.
     */
    public static ShareType getType(int iType) {
        for (ShareType curType: values()) {
            if (iType == curType.type) {
                return curType;
            }
        }
        return null;
    }

    public static boolean valid(byte iType) {
        for (ShareType curType : values()) {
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

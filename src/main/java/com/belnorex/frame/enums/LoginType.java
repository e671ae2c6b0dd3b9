/*
 * Maps login method codes 1 to 3 to constants with a lowercase desc name. getType takes an int
 * while valid takes a byte, and both scan values() comparing against the int code.
 */
package com.belnorex.frame.enums;

public enum LoginType {
    QQ(1, "qq"),
    WECHAT(2, "wechat"),
    PHONE(3, "phone");

    LoginType(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    private int type;

    private String desc;

    /**
     * Returns null for unknown codes such as 0 or 4.
     */
    public static LoginType getType(int iType) {
        for (LoginType curType: values()) {
            if (iType == curType.type) {
                return curType;
            }
        }
        return null;
    }

    public static boolean valid(byte iType) {
        for (LoginType curType : values()) {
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

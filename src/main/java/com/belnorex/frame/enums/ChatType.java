/*
 * Maps chat message byte codes to constants, each carrying a Chinese tip. getType(int) returns
 * null for any code not in 1 to 4.
 */
package com.belnorex.frame.enums;

public enum ChatType {
    TEXT((byte)1, "文本"),
    I_VIDEO((byte)2, "视频通话"),
    RELATION((byte)3, "好友关系类型"),
    CARD_MSG((byte)4, "转转消息");

    ChatType(byte type, String tip) {
        this.type = type;
        this.tip = tip;
    }

    private byte type;
    private String tip;

    public static ChatType getType(int iType) {
        for (ChatType curType : values()) {
            if (curType.getType() == iType) {
                return curType;
            }
        }
        return null;
    }

    public byte getType() {
        return type;
    }

    /**
     * Changes the code on the shared constant for the whole process, so later getType lookups
     * match the new value.
     */
    public void setType(byte type) {
        this.type = type;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}

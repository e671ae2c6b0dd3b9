/*
 * Maps video-call command byte codes 1 to 6 to constants. getType(byte) scans values() in
 * declaration order and returns null when no constant matches.
 */
package com.belnorex.frame.enums;

public enum CommandType {
    Command_Call((byte)1, "呼叫视频"),
    Command_Cancel((byte)2, "呼叫方取消呼叫"),
    Command_Refuse((byte)3, "接收方拒接接听"),
    Command_Start((byte)4, "开始视频通话"),
    Command_End((byte)5, "结束视频通话"),
    Command_TimeOut((byte)6, "超时未接听");

    CommandType(byte type, String tip) {
        this.type = type;
        this.tip = tip;
    }

    private byte type;
    private String tip;

    /**
     * Callers holding an int must cast, and the cast keeps only the low byte; for example, (byte)
     * 257 is 1 and yields Command_Call.
     */
    public static CommandType getType(byte iType) {
        for (CommandType curType : values()) {
            if (curType.getType() == iType) {
                return curType;
            }
        }
        return null;
    }

    public byte getType() {
        return type;
    }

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

/*
 * Maps message category codes 1 to 5 to constants with a Chinese description. Lookups compare the
 * given code against each constant's int code in declaration order.
 */
package com.belnorex.frame.enums;

/**
 * 消息类型
 */
public enum MsgType {
    C2C(1, "点对点私聊"),
    REMOTE_USER_INFO(2, "远程用户信息"),
    RANDOM_VIDEO(3, "随机视频消息"),
    REPORT_MESSAGE(4, "举报消息"),
    CARD(5, "转转消息");

    MsgType(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    private int type;

    private String desc;

    public static MsgType getType(int iType) {
        for (MsgType curType: values()) {
            if (iType == curType.type) {
                return curType;
            }
        }
        return null;
    }

    /**
     * The byte argument widens to int, so negative bytes never match and only 1 to 5 return true.
     */
    public static boolean valid(byte iType) {
        for (MsgType curType : values()) {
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

/*
 * Maps relation message codes 1 to 3 to constants with a Chinese description. getType returns the
 * matching constant or null, and valid reports whether one exists.
 */
package com.belnorex.frame.enums;

public enum RelMsgType {
    TEMPORARY_MSG(1, "临时关系"),
    FOREVER_MSG(2, "永久关系"),
    DISSOLVE_MSG(3, "解散关系");

    RelMsgType(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    private int type;

    private String desc;

    /**
     * Codes 1 and 2 reuse RelType's numbers; code 3 exists only here.
     */
    public static RelMsgType getType(int iType) {
        for (RelMsgType curType: values()) {
            if (iType == curType.type) {
                return curType;
            }
        }
        return null;
    }

    public static boolean valid(byte iType) {
        for (RelMsgType curType : values()) {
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

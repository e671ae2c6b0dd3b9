/*
 * Maps the two relation codes, 1 and 2, to constants. getType returns null and valid returns false
 * for anything else, for example 3.
 */
package com.belnorex.frame.enums;

public enum RelType {
    TEMPORARY_RELATION(1, "临时关系"),
    FOREVER_RELATION(2, "永久关系");

    RelType(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    private int type;

    private String desc;

    public static RelType getType(int iType) {
        for (RelType curType: values()) {
            if (iType == curType.type) {
                return curType;
            }
        }
        return null;
    }

    /**
     * Takes a byte while getType takes an int; the byte widens to int, so the comparison is exact.
     */
    public static boolean valid(byte iType) {
        for (RelType curType : values()) {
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

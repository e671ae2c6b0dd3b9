/*
 * Maps surface codes 0 and 1 to two constants with a Chinese description. getType returns null and
 * valid returns false for any other value.
 */
package com.belnorex.frame.enums;

public enum SurfaceType {
    LOCAT_VIDEO(0, "本地视频"),
    REMOTE_VIDEO(1, "远程视频");

    SurfaceType(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    private int type;

    private String desc;

    /**
     * Because 0 is a valid code, an unset int field, which Java defaults to 0, resolves to
     * LOCAT_VIDEO instead of null.
     */
    public static SurfaceType getType(int iType) {
        for (SurfaceType curType: values()) {
            if (iType == curType.type) {
                return curType;
            }
        }
        return null;
    }

    public static boolean valid(byte iType) {
        for (SurfaceType curType: values()) {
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

/*
 * Pairs the server error codes 10000 to 10020 with Chinese messages shown to the user. getType
 * resolves a code to its constant by a linear scan, and valid answers the same question as a
 * boolean.
 */
package com.belnorex.frame.enums;

public enum ErrorCode {
    LOGIN_TOKEN_INVALID(10000, "您的身份信息异常，请重新登录"),
    SYSTEM_ERROR(10001, "当前系统错误，请稍后再试"),
    ARGUMENTS_NULL(10002, "参数不能为空"),
    NICK_INVALID(10003, "昵称长度要在4到12个字符之间"),
    AGE_INVALID(10004, "年龄要在10到60岁之间"),
    ACCOUNT_EXIST(10005, "账户已经存在"),
    ACCOUNT_NOT_EXIST(10006, "账户不存在"),
    USER_NOT_EXIST(10007, "用户不存在"),
    RESPONDER_IN_VIDEO(10008, "用户在视频中，不能被呼叫"),
    VIDEO_SESSION_NOT_EXIST(10009, "当前视频不存在"),
    VIDEO_CANCEL_ILLEGAL(10010, "不能取消视频"),
    VIDEO_OPERATE_NO_PERMISSION(10011, "你没有权限进行此操作"),
    VIDEO_REPLY_ILLEGAL(10012, "不能应答该视频"),
    VIDEO_FINISH_ILLEGAL(10013, "不能结束该视频"),
    USER_RELATION_EXIST(10014, "好友关系已经存在"),
    DB_SAVE_FAILED(10015, "保存数据到数据库失败"),
    FOLLOW_RECORD_EXIST(10016, "心动已经存在"),
    USER_RELATION_NOT_EXIST(10017, "好友关系不存在"),
    LOGIN_AGR_INVALID(10018, "登录参数异常"),
    CHAT_NOT_FRIEND(10019, "你们还不是好友，不能联系"),
    USER_IN_VIDEO(10020, "对方在视频中，请稍后再拨");
    ErrorCode(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    private int type;

    private String desc;

    /**
     * Returns null for any code outside 10000 to 10020, for example 10021, so callers must check
     * the result before calling getDesc().
     */
    public static ErrorCode getType(int iType) {
        for (ErrorCode curType: values()) {
            if (iType == curType.type) {
                return curType;
            }
        }
        return null;
    }

    /**
     * True exactly when getType would return non-null; it scans the same twenty-one constants.
     */
    public static boolean valid(int iType) {
        for (ErrorCode curType : values()) {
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

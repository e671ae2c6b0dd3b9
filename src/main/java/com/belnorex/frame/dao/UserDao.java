/*
 * Persists users in the user table, where the text column isMe holds 'true' for the logged-in user
 * and 'false' for everyone else. queryUser maps the first row of a query onto a UserModel, and
 * both getUser methods use it. saveOrUpdateUser inserts or updates by userId and keeps at most one
 * row marked 'true' whenever it saves a current user. clearCurrentUser unmarks every row without
 * deleting any.
 */
package com.belnorex.frame.dao;

import android.content.Context;
import android.database.Cursor;

import com.belnorex.frame.model.UserModel;

/**
 * 用户表 user：当前登录用户（isMe='true'）和聊过天的用户
 */
public class UserDao extends BaseDao {

    private static UserDao instance;

    private UserDao(Context context) {
        super(context);
    }

    /**
     * Lazily created singleton; later calls ignore their context argument.
     */
    public static UserDao getInstance(Context context) {
        if (instance == null) {
            instance = new UserDao(context);
        }
        return instance;
    }

    /**
     * 当前登录用户，没有则返回 null
     */
    public UserModel getUser() {
        // If several rows are marked 'true', limit 1 returns one of them.
        return queryUser("select * from user where isMe = 'true' limit 1", null);
    }

    public UserModel getUser(long userId) {
        // userId is bound as a string selection argument rather than concatenated into the SQL.
        return queryUser("select * from user where userId = ? limit 1", new String[]{String.valueOf(userId)});
    }

    /**
     * 保存用户，已存在则更新。token 为空时保留原 token；保存当前用户时其他用户不再是当前用户。
     */
    public UserModel saveOrUpdateUser(UserModel user) {
        // All flags are cleared first, so after this save only the saved user is marked 'true'.
        if (user.getIsMe()) {
            db.execSql("update user set isMe = 'false'");
        }
        // Uses an extra query through getUser(long) to choose between insert and update.
        if (getUser(user.getUserId()) == null) {
            // isMe is stored as String.valueOf(boolean), giving "true" or "false", which matches
            // the text comparisons in the queries.
            db.execSql("insert into user (userId,token,nick,birth,imId,genderValue,isMe,imSign,faceColor) values (?,?,?,?,?,?,?,?,?)",
                    new Object[]{user.getUserId(), user.getToken(), user.getNick(), user.getBirth(), user.getImId(),
                            user.getGenderValue(), String.valueOf(user.getIsMe()), user.getImSign(), user.getFaceColor()});
        } else {
            // The face field is not in any column, so it is never stored and queryUser never
            // restores it.
            db.execSql("update user set nick = ?,birth = ?,imId = ?,genderValue = ?,imSign = ?,faceColor = ? where userId = ?",
                    new Object[]{user.getNick(), user.getBirth(), user.getImId(), user.getGenderValue(), user.getImSign(),
                            user.getFaceColor(), user.getUserId()});
            // A null token keeps the stored token, but an empty string replaces it.
            if (user.getToken() != null) {
                db.execSql("update user set token = ? where userId = ?", new Object[]{user.getToken(), user.getUserId()});
            }
            // When isMe is false on an update, the existing flag is left alone, so saving the
            // current user with isMe false keeps that user current.
            if (user.getIsMe()) {
                db.execSql("update user set isMe = 'true' where userId = ?", new Object[]{user.getUserId()});
            }
        }
        // Returns the same object that was passed in, unchanged.
        return user;
    }

    /**
     * 退出登录：不再有当前用户
     */
    public void clearCurrentUser() {
        // Rows are kept, so a user's token and profile remain stored after logout.
        db.execSql("update user set isMe = 'false'");
    }

    private UserModel queryUser(String sql, String[] args) {
        Cursor cursor = db.rawQuery(sql, args);
        UserModel user = null;
        // If there is no matching row, the method returns null.
        if (cursor.moveToFirst()) {
            user = new UserModel();
            user.setUserId(cursor.getLong(cursor.getColumnIndex("userId")));
            user.setToken(cursor.getString(cursor.getColumnIndex("token")));
            user.setNick(cursor.getString(cursor.getColumnIndex("nick")));
            user.setBirth(cursor.getLong(cursor.getColumnIndex("birth")));
            user.setImId(cursor.getInt(cursor.getColumnIndex("imId")));
            user.setGenderValue(cursor.getInt(cursor.getColumnIndex("genderValue")));
            // Any stored value other than "true", including null, reads back as false.
            user.setIsMe("true".equals(cursor.getString(cursor.getColumnIndex("isMe"))));
            user.setImSign(cursor.getString(cursor.getColumnIndex("imSign")));
            user.setFaceColor(cursor.getString(cursor.getColumnIndex("faceColor")));
        }
        cursor.close();
        return user;
    }
}

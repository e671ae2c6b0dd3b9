/*
 * Passing the handler to super makes onChange run on that handler's thread. Each change queries
 * only the body column, newest first, and the cursor is closed whether or not a code is found.
 */
package com.belnorex.hare.receiver;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信观察者：收到新短信时读出其中的验证码，以 what == 1、obj = 验证码 发给 handler
 */
public class SmsContentObserver extends ContentObserver {

    private Context context;
    private Handler handler;

    public SmsContentObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        // 最新一条收到的短信
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[]{"body"}, null, null, "date desc");
        if (cursor == null) {
            return;
        }
        if (cursor.moveToFirst()) {
            // Takes the first run of 4 to 6 digits, at most six: a body "code 1234567" yields
            // "123456", while "12 34" yields nothing.
            Matcher matcher = Pattern.compile("\\d{4,6}").matcher(cursor.getString(cursor.getColumnIndex("body")));
            if (matcher.find()) {
                handler.obtainMessage(1, matcher.group()).sendToTarget();
            }
        }
        cursor.close();
    }
}

package com.belnorex.hare.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.belnorex.hare.AppGlobals;
import com.belnorex.hare.AppTest;
import com.belnorex.hare.R;
import com.belnorex.hare.activity.ExistPhoneLoginActivity;
import com.belnorex.hare.activity.LoginActivity;
import com.belnorex.hare.activity.MainActivity;
import com.belnorex.hare.activity.OtherPhoneRegisterActivity;
import com.belnorex.hare.activity.RegisterActivity;
import com.belnorex.hare.activity.ResetPasswordActivity;
import com.belnorex.hare.activity.SuccessGetPhoneActivity;
import com.belnorex.hare.util.PropertiesUtil;
import com.belnorex.hare.util.ZfUtil;
import com.belnorex.hare.view.NumberPickerView;
import com.belnorex.stub.Account;
import com.belnorex.stub.StubServer;
import com.tencent.TIMManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class AccountTest extends AppTest {

    /** The phone's SMS inbox: the body of the latest message. */
    public static class SmsProvider extends ContentProvider {
        static String body;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"body"});
            cursor.addRow(new Object[]{body});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void clearAccounts() {
        System.clearProperty("sharesdk.account.QQ");
        System.clearProperty("sharesdk.account.Wechat");
    }

    private LoginActivity loginPage() throws Exception {
        PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.isFirst, false);
        launch();
        return next(LoginActivity.class);
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void waitToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    private StubServer.User phoneUser(String phone, String passwd) {
        StubServer.User u = server.newUser();
        u.phone = phone;
        u.passwd = passwd;
        u.nick = "老用户";
        return u;
    }

    /** Profile completion: nick, sex, age from the picker, the confirm dialog's submit button. */
    private void completeProfile(RegisterActivity reg, String nick, boolean woman, int age) throws Exception {
        type(reg, R.id.text_user_nick, nick);
        click(reg, woman ? R.id.radio_btn_woman : R.id.radio_btn_man);
        click(reg, R.id.text_user_age);
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPickerView view = picker.findViewById(R.id.picker);
        TextView ageText = reg.findViewById(R.id.text_user_age);
        // drag the wheel up until the wanted age shows
        long t0 = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, x, y, 0));
        long t = t0;
        for (int i = 1; i < 400 && !ageText.getText().toString().equals(String.valueOf(age)); i++) {
            t += 200;
            view.dispatchTouchEvent(MotionEvent.obtain(t0, t, MotionEvent.ACTION_MOVE, x, y - 4 * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t0, t + 200, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(String.valueOf(age), ageText.getText().toString());
        picker.dismiss();
        click(reg, R.id.text_next);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
    }

    private void waitImLogin(long userId) throws InterruptedException {
        waitFor(() -> String.valueOf(userId).equals(TIMManager.getInstance().getLoginUser()));
    }

    /** Jobs 1, 4, 5, 7: one-tap registration with this phone, auto-login on the next launch, logout. */
    @Test
    public void localPhoneRegistersThenAutoLogsInUntilLogout() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app().getSystemService(android.content.Context.TELEPHONY_SERVICE)).setLine1Number("13800000001");
        LoginActivity login = loginPage();
        click(login, R.id.btn_local_phone);
        SuccessGetPhoneActivity got = next(SuccessGetPhoneActivity.class);
        assertEquals("13800000001", ((TextView) got.findViewById(R.id.text_user_phone)).getText().toString());
        type(got, R.id.text_user_loginpassword, "abc123");
        type(got, R.id.text_user_confimpassword, "abc124");
        click(got, R.id.text_next_register);
        waitToast("密码和确认密码不相等");
        type(got, R.id.text_user_confimpassword, "abc123");
        click(got, R.id.text_next_register);
        RegisterActivity reg = next(RegisterActivity.class);

        click(reg, R.id.text_next);
        waitToast("名称不能为空！");
        completeProfile(reg, "ab", true, 20);
        waitToast("昵称长度要在4到12个字符之间");
        completeProfile(reg, "小红", true, 20);
        next(MainActivity.class);
        StubServer.User u = server.users.values().iterator().next();
        assertEquals("13800000001", u.phone);
        assertEquals(2, u.genderValue);
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(u.birth);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 20, birth.get(Calendar.YEAR));
        waitImLogin(u.userId);

        // the next launch logs in by itself
        setStatic(AppGlobals.class, "user", null);
        launch();
        MainActivity main = next(MainActivity.class);
        ZfUtil.doLogout(main);
        next(LoginActivity.class);
        waitFor(() -> "".equals(TIMManager.getInstance().getLoginUser()));
        assertNull(AppGlobals.getUser2());
        // and after logout it no longer does
        launch();
        next(LoginActivity.class);
    }
}

/*
 * Drives sign-up and sign-in end to end under Robolectric against the stub server. Each test
 * enters through loginPage, types into fields, clicks, and waits for toasts or the next activity.
 * It then checks the stub server's users, the app's stored user and the IM login user. The helpers
 * share the inherited server, launch, next and waitFor: type and click act on whichever activity
 * they are given, and click idles the main looper so posted work has run before the next check.
 * SmsProvider's static body and the QQ/WeChat system properties are process-wide, so clearAccounts
 * removes the properties after every test.
 */
package com.belnorex.hare.account;

import static org.junit.Assert.assertEquals;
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
        /**
         * Static so the test can set it and then notify, without holding the provider instance;
         * until it is set, a query returns one row whose body is null.
         */
        static String body;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query, whatever its uri, projection, selection or sort, yields exactly one row
            // with a single body column, so any reader sees only the text the test last put in
            // body.
            MatrixCursor cursor = new MatrixCursor(new String[]{"body"});
            cursor.addRow(new Object[]{body});
            return cursor;
        }

        /**
         * Type lookups and writes do nothing here: they return null or 0, and the inbox never
         * changes except through the static body.
         */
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
        // Removes the QQ and WeChat account ids that qqAndWechatSignIn sets, so a later test's QQ
        // or WeChat click sees no id, which ends in the auth-failed toast shown at its first step.
        System.clearProperty("sharesdk.account.QQ");
        System.clearProperty("sharesdk.account.Wechat");
    }

    private LoginActivity loginPage() throws Exception {
        // Set before launch so the app already sees the flag when it starts; the following next
        // call expects LoginActivity as the next screen.
        PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.isFirst, false);
        launch();
        return next(LoginActivity.class);
    }

    /**
     * Sets the text directly rather than typing keys; any TextWatcher on the field still runs,
     * because setText notifies its watchers.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs everything the click posted to the main looper (dialogs, synchronous-check
        // toasts, activity starts), so the caller's next step sees the result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void waitToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // The reset clears the latest toast, so a later waitToast with the same text waits for a
        // new toast instead of matching this one at once.
        ShadowToast.reset();
    }

    private StubServer.User phoneUser(String phone, String passwd) {
        // The account exists on the stub server before the app runs, so the screens meet an
        // existing user for the given phone.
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
        // Clicking the age field has just opened the picker, so the latest dialog is that picker.
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPickerView view = picker.findViewById(R.id.picker);
        TextView ageText = reg.findViewById(R.id.text_user_age);
        // drag the wheel up until the wanted age shows
        long t0 = SystemClock.uptimeMillis();
        // The drag starts at the wheel's centre; each move keeps x and raises y.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, x, y, 0));
        long t = t0;
        // Each move is 200 ms after the last and 4 px higher than the one before, so step i is at
        // y - 4i. The loop stops once the age field shows the wanted number, or after 399 moves
        // (at most 1596 px up).
        for (int i = 1; i < 400 && !ageText.getText().toString().equals(String.valueOf(age)); i++) {
            t += 200;
            view.dispatchTouchEvent(MotionEvent.obtain(t0, t, MotionEvent.ACTION_MOVE, x, y - 4 * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t0, t + 200, MotionEvent.ACTION_UP, x, y, 0));
        // Fails here if 399 moves never brought the wanted age into the field.
        assertEquals(String.valueOf(age), ageText.getText().toString());
        // Dismissed first so that, after text_next, the latest dialog is the confirm dialog.
        picker.dismiss();
        click(reg, R.id.text_next);
        // The confirm dialog's positive button submits the profile; callers then wait for a
        // refusal toast or the next activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
    }

    private void waitImLogin(long userId) throws InterruptedException {
        // The IM login finishes some time after MainActivity appears, so this polls until the IM
        // login user equals the user id as text.
        waitFor(() -> String.valueOf(userId).equals(TIMManager.getInstance().getLoginUser()));
    }

    /** Jobs 1, 4, 5: one-tap registration with this phone, then logged in. */
    @Test
    public void localPhoneRegistersThenLogsIn() throws Exception {
        // The granted permission and the line number let the one-tap button read this number,
        // which the next page must show.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app().getSystemService(android.content.Context.TELEPHONY_SERVICE)).setLine1Number("13800000001");
        LoginActivity login = loginPage();
        click(login, R.id.btn_local_phone);
        SuccessGetPhoneActivity got = next(SuccessGetPhoneActivity.class);
        assertEquals("13800000001", ((TextView) got.findViewById(R.id.text_user_phone)).getText().toString());
        type(got, R.id.text_user_loginpassword, "abc123");
        type(got, R.id.text_user_confimpassword, "abc124");
        click(got, R.id.text_next_register);
        // A confirmation that differs from the password is refused before RegisterActivity opens.
        waitToast("密码和确认密码不相等");
        type(got, R.id.text_user_confimpassword, "abc123");
        click(got, R.id.text_next_register);
        RegisterActivity reg = next(RegisterActivity.class);

        // An empty nick is refused on text_next itself, before any confirm dialog.
        click(reg, R.id.text_next);
        waitToast("名称不能为空！");
        // A two-character nick is only refused after submit, with the length toast;
        // RegisterActivity stays open, so the second call reuses it.
        completeProfile(reg, "ab", true, 20);
        waitToast("昵称长度要在4到12个字符之间");
        completeProfile(reg, "小红", true, 20);
        next(MainActivity.class);
        // The stub server holds only this account, so its first value is the newly registered
        // user.
        StubServer.User u = server.users.values().iterator().next();
        assertEquals("13800000001", u.phone);
        // Woman is stored as gender 2; qqAndWechatSignIn shows man stored as 1.
        assertEquals(2, u.genderValue);
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(u.birth);
        // The age becomes a birth year: at age 20 in year Y, birth falls in year Y - 20.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 20, birth.get(Calendar.YEAR));
        waitImLogin(u.userId);
    }

    /** Job 2: phone + password login and its checks. */
    @Test
    public void existPhoneLogsInWithItsPassword() throws Exception {
        StubServer.User u = phoneUser("13900000002", "pass12");
        LoginActivity login = loginPage();
        click(login, R.id.btn_exist_phone);
        ExistPhoneLoginActivity page = next(ExistPhoneLoginActivity.class);
        // Seven digits fail the phone format check.
        type(page, R.id.text_inputexsitphone, "1390000");
        type(page, R.id.text_inputloginpassword, "pass12");
        click(page, R.id.text_login);
        waitToast("电话格式有误");
        type(page, R.id.text_inputexsitphone, "13900000009");
        click(page, R.id.text_login);
        // A well-formed number with no account is refused by the server.
        waitToast("账户不存在");
        type(page, R.id.text_inputexsitphone, "13900000002");
        type(page, R.id.text_inputloginpassword, "pass13");
        click(page, R.id.text_login);
        // A wrong password for an existing account yields the generic login-parameter toast.
        waitToast("登录参数异常");
        type(page, R.id.text_inputloginpassword, "pass12");
        click(page, R.id.text_login);
        next(MainActivity.class);
        // The app's stored user carries the token the stub issued to this account.
        assertEquals(u.token, AppGlobals.getUser().getToken());
        waitImLogin(u.userId);
    }

    /** Job 3: another number gets an SMS code (countdown, auto-fill from the SMS); a wrong code is refused. */
    @Test
    public void otherPhoneRegistersWithTheSmsCode() throws Exception {
        // This number is taken, so asking for a code on it must fail with account-exists.
        phoneUser("13700000003", "pass12");
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        LoginActivity login = loginPage();
        click(login, R.id.btn_other_phone);
        OtherPhoneRegisterActivity page = next(OtherPhoneRegisterActivity.class);
        type(page, R.id.text_input_phonenumber, "12345");
        click(page, R.id.text_obtain_validatecode);
        waitToast("手机号码格式不正确");
        type(page, R.id.text_input_phonenumber, "13700000003");
        click(page, R.id.text_obtain_validatecode);
        waitToast("账户已经存在");

        type(page, R.id.text_input_phonenumber, "13700000004");
        click(page, R.id.text_obtain_validatecode);
        waitToast("发送验证码成功");
        TextView codeButton = page.findViewById(R.id.text_obtain_validatecode);
        // After a successful send, the button shows a countdown (digits followed by s) and is
        // disabled until the countdown ends.
        waitFor(() -> codeButton.getText().toString().matches("\\d+s") && !codeButton.isEnabled());
        // The Account stub keeps the code it issued per phone; the test uses it as the correct
        // code.
        String code = Account.get().code("13700000004");
        assertNotNull(code);

        // Five characters fail the check that combines password length and phone format.
        type(page, R.id.text_setting_loginpassword, "abc12");
        type(page, R.id.text_input_confimpassword, "abc12");
        click(page, R.id.text_next_otherphoneregister);
        waitToast("密码或者手机格式有误");
        type(page, R.id.text_setting_loginpassword, "abc123");
        // The hyphen breaks the letters-and-digits rule even though the length is fine.
        type(page, R.id.text_input_confimpassword, "abc-123");
        click(page, R.id.text_next_otherphoneregister);
        waitToast("密码必须是任意数字字母结合");
        type(page, R.id.text_input_confimpassword, "abc124");
        click(page, R.id.text_next_otherphoneregister);
        waitToast("密码和确认密码不相等");

        // a wrong code goes on to the profile, where the server refuses it
        type(page, R.id.text_input_identifycode, "000000");
        type(page, R.id.text_input_confimpassword, "abc123");
        click(page, R.id.text_next_otherphoneregister);
        completeProfile(next(RegisterActivity.class), "阿强哥", false, 30);
        waitToast("登录参数异常");

        // the SMS arrives: its code fills the field
        SmsProvider.body = "【Hare】您的验证码是" + code + "，5分钟内有效";
        // The change notice on the inbox uri reaches the page's SMS observer, which queries
        // SmsProvider and puts the issued code into the code field.
        app().getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        TextView codeField = page.findViewById(R.id.text_input_identifycode);
        waitFor(() -> code.equals(codeField.getText().toString()));
        click(page, R.id.text_next_otherphoneregister);
        completeProfile(next(RegisterActivity.class), "阿强哥", false, 30);
        next(MainActivity.class);
        // Exactly one account for the new number: the earlier wrong-code attempt created none.
        assertEquals(1, server.users.values().stream().filter(u -> "13700000004".equals(u.phone)).count());
        // The stub forgets a code once registration has used it.
        assertNull(Account.get().code("13700000004"));
        // the page's end stops its SMS watch
        page.finish();
        destroyFinished();
        // After the page is destroyed, no observer is left on the sms uri.
        assertTrue(shadowOf(app().getContentResolver()).getContentObservers(Uri.parse("content://sms/")).isEmpty());
    }

    /** Job 6: reset password by SMS code; the new password logs in, the old one no longer does. */
    @Test
    public void resetPasswordReplacesTheOldOne() throws Exception {
        StubServer.User u = phoneUser("13600000005", "old123");
        LoginActivity login = loginPage();
        click(login, R.id.btn_exist_phone);
        ExistPhoneLoginActivity loginPage = next(ExistPhoneLoginActivity.class);
        click(loginPage, R.id.text_forget_password);
        ResetPasswordActivity reset = next(ResetPasswordActivity.class);
        type(reset, R.id.reset_input_phonenumber, "13600000006");
        click(reset, R.id.reset_obtain_validatecode);
        waitToast("账户不存在");
        type(reset, R.id.reset_input_phonenumber, "13600000005");
        // Next with no code typed is refused before any request.
        click(reset, R.id.reset_next_otherphoneregister);
        waitToast("还没有填写验证码或者没有填写手机号码");
        click(reset, R.id.reset_obtain_validatecode);
        waitToast("发送验证码成功");
        String code = Account.get().code("13600000005");
        type(reset, R.id.reset_setting_password, "new123");
        type(reset, R.id.reset_input_confimpassword, "new124");
        // Picks a code that surely differs from the issued one: 222222 if the issued code is
        // 111111, otherwise 111111.
        type(reset, R.id.reset_input_identifycode, code.equals("111111") ? "222222" : "111111");
        click(reset, R.id.reset_next_otherphoneregister);
        // One toast covers both a confirmation mismatch and a password shorter than six.
        waitToast("确认密码和密码不一致,且长度必须大于等于6");
        type(reset, R.id.reset_input_confimpassword, "new123");
        click(reset, R.id.reset_next_otherphoneregister);
        waitToast("登录参数异常");
        // The refused wrong code left the stored password untouched.
        assertEquals("old123", u.passwd);
        type(reset, R.id.reset_input_identifycode, code);
        click(reset, R.id.reset_next_otherphoneregister);
        waitToast("密码重置成功");
        // Success finishes the reset page; destroying it must also drop its SMS observer.
        assertTrue(reset.isFinishing());
        destroyFinished();
        assertTrue(shadowOf(app().getContentResolver()).getContentObservers(Uri.parse("content://sms/")).isEmpty());

        // The login page opened before the reset is still alive, so the test types into it again.
        type(loginPage, R.id.text_inputexsitphone, "13600000005");
        type(loginPage, R.id.text_inputloginpassword, "old123");
        click(loginPage, R.id.text_login);
        waitToast("登录参数异常");
        type(loginPage, R.id.text_inputloginpassword, "new123");
        click(loginPage, R.id.text_login);
        next(MainActivity.class);
    }

    /** Job 1: QQ / WeChat sign-in: an unknown account completes its profile (10006), a known one goes in. */
    @Test
    public void qqAndWechatSignIn() throws Exception {
        LoginActivity login = loginPage();
        click(login, R.id.btn_qq);
        // With no QQ account id set, authorization fails and the login page stays.
        waitToast("授权失败");

        // This id comes back as the QQ open id; it reaches RegisterActivity as the qqToken extra
        // because no account is bound to it yet.
        System.setProperty("sharesdk.account.QQ", "qq-openid-1");
        click(login, R.id.btn_qq);
        RegisterActivity reg = next(RegisterActivity.class);
        assertEquals("qq-openid-1", reg.getIntent().getStringExtra("qqToken"));
        completeProfile(reg, "QQ用户", false, 25);
        MainActivity main = next(MainActivity.class);
        StubServer.User qq = server.users.values().iterator().next();
        assertEquals("qq-openid-1", qq.qq);
        // Man is stored as gender 1.
        assertEquals(1, qq.genderValue);

        // An account already bound to this WeChat id: signing in skips the profile and goes
        // straight to MainActivity.
        StubServer.User wx = server.newUser();
        wx.wechat = "wx-openid-2";
        System.setProperty("sharesdk.account.Wechat", "wx-openid-2");
        // Logging out leads back to LoginActivity, where the WeChat button is clicked.
        ZfUtil.doLogout(main);
        login = next(LoginActivity.class);
        click(login, R.id.btn_wechat);
        next(MainActivity.class);
        assertEquals(wx.userId, AppGlobals.getUser().getUserId());
        waitImLogin(wx.userId);
    }
}

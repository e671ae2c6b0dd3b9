/*
 * Drives the password reset. The user enters a phone number, requests a verification code, types
 * it or has it filled from an incoming SMS, enters the new password twice and submits. onCreate
 * binds the views and registers an SMS content observer that reports back through handler.
 * sendValidateCode creates userDo, and submitResetPassword sends the reset request only when that
 * object exists, so a code must be requested before submitting. startCountDown runs the send-code
 * button's 60-second lockout, and onDestroy releases both the observer and the countdown.
 */
package com.belnorex.hare.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnorex.frame.dao.UserDo;
import com.belnorex.hare.R;
import com.belnorex.hare.base.BaseActivity;
import com.belnorex.hare.receiver.SmsContentObserver;
import com.belnorex.hare.task.ResetPasswordTask;
import com.belnorex.hare.task.VerifyCodeTask;
import com.belnorex.hare.util.CountDwonUtil;
import com.belnorex.hare.util.ScreenUtil;
import com.belnorex.frame.util.StringUtil;
import com.belnorex.hare.view.PasswordEdittext;

/**
 * <p>
 * Description: 修改密码用Activity
 */
public class ResetPasswordActivity extends BaseActivity {

    @Bind(R.id.reset_input_phonenumber)
    EditText reset_input_phonenumber; // 手机号码输入框

    @Bind(R.id.reset_input_identifycode)
    EditText reset_input_identifycode; // 验证码输入框

    @Bind(R.id.reset_setting_password)
    PasswordEdittext reset_setting_password; // 重新设置密码输入框

    @Bind(R.id.reset_input_confimpassword)
    PasswordEdittext reset_input_confimpassword; // 确认重新设置密码输入框

    @Bind(R.id.reset_obtain_validatecode)
    TextView reset_obtain_validatecode; // 获取验证码

    /**
     * Set only by startCountDown; it stays null until then, which is why onDestroy checks it.
     */
    private CountDwonUtil countDownUtil;
    /** Registered in onCreate, unregistered in onDestroy. */
    private SmsContentObserver smsContentObserver;

    @OnClick({R.id.iv_resettingpassword_back, R.id.tv_resetphonenumber, R.id.tv_reset_input_identifycode, R.id.reset_obtain_validatecode, R.id.tv_reset_setting_password,
            R.id.tv_reset_input_confimpassword, R.id.reset_next_otherphoneregister

    })
    public void OnClick(View v) {
        // The four label taps focus their matching input and pop the soft keyboard. The send-code
        // and submit taps start the two request flows.
        switch (v.getId()) {
            case R.id.iv_resettingpassword_back:
                finish();
                break;
            case R.id.tv_resetphonenumber:
                reset_input_phonenumber.requestFocus();
                ScreenUtil.softketboardpop(this);
                break;
            case R.id.tv_reset_input_identifycode:
                reset_input_identifycode.requestFocus();
                ScreenUtil.softketboardpop(this);
                break;
            case R.id.reset_obtain_validatecode:
                sendValidateCode();
                break;
            case R.id.tv_reset_setting_password:
                reset_setting_password.requestFocus();
                ScreenUtil.softketboardpop(this);
                break;
            case R.id.tv_reset_input_confimpassword:
                reset_input_confimpassword.requestFocus();
                ScreenUtil.softketboardpop(this);
                break;
            case R.id.reset_next_otherphoneregister:
                submitResetPassword();
                break;
        }
    }

    /*
     * Description: 界面需要的参数
     */
    private String phoneNumber = "";
    private String identifyCode = "";
    private String password = "";
    private String confirmPassword = "";
    /**
     * Created by sendValidateCode after a valid phone number. submitResetPassword refills it, and
     * while it is null a submit stops with a toast.
     */
    private UserDo userDo;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message what 1 carries the code text in obj. Filling the code also disables the
            // phone field so the number can no longer be edited.
            if (msg.what == 1) {
                reset_input_identifycode.setText(msg.obj.toString());
                reset_input_phonenumber.setEnabled(false);

            }
        }

        ;
    };

    /*
     * Description: Activity的生命周期
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetting_password);
        ButterKnife.bind(this);
        ContentResolver resolver = this.getContentResolver();
        // 注册短信监听
        smsContentObserver = new SmsContentObserver(this, handler);
        resolver.registerContentObserver(Uri.parse("content://sms/"), true, smsContentObserver);
    }

    /*
     * Description:发送验证码的响应函数
     */
    private void sendValidateCode() {
        phoneNumber = reset_input_phonenumber.getText().toString();
        // Only a number that passes isMobileNO creates userDo and requests a code; otherwise
        // userDo keeps whatever value it already had.
        boolean isphone = StringUtil.isMobileNO(phoneNumber);
        if (isphone) {
            userDo = new UserDo();
            userDo.setPhone(reset_input_phonenumber.getText().toString());
            new VerifyCodeTask(this, "reset").requestVerifyCode(userDo);

        }
        else {
            showToast("手机号码格式不正确");
        }

    }

    /*
     * Description: 提交验证码设置密码
     */
    private void submitResetPassword() {
        phoneNumber = reset_input_phonenumber.getText().toString();
        identifyCode = reset_input_identifycode.getText().toString();
        password = reset_setting_password.getText().toString();
        confirmPassword = reset_input_confimpassword.getText().toString();

        // 判断输入数据的合法性
        if (!identifyCode.equals("") && !phoneNumber.equals("")) {
            // A length above 5 means at least 6 characters, so "abc12" (5) fails and "abc123" (6)
            // passes; the two entries must also be equal.
            if (password.length() > 5 && password.equals(confirmPassword)) {
                if (StringUtil.Validatepassword(password)
                        && StringUtil.Validatepassword(confirmPassword)) {
                    if (null != userDo) {
                        // The phone is read again at submit, so it replaces the number stored when
                        // the code was requested.
                        userDo.setPhone(phoneNumber);
                        userDo.setPassword(password);
                        userDo.setCheckedCode(identifyCode);
                        new ResetPasswordTask(this).requestResetPassword(userDo);
                    }
                    else {
                        showToast("没有点击获取验证码");
                    }

                }
                else {
                    showToast("确认密码和密码不一致,密码必须是数字字母任意组合");
                }
            }
            else {
                showToast("确认密码和密码不一致,且长度必须大于等于6");
            }
        }
        else {
            showToast("还没有填写验证码或者没有填写手机号码");
        }

    }

    /*
     * Description: 开启定时器
     */
    public void startCountDown() {
        countDownUtil = CountDwonUtil.getInstance();

        countDownUtil.setOnTimeStateChangedListener(new CountDwonUtil.onTimeStateChangedListener() {

			@Override
			public void OnTimeStateChanged(Integer currentTime) {
                // Each tick disables the button and shows the remaining seconds, for example
                // "59s". The end callback re-enables it with the retry label.
                reset_obtain_validatecode.setEnabled(false);
                reset_obtain_validatecode.setText(currentTime + "s");
			}

            @Override
            public void OnTimeDwonEnd() {
                reset_obtain_validatecode.setEnabled(true);
                reset_obtain_validatecode.setText("重新获取");
			}
		});

        // Starts a 60-second run that feeds the listener set above.
        countDownUtil.startCountDwon(60);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the observer from onCreate so it stops posting to this activity's handler
        // after destruction.
        getContentResolver().unregisterContentObserver(smsContentObserver);
        if (countDownUtil != null) {
            countDownUtil.unSubscrib();
        }
    }
}

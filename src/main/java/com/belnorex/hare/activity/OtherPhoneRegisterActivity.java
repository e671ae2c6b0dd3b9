/*
 * Runs the screen where a user registers with a phone number, a verification code and a password
 * typed twice. Taps on the text labels move focus to the matching input and show the soft
 * keyboard. The code button sends the phone number to VerifyCodeTask, and the next button
 * validates the inputs before passing them to RegisterActivity as extras. An SMS content observer
 * registered in onCreate can report a code through smsHandler, which copies it into the code
 * field. onDestroy unregisters the observer and stops any countdown that startCountDown began.
 */
package com.belnorex.hare.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.belnorex.hare.task.VerifyCodeTask;
import com.belnorex.hare.receiver.SmsContentObserver;
import com.belnorex.hare.util.CountDwonUtil;
import com.belnorex.hare.util.ScreenUtil;
import com.belnorex.frame.util.StringUtil;
import com.belnorex.hare.view.PasswordEdittext;

public class OtherPhoneRegisterActivity extends BaseActivity {
    @Bind(R.id.text_input_phonenumber)
    EditText text_input_phonenumber;
    @Bind(R.id.text_input_identifycode)
    EditText text_input_identifycode;
    @Bind(R.id.text_setting_loginpassword)
    PasswordEdittext text_setting_loginpassword;    //设置登录密码
    @Bind(R.id.text_input_confimpassword)
    PasswordEdittext text_input_confimpassword;  //确认密码
    @Bind(R.id.text_obtain_validatecode)
    TextView text_obtain_validatecode;
    /**
     * Stays null until startCountDown runs, which is why onDestroy checks it before calling
     * unSubscrib.
     */
    private CountDwonUtil countDownUtil;
    /**
     * Replaced with a new instance on every valid code request. It holds only the phone number.
     */
    private UserDo user;


    //接收短信观察者读到的验证码
    @SuppressLint("HandlerLeak")
    Handler smsHandler = new Handler() {
        // The handler is created when the activity is constructed on the main thread, so
        // handleMessage runs there and can update the view. Only messages with what == 1 change
        // anything, and msg.obj must be non-null for toString to succeed.
        @Override
        public void handleMessage(Message msg) {
            // 第1步：通过msg参数，获得信息内容。
            if (msg.what == 1) {
                // 第2步：把验证码填入输入框。
                text_input_identifycode.setText(msg.obj.toString());
            }
        }
    };

    @OnClick({R.id.iv_otherphoneregister_back, R.id.tv_input_phonenumber, R.id.tv_input_identifycode,
        R.id.text_obtain_validatecode, R.id.tv_setting_loginpassword, R.id.tv_input_confimpassword,
        R.id.text_next_otherphoneregister})
    public void onClick(View view){
        // Any id not matched below falls through with no effect. Each label case pairs
        // requestFocus with the keyboard call, so typing goes into that label's field.
        switch (view.getId()){
            case R.id.iv_otherphoneregister_back:
                finish();
                break;
            case R.id.tv_input_phonenumber:  //电话号码edittext
                text_input_phonenumber.requestFocus();
                ScreenUtil.softketboardpop(this);
                break;
            case R.id.tv_input_identifycode:
                text_input_identifycode.requestFocus();
                ScreenUtil.softketboardpop(this);
                break;
            case R.id.text_obtain_validatecode:
                requestValidateCode();
                break;
            case R.id.tv_setting_loginpassword:
                text_setting_loginpassword.requestFocus();
                ScreenUtil.softketboardpop(this);
                break;
            case R.id.tv_input_confimpassword:
                text_input_confimpassword.requestFocus();
                ScreenUtil.softketboardpop(this);
                break;
            case R.id.text_next_otherphoneregister:
                submitRegistration();
                break;
        }
    }

    /** Registered in onCreate, unregistered in onDestroy. */
    private SmsContentObserver smsContentObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otherphoneregister);
        // Binding comes before the observer is registered, so text_input_identifycode is already
        // set by the time smsHandler can write into it.
        ButterKnife.bind(this);
        smsContentObserver = new SmsContentObserver(this, smsHandler);
        //注册短信变化监听
        this.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsContentObserver);
    }

    private void requestValidateCode() {
        // The number is read again for setPhone, so both reads see the same text.
        boolean isphone = StringUtil.isMobileNO(text_input_phonenumber.getText().toString());
        if(isphone) {
            //启动获取验证码业务
            user = new UserDo();
            user.setPhone(text_input_phonenumber.getText().toString());
            // Only the phone number is checked before the request is sent. The "regist" argument
            // is handed to the task unchanged.
            new VerifyCodeTask(this, "regist").requestVerifyCode(user);
        }else{
            showToast("手机号码格式不正确");
        }
    }

    private void submitRegistration() {
        String phone = text_input_phonenumber.getText().toString();
        String code = text_input_identifycode.getText().toString();

        String setpassword = text_setting_loginpassword.getText().toString();
        String confimpassword = text_input_confimpassword.getText().toString();

        // The length and phone checks come first. For example, the password "abc12" has length 5,
        // so this branch fails and the combined password-or-phone toast appears whatever the phone
        // number is. The code is not checked here and is forwarded as typed.
        if(setpassword.length() >= 6 && (StringUtil.isMobileNO(phone))){
            //判断输入的密码是否是由字母和数字组成
            if(StringUtil.Validatepassword(setpassword)
                    && StringUtil.Validatepassword(confimpassword)){
                // equals compares case-sensitively, so "Abc123" and "abc123" count as different.
                if(setpassword.equals(confimpassword)) {
                    Intent registerintent = new Intent(this, RegisterActivity.class);
                    registerintent.putExtra("myphone", phone);
                    registerintent.putExtra("code", code);
                    // confimpassword equals setpassword at this point, so either value could be
                    // sent. nativeValid is passed as the string "false", not a boolean.
                    registerintent.putExtra("passwd", confimpassword);
                    registerintent.putExtra("nativeValid","false");
                    startActivity(registerintent);
                }else{
                    showToast("密码和确认密码不相等");
                }
            }else{
                showToast("密码必须是任意数字字母结合");
            }
        }else{
            showToast("密码或者手机格式有误");
        }

    }
    //开启验证码倒计时
    public void startCountDown() {
        countDownUtil = CountDwonUtil.getInstance();
        // Each tick disables the button and shows the remaining time with an "s" suffix, so 45
        // becomes "45s". The end callback turns the button back on with retry text.
        countDownUtil.setOnTimeStateChangedListener(new CountDwonUtil.onTimeStateChangedListener() {
            @Override
            public void OnTimeStateChanged(Integer currentTime) {
                text_obtain_validatecode.setEnabled(false);
                text_obtain_validatecode.setText(currentTime + "s");
            }

            @Override
            public void OnTimeDwonEnd() {
                text_obtain_validatecode.setEnabled(true);
                text_obtain_validatecode.setText("重新获取");
            }
        });
        // The countdown starts at 60.
        countDownUtil.startCountDwon(60);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the registration in onCreate. The null check covers activities where
        // startCountDown was never called.
        getContentResolver().unregisterContentObserver(smsContentObserver);
        if(countDownUtil != null) {
            countDownUtil.unSubscrib();
        }
    }
}

/*
 * Requests a phone verification code in a mode given at construction, and the mode picks the
 * endpoint. The request carries the base params, the phone, a fresh random string, the current
 * time in milliseconds and a sign computed from those three. On success the register and reset
 * screens start their countdowns, a toast appears for "regist" and "reset", and any non-empty data
 * goes to the CodeListener. A loading dialog spans the request.
 */
package com.belnorex.hare.task;

import com.belnorex.frame.base.ApiUrls;
import com.belnorex.frame.dao.UserDo;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.frame.net.okhttp.OkHttpUtils;
import com.belnorex.frame.util.encrypt.MD5;
import com.belnorex.hare.activity.OtherPhoneRegisterActivity;
import com.belnorex.hare.activity.ResetPasswordActivity;
import com.belnorex.hare.base.BaseActivity;

import java.util.UUID;

public class VerifyCodeTask extends BaseTask {

    BaseActivity activity;
    private String getCodeMode;// 获取验证码的模式：regist-注册获取手机验证码；reset-重置密码获取手机验证码

    /**
     * A fresh value is set on each requestVerifyCode call. It is the same value that is sent as a
     * param and fed into the sign.
     */
    private String randomString;
    private String timestamp;
    /**
     * This holds the last non-empty data string taken from a successful response.
     */
    private String responseData;

    /**
     * It must be set through setCodeListener before a success with non-empty data arrives, because
     * doSuccess calls it without checking.
     */
    private CodeListener codeListener;

    public VerifyCodeTask(BaseActivity activity, String mode) {
        this.activity = activity;
        this.getCodeMode = mode;
    }

    public void requestVerifyCode(UserDo model) {
        activity.showLoadingDialog("获取验证码中", activity, false);
        putParam(ApiUrls.getBaseParams());
        randomString = generateRandomString();
        // The time is kept as text so that the same digits are sent. It is parsed back to a long
        // for the sign, so both values refer to one instant.
        timestamp = System.currentTimeMillis() + "";
        putParam("phone", model.getPhone());
        putParam("randomString", randomString);
        putParam("time", timestamp);
        // The sign is the upper-cased MD5 digest of MD5.getSign over the phone, the random
        // string and the time sent above.
        putParam("sign", "" + MD5.getMessageDigest(MD5.getSign(model.getPhone(), randomString, Long.parseLong(timestamp)).getBytes()).toUpperCase());
        request(OkHttpUtils.post());
    }

    @Override
    public String getUrl() {
        // "regist", "reset" and "localvalidate" each map to their own URL, and any other mode
        // gives an empty URL. The mode must not be null, because equals is called on it.
        return getCodeMode.equals("regist") ? ApiUrls.URL_REGISTER_CODE : getCodeMode.equals("reset") ? ApiUrls.URL_RESET_CODE : getCodeMode.equals("localvalidate") ? ApiUrls.URL_LOCAL_VALIDATE_CODE : "";
    }

    @Override
    public Object getEntity() {
        return null;
    }

    @Override
    public void doSuccess(ViewResult mViewResult) throws Exception {
        // "localvalidate" gets no toast but still goes through the countdown and listener steps
        // below.
        if (getCodeMode.equals("regist") || getCodeMode.equals("reset")) {
            activity.showToast("发送验证码成功");
        }
        if (activity instanceof OtherPhoneRegisterActivity) {
            ((OtherPhoneRegisterActivity) activity).startCountDown();
        } else if (activity instanceof ResetPasswordActivity) {
            ((ResetPasswordActivity) activity).startCountDown();
        }
        // The data is compared in its string form, and an empty string skips the listener.
        if (!mViewResult.getData().toString().equals("")) {
            responseData = mViewResult.getData().toString();
            codeListener.onCodeReceived(responseData);
        }
    }

    public interface CodeListener {
        void onCodeReceived(String code);
    }

    public void setCodeListener(CodeListener codeListener) {
        this.codeListener = codeListener;
    }

    @Override
    public void doLogin() {

    }

    @Override
    public void doFail(ViewResult result, String msg) {
        activity.showToast(msg);
    }

    @Override
    public void doAfter() {
        activity.dismissLoadingDialog();
    }

    /**
     * A random UUID has 36 characters of text; removing its four hyphens leaves 32 lowercase hex
     * characters.
     */
    public static String generateRandomString() {
        UUID uuid = UUID.randomUUID();
        String uuidStr = uuid.toString();
        return uuidStr.replaceAll("-", "");
    }
}

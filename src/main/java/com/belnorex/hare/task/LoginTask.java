/*
 * Logs in by phone and password, by QQ or by WeChat; which one depends on which account fields of
 * the UserDo are null. A loading dialog opens at the start and closes in doAfter. On success the
 * returned user JSON is parsed and saved through UserDao inside an RxJava chain. If saving yields
 * a user, the IM SDK is logged in, MainActivity starts and the open activities finish. On failure
 * the message is toasted, except that an account-not-exist error is handed to LoginActivity
 * together with the attempted user.
 */
package com.belnorex.hare.task;

import android.content.Intent;
import android.widget.Toast;

import com.belnorex.frame.base.ApiUrls;
import com.belnorex.frame.base.BaseApplication;
import com.belnorex.frame.dao.UserDao;
import com.belnorex.frame.dao.UserDo;
import com.belnorex.frame.enums.ErrorCode;
import com.belnorex.frame.enums.LoginType;
import com.belnorex.frame.model.UserModel;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.frame.net.okhttp.OkHttpUtils;
import com.belnorex.hare.AppGlobals;
import com.belnorex.hare.activity.LoginActivity;
import com.belnorex.hare.activity.MainActivity;
import com.belnorex.hare.base.BaseActivity;
import com.belnorex.frame.util.JsonUtil;
import com.belnorex.frame.util.StringUtil;
import com.belnorex.hare.util.ZfUtil;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoginTask extends BaseTask {

    /**
     * This activity hosts the loading dialog, the toasts and the navigation started by this task.
     */
    BaseActivity activity;
    /**
     * This holds the model passed to loginByAccount, kept so that doFail can give it to
     * LoginActivity.onAccountNotExist.
     */
    UserDo user;

    public LoginTask(BaseActivity activity) {
        this.activity = activity;
    }

    public void loginByAccount(UserDo model) {
        activity.showLoadingDialog("请稍后..", activity, false);
        user = model;
        putParam(ApiUrls.getBaseParams());
        // The branch order decides the login type. If both WeChat and QQ are null, the login is by
        // phone; if QQ is set and WeChat is null, it is by QQ; any non-null WeChat wins, even when
        // QQ is also set. Only the phone branch sends a password.
        if (model.getWechat() == null && model.getQq() == null) {
            putParam("type", "" + LoginType.PHONE.getType());
            putParam("accountValue", model.getPhone());
            putParam("passwd", model.getPassword());
        } else if (model.getWechat() == null) {
            putParam("type", "" + LoginType.QQ.getType());
            putParam("accountValue", model.getQq());
        } else {
            putParam("type", "" + LoginType.WECHAT.getType());
            putParam("accountValue", model.getWechat());
        }

        request(OkHttpUtils.post());
    }

    @Override
    public String getUrl() {
        return ApiUrls.URL_LOGIN;
    }

    @Override
    public Object getEntity() {
        return null;
    }

    @Override
    public void doSuccess(ViewResult mViewResult) throws Exception {
        if (mViewResult.getData() != null) {
            // The logged-in flag is set before the user is stored, so it stays true even if the
            // save that follows fails.
            AppGlobals.isLoggedIn = true;
            UserModel u = JsonUtil.Json2T(mViewResult.getData().toString(), UserModel.class);
            u.setIsMe(true);

            // The chain emits the parsed user once. Because observeOn(mainThread) comes before
            // map, saveUser runs on the main thread, and so does the subscriber.
            Observable.just(u)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Func1() {
                        @Override
                        public Boolean call(final Object obj) {
                            return saveUser((UserModel) obj);
                        }

                        // setIsMe is applied again to the same object. The result is true only
                        // when saveOrUpdateUser returns a non-null user, which is then kept in
                        // AppGlobals.
                        public Boolean saveUser(final UserModel u) {
                            u.setIsMe(true);
                            BaseApplication.setCurrentUser(u);
                            // 保存用户
                            AppGlobals.setUser(UserDao.getInstance(BaseApplication.getContext()).saveOrUpdateUser(u));
                            return AppGlobals.getUser() != null;
                        }
                    })
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // An exception thrown inside saveUser ends up here and shows the same
                            // toast as a false save result.
                            Toast.makeText(BaseApplication.getContext(), "用户资料存储失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(Object resultBoolean) {
                            handleResult((Boolean) resultBoolean);
                        }

                        public void handleResult(final Boolean result) {
                            // The IM SDK login starts before navigation. finishAll closes the open
                            // activities, and this activity is then finished explicitly as well.
                            if (result) {
                                ZfUtil.loginIMSDK(activity);// 登录IMSDK
                                activity.startActivity(new Intent(activity, MainActivity.class));
                                BaseActivity.finishAll();
                                activity.finish();
                            } else {
                                Toast.makeText(BaseApplication.getContext(), "用户资料存储失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    @Override
    public void doLogin() {

    }

    @Override
    public void doFail(ViewResult result, String msg) {
        // The server message is toasted unless it is blank or equal to the account-not-exist
        // description, so that case does not first get a generic toast.
        if (!StringUtil.isBlank(msg) && !msg.equals(ErrorCode.ACCOUNT_NOT_EXIST.getDesc())) {
            activity.showToast(msg);
        }

        // For the account-not-exist error code, LoginActivity receives the attempted user, while
        // any other screen just has the message toasted. A null result skips this block.
        if (result != null && result.getError().getCode() == ErrorCode.ACCOUNT_NOT_EXIST.getType()) {
            if (activity instanceof LoginActivity) {
                ((LoginActivity) activity).onAccountNotExist(user);
            } else {
                activity.showToast(msg);
            }
        }
    }

    @Override
    public void doAfter() {
        // This closes the dialog opened in loginByAccount.
        activity.dismissLoadingDialog();
    }

}

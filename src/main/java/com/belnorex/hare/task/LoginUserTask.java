/*
 * Completes login for a stored user: requestUserInfo posts the user id and token with the base
 * parameters to ApiUrls.loginUserUrl. On success the returned user is parsed, given the current
 * token when the server sent none, marked as the own user, set as the current user and saved
 * through UserDao. After that, ZfUtil.loginIMSDK is called, MainActivity starts and every tracked
 * activity finishes. A failed save, a failed request and a login-required answer each call
 * ZfUtil.doLogout with the same activity.
 */
package com.belnorex.hare.task;

import android.content.Intent;
import android.widget.Toast;

import com.belnorex.frame.base.ApiUrls;
import com.belnorex.frame.base.BaseApplication;
import com.belnorex.frame.dao.UserDao;
import com.belnorex.frame.model.UserModel;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.frame.net.okhttp.OkHttpUtils;
import com.belnorex.frame.util.JsonUtil;
import com.belnorex.hare.AppGlobals;
import com.belnorex.hare.activity.MainActivity;
import com.belnorex.hare.base.BaseActivity;
import com.belnorex.hare.util.ZfUtil;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoginUserTask  extends BaseTask {

    BaseActivity activity;

    public LoginUserTask(BaseActivity activity) {
        this.activity = activity;
    }

    public void requestUserInfo(UserModel userModel){
        putParam(ApiUrls.getBaseParams());
        // Uses the base parameters rather than the auth set; the user id and token are added
        // explicitly from the model.
        putParam("userId",""+userModel.getUserId());
        putParam("token",userModel.getToken());
        request(OkHttpUtils.post());
    }

    @Override
    public String getUrl() {
        return ApiUrls.loginUserUrl;
    }

    @Override
    public void doSuccess(ViewResult mViewResult) throws Exception {
        // Only mViewResult is null-checked here; its data is turned into a string with toString
        // and parsed into a UserModel.
        if(mViewResult != null){
            UserModel userModel = JsonUtil.Json2T(mViewResult.getData().toString(),UserModel.class);
            // A response without a token keeps the token already held in AppGlobals, so the saved
            // user still carries it.
            if(userModel.getToken() == null){
                userModel.setToken(AppGlobals.getUser().getToken());
            }
            saveUserAndEnter(userModel);
        }
    }

    // 保存用户资料，成功后进入主界面，失败则退出登录
    private void saveUserAndEnter(UserModel userModel){
        userModel.setIsMe(true);
        // subscribeOn moves the emission to a new thread, but observeOn comes before map, so
        // saveUser and the subscriber both run on the main thread.
        Observable.just(userModel)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1(){
                    @Override
                    public Object call(Object o) {
                        return saveUser((UserModel)o);
                    }
                    public Boolean saveUser(UserModel userModel){
                        // The application's current user is set before the database save.
                        // AppGlobals then takes whatever saveOrUpdateUser returns, and a null
                        // return becomes false.
                        BaseApplication.setCurrentUser(userModel);
                        AppGlobals.setUser(UserDao.getInstance(BaseApplication.getContext()).saveOrUpdateUser(userModel));
                        return AppGlobals.getUser() != null;
                    }
                })
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // An exception thrown while saving arrives here and is handled like a
                        // false result: a toast, then logout.
                        Toast.makeText(BaseApplication.getContext(),"用户资料存储失败",Toast.LENGTH_SHORT).show();
                        ZfUtil.doLogout(activity);
                    }

                    @Override
                    public void onNext(Object o) {
                        onSaved((Boolean) o);
                    }

                    public void onSaved(Boolean saved){
                        // MainActivity is started before finishAll. It has not been created yet,
                        // so it is not in the list, while every listed activity is finished. The
                        // extra finish also covers an activity that was kept out of the stack.
                        if(saved){
                            ZfUtil.loginIMSDK(activity);
                            activity.startActivity(new Intent(activity,MainActivity.class));
                            BaseActivity.finishAll();
                            activity.finish();
                        }else{
                            Toast.makeText(BaseApplication.getContext(),"用户资料存储失败",Toast.LENGTH_SHORT).show();
                            ZfUtil.doLogout(activity);
                        }
                    }
                });
    }

    @Override
    public void doFail(ViewResult result, String msg) {
        // The server message is shown only when there is one; logout happens either way.
        if(msg != null){
            activity.showToast(msg);
        }
        ZfUtil.doLogout(activity);
    }

    @Override
    public void doLogin() {
        // A login-required answer also logs out.
        ZfUtil.doLogout(activity);
    }

    @Override
    public Object getEntity() {
        return null;
    }

    @Override
    public void doAfter() {

    }
}

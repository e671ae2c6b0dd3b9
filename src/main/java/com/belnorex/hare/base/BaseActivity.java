/*
 * Common base for the app's activities. Each instance created with inStack true joins the shared
 * static activityStack in onCreate and leaves it in onDestroy, so finishAll can finish every
 * listed activity at once. onCreate also writes the static screen size and density fields, which
 * all subclasses share, so the last activity created sets their values. Each activity holds at
 * most one loading dialog in its field: showLoadingDialog creates it, and dismissLoadingDialog
 * tears it down and is also called from onDestroy. The lifecycle callbacks log their state, and
 * onStop pauses Glide requests for the activity.
 */
package com.belnorex.hare.base;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.belnorex.hare.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** 
 * 基类 Activity
 */
public abstract class BaseActivity extends AppCompatActivity implements android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback {

    // 当前activity对象
    protected BaseActivity currentActivity;

    /**
     * Every onCreate writes these from the default display's metrics. They read zero until the
     * first activity is created and then hold the values seen by the most recently created one.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static float screenDensity;
    /** 载入框 * */
    private LoadingDialog loadingDialog = null;

    /**
     * Public and static, so it outlives any single activity. Entries are added in onCreate and
     * removed in onDestroy or finishAll, and they stay in creation order.
     */
    public static final List<BaseActivity> activityStack = new ArrayList<BaseActivity>();

    // 标记是否加入堆栈
    protected boolean inStack = true;

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /** 调用载入框 * */
    public void showLoadingDialog(String msg, BaseActivity activity, boolean flag) {
        // The dialog is built on the activity passed in, which need not be this one, and flag
        // decides whether a touch outside cancels it. If that activity is already finishing, the
        // dialog is not shown, but it is still stored so dismissLoadingDialog can clear it.
        loadingDialog = new LoadingDialog(activity, msg);
        loadingDialog.setCanceledOnTouchOutside(flag);
        if (!activity.isFinishing())
            loadingDialog.show();
    }

    /**
     * Registers a receiver that only this app's own broadcasts reach: not exported from API 33,
     * below that only senders holding the manifest's signature permission.
     */
    public void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // API 33 is Android 13, the first level with the exported-flag overload of
        // registerReceiver. Older versions use the permission overload with a null handler, so
        // onReceive runs on the main thread.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, "com.belnorex.hare.permission.APP_BROADCAST", null);
        }
    }

    /** 取消载入框 * */
    public void dismissLoadingDialog() {
        // Dismisses whenever a dialog exists, also while its activity finishes, so onDestroy
        // doesn't leave the window behind.
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            // Clearing the field makes a second call do nothing.
            loadingDialog = null;
        }
    }

    /**
     * The iterator's remove lets the list shrink during the loop without a
     * ConcurrentModificationException. Each activity is asked to finish before it leaves the list,
     * so its later onDestroy finds nothing to remove.
     */
    public static void finishAll() {
        if (activityStack != null && activityStack.size() > 0) {
            Iterator<BaseActivity> itor = activityStack.iterator();
            while (itor.hasNext()) {
                BaseActivity activity = itor.next();
                activity.finish();
                itor.remove();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before anything else, since onStop passes it to Glide.
        currentActivity = this;
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        screenHeight = metric.heightPixels;
        screenDensity = metric.density;
        // inStack is read here, so a subclass that must stay out of activityStack has to set it
        // false before calling super.onCreate.
        if (inStack)
            activityStack.add(this);
    }

    @Override
    protected void onStart() {
        Log.d("baseActivity", this + " start");
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("baseActivity", this + " resume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("baseActivity", this + " pause");
    }

    @Override
    protected void onStop() {
        Log.d("baseActivity", this + " stop");
        // Pauses the loads that Glide's request manager for this activity is running.
        Glide.with(currentActivity).onStop();
        if (!isAppInForeground()) {
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        Log.d("baseActivity", this + "destory remove this from broadcast");
        // Mirrors the add in onCreate. An activity that finishAll already removed is simply not
        // found.
        if (inStack)
            activityStack.remove(this);

        dismissLoadingDialog();
        System.gc();
        super.onDestroy();
    }

    /**
     * 判断app是否在前台
     */
    public boolean isAppInForeground() {
        // Walks the running processes and returns true only when one of them has foreground
        // importance and its name equals this app's process name from ApplicationInfo.
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();

        for (RunningAppProcessInfo appProcessInfo : appProcessInfos) {
            if (appProcessInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (appProcessInfo.processName.equals(getApplicationInfo().processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets FLAG_FULLSCREEN through the layout params and adds FLAG_LAYOUT_NO_LIMITS so the window
     * may extend past the screen decorations. exitFullScreen clears the same two flags, so it
     * brings back the earlier state only when neither flag was set before.
     */
    public void enterFullScreen() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    public void exitFullScreen() {
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attr);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
}

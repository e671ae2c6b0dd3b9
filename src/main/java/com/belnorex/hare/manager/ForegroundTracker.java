/*
 * Detects when the app moves to the background by watching activity pause and resume callbacks. A
 * pause schedules a check 500 ms later, and a resume within that time cancels it, so moving from
 * one activity to the next does not count as leaving. When the check runs while still paused after
 * an earlier resume, it clears resumed and logs going to the background; otherwise it logs staying
 * in the foreground. The result is only logged. register must be called once with the Application.
 */
package com.belnorex.hare.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    private static ForegroundTracker instance = new ForegroundTracker();
    private static String TAG = ForegroundTracker.class.getSimpleName();
    private final int backgroundDelayMs = 500;
    private boolean resumed = false;
    private boolean paused = true;
    /**
     * Built during class initialization, which happens on the thread that first touches this
     * class, the main thread when ZFApplication.onCreate calls register, so checks run on that
     * looper.
     */
    private Handler handler = new Handler();
    private Runnable delayedCheck;

    private ForegroundTracker() {
    }

    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(instance);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;

        // Cancelling the previous check keeps at most one pending, so only the latest pause is
        // judged.
        if (delayedCheck != null) {
            handler.removeCallbacks(delayedCheck);
        }
        handler.postDelayed(delayedCheck = new Runnable(){
            @Override
            public void run() {
                // Example: activity A pauses at 0 ms and B resumes at 100 ms, cancelling the
                // check, so nothing is logged; if nothing resumes, the check at 500 ms sees both
                // flags set and reports background.
                if (resumed && paused) {
                    resumed = false;
                    Log.i(TAG, "went background");
                } else {
                    Log.i(TAG, "still foreground");
                }
            }
        }, backgroundDelayMs);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        // Setting resumed arms the next background check, and removing the callback stops a
        // pending check from misreporting.
        resumed = true;
        if (delayedCheck != null) handler.removeCallbacks(delayedCheck);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
}

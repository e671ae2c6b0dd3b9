package com.belnorex.hare.util;

import com.belnorex.hare.base.BaseActivity;
import com.belnorex.hare.task.LogoutCheckTask;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

/**
 * Shared single instance. Once started, it calls task.validateSession on each onNext, with a
 * 15-second setting.
 */
public class BreatUtil {
    private Observable observable = null;
    private onTimeStateChangedListener listener;
    private static BreatUtil instance;
    private Subscription subscribe;
    private LogoutCheckTask task;

    private BreatUtil() {
    }

    /**
     * Not synchronized, so it must be called from a single thread.
     */
    public static BreatUtil getInstance() {
        if (instance == null)
            instance = new BreatUtil();
        return instance;
    }

    public BreatUtil start() {

        // Cancels an earlier run so that a restart never leaves two subscriptions calling
        // validateSession.
        if (subscribe != null)
            subscribe.unsubscribe();
        //15s
        final int timeLimit = 15;

        subscribe = Observable.interval(timeLimit,
                TimeUnit.SECONDS)
                .onBackpressureDrop()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                       // task is set only by setActivity, so setActivity must run before
                       // start or this throws a NullPointerException.
                       task.validateSession();
                    }
                });
        return this;
    }


    public void unSubscrib() {
        if (subscribe != null && !subscribe.isUnsubscribed())
            subscribe.unsubscribe();
    }

    public void setActivity(BaseActivity activity) {
        this.task = new LogoutCheckTask(activity);
    }


    public void setOnTimeStateChangedListener(onTimeStateChangedListener listener) {
        this.listener = listener;
    }

    public interface onTimeStateChangedListener {
        void OnTimeStateChanged(Integer sec);

        void OnTimeDwonEnd();
    }
}

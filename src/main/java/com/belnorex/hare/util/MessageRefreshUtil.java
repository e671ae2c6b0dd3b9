package com.belnorex.hare.util;

import com.belnorex.hare.activity.MainActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

/**
 * Shared single instance that calls MainActivity.refreshUnreadCount on each onNext.
 */
public class MessageRefreshUtil {
    private Observable observable=null;
    private onTimeStateChangedListener listener;
    private static MessageRefreshUtil instance;
    private Subscription subscribe;

    private MessageRefreshUtil(){}

    public  static MessageRefreshUtil getInstance(){
        if (instance==null)
            instance=new MessageRefreshUtil();
        return instance;
    }

    /**
     * The activity stays held by the subscriber until unSubscrib runs. Call it when the activity
     * goes away, or refreshUnreadCount keeps being invoked on it.
     */
    public MessageRefreshUtil start(final MainActivity activity){

        // Replaces the earlier subscription, so only the most recently passed activity is
        // refreshed.
        if (subscribe!=null)
            subscribe.unsubscribe();
        //1min
        final int timeLimit = 1;

        // The unit is TimeUnit.MINUTES, so timeLimit 1 means one minute.
        subscribe = Observable.interval(timeLimit,
                TimeUnit.MINUTES)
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
                        activity.refreshUnreadCount();
                    }
                });
        return this;
    }

    public void unSubscrib(){
        if (subscribe != null && !subscribe.isUnsubscribed())
            subscribe.unsubscribe();
    }

    public void setOnTimeStateChangedListener(onTimeStateChangedListener listener){
        this.listener=listener;
    }

    public interface onTimeStateChangedListener{
        void OnTimeStateChanged(Integer sec);
        void OnTimeDwonEnd();
    }
}

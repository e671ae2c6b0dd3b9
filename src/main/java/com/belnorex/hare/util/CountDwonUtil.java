package com.belnorex.hare.util;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Subscriber;

/**
 * Shared single instance that reports each remaining-seconds value, and the end, to the listener.
 */
public class CountDwonUtil {
    private Observable observable=null;
    private onTimeStateChangedListener listener;
    private static CountDwonUtil instance;
    private Subscription subscribe;

    private CountDwonUtil(){}

    public  static CountDwonUtil getInstance(){
        if (instance==null)
            instance=new CountDwonUtil();
        return instance;
    }

    public CountDwonUtil startCountDwon(final int timeLimit){
        
        // Cancels the previous countdown so that a restart never leaves two timers reporting to
        // the same listener.
        if (subscribe!=null)
            subscribe.unsubscribe();

        subscribe = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Long, Integer>() {
                    // 由已过秒数换算剩余秒数
                    @Override
                    public Integer call(Long increaseTime) {
                        // Remaining equals the limit minus elapsed. With timeLimit 60, elapsed 0
                        // gives 60 and elapsed 60 gives 0.
                        return timeLimit - increaseTime.intValue();
                    }
                }).take(timeLimit + 1)
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        // The listener field is read on every callback, so whichever listener was
                        // set last receives the events. A null listener is skipped.
                        if (listener!=null)
                        listener.OnTimeDwonEnd();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        if (listener!=null)
                            listener.OnTimeStateChanged(integer);
                    }
                });
        return this;
    }

    public void unSubscrib(){
        // Does nothing if no countdown was started or it has already been cancelled.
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

/*
 * A RelativeLayout that calls a registered callback when a finger lifts while the stream passes
 * its intercept step, and never claims the stream from its children. Android calls the intercept
 * step for later events only while a child is handling the gesture and has not requested that the
 * parent stop intercepting, so an up the layout handles itself is not reported.
 */
package com.belnorex.hare.view.recycviewtouch;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MyBottomRelativeLayout extends RelativeLayout {

    private OnUpActionCallBack callback = null;

    public MyBottomRelativeLayout(Context context) {
        super(context);
    }

    public MyBottomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyBottomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument RelativeLayout constructor exists only from Lollipop; the annotation does
     * not guard the call, so callers must check the platform level.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyBottomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.d("Alder","MyBottomRelativeLayout onInterceptTouchEvent = "+ev.getAction());
        // The raw action is compared, so a secondary finger lifting arrives as a pointer-up code
        // and takes the default branch.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                Log.d("Alder","MyBottomRelativeLayout ACTION_UP onInterceptTouchEvent");
                if (callback != null) {
                    callback.onUpAction();
                }
                // False keeps the up going to the child so its own click still completes.
                return false;
            default:
                return super.onInterceptTouchEvent(ev);
        }
    }

    public void setOnUpActionCallBack(OnUpActionCallBack callBack) {
        this.callback = callBack;
    }

    public interface OnUpActionCallBack {

        void onUpAction();
    }
}

/*
 * Receives account-status events from TIMManager: a forced offline is turned into an app
 * broadcast, while signature expiry is received and ignored.
 */
package com.belnorex.hare.manager.listener;

import android.content.Intent;

import com.tencent.TIMUserStatusListener;
import com.belnorex.frame.base.BaseApplication;

public class IMUserStatusListener implements TIMUserStatusListener {
    @Override
    public void onForceOffline() {
        // No package is set on this intent, unlike the dispatcher's match and video-start
        // broadcasts.
        BaseApplication.getContext().sendBroadcast(new Intent("com.langu.aiai.FORCEOFFLINE"));
    }

    @Override
    public void onUserSigExpired() {

    }
}

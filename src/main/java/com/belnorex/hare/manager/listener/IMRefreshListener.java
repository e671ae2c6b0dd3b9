/*
 * Registered by IMManager as TIMManager's refresh listener; both callbacks are empty, so refresh
 * events are received and ignored.
 */
package com.belnorex.hare.manager.listener;

import com.tencent.TIMConversation;
import com.tencent.TIMRefreshListener;

import java.util.List;

public class IMRefreshListener implements TIMRefreshListener {
    @Override
    public void onRefresh() {

    }

    @Override
    public void onRefreshConversation(List<TIMConversation> list) {

    }
}

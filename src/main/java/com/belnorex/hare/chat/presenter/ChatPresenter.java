/*
 * Loads and shows the messages of one IM conversation and pushes new ones to a ChatView. start
 * registers with the message dispatcher, loads the first page and shows any saved draft. stop
 * unregisters, and must be called so the dispatcher stops delivering to this presenter.
 */
package com.belnorex.hare.chat.presenter;

import android.util.Log;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.belnorex.hare.manager.listener.IMMessageDispatcher;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ChatPresenter implements Observer {

    private TIMConversation conversation;
    private ChatView view;

    private boolean loading = false;

    private final int pageSize = 20;

    public ChatPresenter(ChatView view, String id, TIMConversationType type) {
        this.view = view;
        conversation = TIMManager.getInstance().getConversation(type, id);
    }

    public void start(){
        IMMessageDispatcher.getInstance().addObserver(this);
        loadMessages(null);
        if (conversation.hasDraft()){
            view.showDraft(conversation.getDraft());
        }
    }

    public void stop(){
        IMMessageDispatcher.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // A null message, or one whose conversation has the same peer and type, is shown and the
        // conversation is marked read; all others are ignored.
        if (o instanceof IMMessageDispatcher) {
            TIMMessage msg = (TIMMessage) arg;
            if (msg == null
                    || (msg.getConversation().getPeer().equals(conversation.getPeer())
                    && msg.getConversation().getType() == conversation.getType())) {
                view.showMessage(msg);
                markRead();
            }
        }
    }

    /**
     * 加载消息列表
     */
    public void loadMessages(TIMMessage last){
        // Only one page load runs at a time: a call made while loading returns at once, and the
        // flag is cleared on success or on error.
        if (!loading) {
            loading = true;
        } else {
            return;
        }
        // last is passed to the SDK as the paging anchor for a page of up to 20 messages; start
        // passes null for the first page.
        conversation.getMessage(pageSize, last, new TIMValueCallBack() {
            @Override
            public void onError(int code, String desc) {
                loading = false;
                Log.e("ChatPresenter", "get message error" + desc);
            }

            @Override
            public void onSuccess(Object object) {
                onMessagesLoaded((List<TIMMessage>) object);
            }

            /**
             * 加载消息列表成功
             * @param  messages
             */
            public void onMessagesLoaded(List<TIMMessage> messages){
                loading = false;
                view.showMessages(messages);
            }
        });
    }

    /**
     * 标记已读
     */
    public void markRead(){
        conversation.setReadMessage();
    }

}

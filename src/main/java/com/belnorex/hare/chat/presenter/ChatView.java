/*
 * Callbacks a chat screen implements so the presenter can show one message, a page of messages or
 * a draft.
 */
package com.belnorex.hare.chat.presenter;

import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;

import java.util.List;

public interface ChatView {

    void showMessage(TIMMessage message);

    void showDraft(TIMMessageDraft draft);

    void showMessages(List<TIMMessage> messages);
}

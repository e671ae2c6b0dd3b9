/*
 * Receives each incoming batch of IM messages, decodes their custom elements from JSON into ChatDo
 * and ContentBean, and turns them into app broadcasts for random matching, video calls and
 * relation changes. One-to-one messages from the peer "admin" are system commands: they are gated
 * by AppGlobals.status and, once handled, marked read and deleted from local storage. One-to-one
 * messages from other peers are user chats: they raise broadcasts and also pass the raw message to
 * Observable observers. The single instance registers itself with TIMManager when built, so
 * getInstance must be called before messages arrive, which IMManager does during init.
 */
package com.belnorex.hare.manager.listener;

import android.content.Intent;
import android.os.Handler;

import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.belnorex.frame.base.BaseApplication;
import com.belnorex.frame.enums.ChatType;
import com.belnorex.frame.enums.CommandType;
import com.belnorex.frame.enums.MsgType;
import com.belnorex.frame.enums.RelMsgType;
import com.belnorex.frame.enums.StatusType;
import com.belnorex.frame.model.chat.ChatDo;
import com.belnorex.frame.model.chat.ContentBean;
import com.belnorex.frame.util.JsonUtil;
import com.belnorex.frame.util.StringUtil;
import com.belnorex.hare.AppGlobals;
import com.belnorex.hare.util.ZfUtil;

import java.util.List;
import java.util.Observable;

public class IMMessageDispatcher extends Observable implements TIMMessageListener {

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance from any
     * thread.
     */
    private static volatile IMMessageDispatcher instance;

    private IMMessageDispatcher() {
        // Registration happens at construction, so obtaining the instance is what starts delivery
        // to onNewMessages.
        TIMManager.getInstance().addMessageListener(this);
    }

    public static IMMessageDispatcher getInstance() {
        // The first check avoids locking once the instance exists; the second, inside the lock,
        // stops a thread that waited on the lock from building and registering a second
        // dispatcher.
        if (instance == null) {
            synchronized (IMMessageDispatcher.class) {
                if (instance == null) {
                    instance = new IMMessageDispatcher();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage message : list) {
            // Only one-to-one conversations are processed; every other conversation type falls to
            // default and is skipped.
            switch (message.getConversation().getType()) {
                case C2C:
                    // The peer name decides the path: "admin" carries server commands, and every
                    // other peer is treated as a user chat.
                    if (message.getConversation().getPeer().equals("admin")) {
                        // Every element is checked, and only custom elements are decoded; text,
                        // image and other kinds are skipped.
                        for (int i = 0; i < message.getElementCount(); i++) {
                            TIMElem elem = message.getElement(i);
                            if (elem.getType() == TIMElemType.Custom) {
                                TIMCustomElem custom = (TIMCustomElem) elem;
                                // ZfUtil.getMessageContent pulls the JSON text from the element; a
                                // blank result skips the element with no side effects.
                                String json = ZfUtil.getMessageContent(custom);
                                if (!StringUtil.isBlank(json)) {
                                    ChatDo chat = JsonUtil.Json2T(json, ChatDo.class);
                                    if (chat == null) {
                                        // A parse that yields null moves on to the next element of
                                        // the same message, without marking it read or deleting
                                        // it.
                                        continue;
                                    }
                                    // The content is turned into a string with toString and parsed
                                    // a second time, because ContentBean is read from inside
                                    // ChatDo's content.
                                    ContentBean contentBean = JsonUtil.Json2T(chat.getContent().toString(), ContentBean.class);
                                    // Any msgType other than C2C is a system command; an admin
                                    // message typed C2C carries a direct video call signal and
                                    // takes the else branch.
                                    if (chat.getMsgType() != MsgType.C2C.getType()) {
                                        MsgType msgType = MsgType.getType(chat.getMsgType());
                                        // getType gives null for an unknown code, so the switch is
                                        // skipped, but the message is still marked read and
                                        // deleted below.
                                        if (msgType != null) {
                                            switch (msgType) {
                                                case REMOTE_USER_INFO:
                                                    // A match result is forwarded only while the user is
                                                    // still searching; if it arrives after the status
                                                    // has moved on, it is dropped. setPackage keeps the
                                                    // broadcast inside this app.
                                                    if (AppGlobals.status == StatusType.STATUS_FINDING.getType()) {
                                                        BaseApplication.getContext().sendBroadcast(new Intent("com.langu.aiai.RANDOM_MATCH_SUCCESS").putExtra("remoteUser", contentBean.getMatchUser()).setPackage(BaseApplication.getContext().getPackageName()));
                                                    }
                                                    break;
                                                case RANDOM_VIDEO:
                                                    // The command is cast to byte before lookup, so
                                                    // values outside -128 to 127 wrap; for example, 257
                                                    // becomes 1.
                                                    CommandType commandType = CommandType.getType((byte) contentBean.getCommand());
                                                    if (commandType != null) {
                                                        switch (commandType) {
                                                            case Command_Start:
                                                                // A start command is honoured only after a
                                                                // successful match, which keeps a late or repeated
                                                                // start from opening video in another state.
                                                                if (AppGlobals.status == StatusType.STATUS_MATCH_SUCC.getType()) {
                                                                    Intent intent = new Intent("com.langu.aiai.RANDOM_VIDEO_START").setPackage(BaseApplication.getContext().getPackageName());
                                                                    // Any exception from attaching ContentBean or
                                                                    // sending is caught and ignored, so the start signal
                                                                    // is lost but the loop goes on with the next
                                                                    // element.
                                                                    try {
                                                                        intent.putExtra("content", contentBean);
                                                                        BaseApplication.getContext().sendBroadcast(intent);
                                                                    } catch (Exception e) {
                                                                    }
                                                                }
                                                                break;
                                                            case Command_End:
                                                                // An end command is honoured only while a random
                                                                // video is running.
                                                                if (AppGlobals.status == StatusType.STATUS_VIDEO.getType()) {
                                                                    BaseApplication.getContext().sendBroadcast(new Intent("com.langu.aiai.RANDOM_VIDEO_END"));
                                                                }
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                    }
                                                    break;
                                                case REPORT_MESSAGE:
                                                    // Report notices are forwarded in every status.
                                                    BaseApplication.getContext().sendBroadcast(new Intent("com.langu.aiai.REPORT_MESSAGE"));
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                        // Every admin command, known or not, is marked read and
                                        // deleted from local storage once handled.
                                        message.getConversation().setReadMessage(message);
                                        message.DeleteFromStorage();
                                    } else {
                                        // Admin messages typed C2C are acted on only when the chat
                                        // type is I_VIDEO; others stay unread and stored.
                                        if (contentBean.getChatType() == ChatType.I_VIDEO.getType()) {
                                            CommandType commandType = CommandType.getType((byte) contentBean.getCommand());
                                            if (commandType != null) {
                                                switch (commandType) {
                                                    case Command_Start:
                                                        // The isSelf check ignores commands this account
                                                        // sent itself, so only the other side's start
                                                        // reaches the UI.
                                                        if (!message.isSelf()) {
                                                            Intent intent = new Intent("com.langu.aiai.REAL_VIDEO_START").setPackage(BaseApplication.getContext().getPackageName());
                                                            intent.putExtra("content", contentBean);
                                                            BaseApplication.getContext().sendBroadcast(intent);
                                                        }
                                                        break;
                                                    case Command_Call:
                                                        if (!message.isSelf()) {
                                                            // The incoming-call broadcast carries the caller and
                                                            // the session id for the receiver to show and answer
                                                            // the call.
                                                            BaseApplication.getContext().sendBroadcast(new Intent("com.langu.aiai.REAL_VIDEO_CALL_MESSAGE").putExtra("fromUser", contentBean.getFrom()).putExtra("sessionId", contentBean.getSessionId()).setPackage(BaseApplication.getContext().getPackageName()));
                                                        }
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                            // Cleanup here sits inside the I_VIDEO branch, so only
                                            // video signals are removed.
                                            message.getConversation().setReadMessage(message);
                                            message.DeleteFromStorage();
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        for (int i = 0; i < message.getElementCount(); i++) {
                            TIMElem elem = message.getElement(i);
                            if (elem.getType() == TIMElemType.Custom) {
                                TIMCustomElem custom = (TIMCustomElem) elem;
                                String json = ZfUtil.getMessageContent(custom);
                                if (!StringUtil.isBlank(json)) {
                                    ChatDo chat = JsonUtil.Json2T(json, ChatDo.class);
                                    // A null ChatDo gives a null msgType, which skips decoding but
                                    // still reaches the observer notification below.
                                    MsgType msgType = chat == null ? null : MsgType.getType(chat.getMsgType());
                                    if (msgType != null) {
                                    switch (msgType) {
                                        // A CARD message only signals a new private message; its
                                        // content is not parsed.
                                        case CARD:
                                            BaseApplication.getContext().sendBroadcast(new Intent("com.langu.aiai.RECEIVE_PRIVATE_MESSAGE"));
                                            break;
                                        default:
                                            // Every other type is parsed into ContentBean and
                                            // branched on its chat type; unknown chat types are
                                            // ignored.
                                            ContentBean contentBean = JsonUtil.Json2T(chat.getContent().toString(), ContentBean.class);
                                            ChatType chatType = ChatType.getType(contentBean.getChatType());
                                            if (chatType != null) {
                                                switch (chatType) {
                                                    case TEXT:
                                                        BaseApplication.getContext().sendBroadcast(new Intent("com.langu.aiai.RECEIVE_PRIVATE_MESSAGE"));
                                                        break;
                                                    case I_VIDEO:
                                                        // Call-control messages from peers are ignored while
                                                        // status is STATUS_VIDEO; for example, a Command_End
                                                        // that arrives during a call raises no broadcast
                                                        // here.
                                                        if (AppGlobals.status != StatusType.STATUS_VIDEO.getType()) {
                                                            CommandType commandType = CommandType.getType((byte) contentBean.getCommand());
                                                            if (commandType != null) {
                                                                switch (commandType) {
                                                                    case Command_End:
                                                                        BaseApplication.getContext().sendBroadcast(new Intent("com.langu.aiai.REAL_VIDEO_FINISH"));
                                                                        break;
                                                                    case Command_Cancel:
                                                                        BaseApplication.getContext().sendBroadcast(new Intent("com.langu.aiai.REAL_VIDEO_CALLER_CANCEL"));
                                                                        break;
                                                                    case Command_Refuse:
                                                                        BaseApplication.getContext().sendBroadcast(new Intent("com.langu.aiai.REAL_VIDEO_CALLED_REFUSED"));
                                                                        break;
                                                                    case Command_TimeOut:
                                                                        BaseApplication.getContext().sendBroadcast(new Intent("com.langu.aiai.REAL_VIDEO_TIME_OUT"));
                                                                        break;
                                                                    default:
                                                                        break;
                                                                }
                                                            }
                                                        }
                                                        break;
                                                    case RELATION:
                                                        // The relation subtype is cast to byte before
                                                        // lookup, like the command field.
                                                        RelMsgType relMsgType = RelMsgType.getType((byte) contentBean.getRelMsgType());
                                                        if (relMsgType != null) {
                                                            switch (relMsgType) {
                                                                case TEMPORARY_MSG:
                                                                    // A temporary-relation notice is forwarded only when
                                                                    // the peer sent it.
                                                                    if (!message.isSelf()) {
                                                                        BaseApplication.getContext().sendBroadcast(new Intent("com.langu.aiai.RECEIVE_FOLLOEW_EATCHOTHER"));
                                                                    }
                                                                    break;
                                                                case FOREVER_MSG:
                                                                    BaseApplication.getContext().sendBroadcast(new Intent("com.langu.aiai.RELATION_FOREVER_MESSAGE"));
                                                                    break;
                                                                case DISSOLVE_MSG:
                                                                    if (!message.isSelf()) {
                                                                        // A dissolve sent by the peer is handled 1000 ms
                                                                        // later on this thread's looper: the conversation is
                                                                        // marked read, it and its local messages are
                                                                        // deleted, and the peer id is broadcast.
                                                                        new Handler().postDelayed(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                message.getConversation().setReadMessage();
                                                                                TIMManager.getInstance().deleteConversationAndLocalMsgs(message.getConversation().getType(), message.getConversation().getPeer());
                                                                                BaseApplication.getContext().sendBroadcast(new Intent("com.langu.aiai.REMOVE_RELATION_MESSAGE").putExtra("userId", message.getConversation().getPeer()).setPackage(BaseApplication.getContext().getPackageName()));
                                                                            }
                                                                        }, 1000);
                                                                    }
                                                                    break;
                                                                default:
                                                                    break;
                                                            }
                                                        }
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                            break;

                                    }
                                    }
                                    // Observable only notifies while its changed flag is set, and
                                    // notifyObservers clears it, so setChanged is needed each
                                    // time; this runs once for every custom element with non-blank
                                    // JSON, whether or not it parsed.
                                    setChanged();
                                    notifyObservers(message);
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // Returns true for every batch, whatever was handled.
        return true;
    }

}

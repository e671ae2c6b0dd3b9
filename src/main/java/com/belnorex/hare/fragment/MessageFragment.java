/*
 * Lists recent one-to-one conversations from TIMManager in a RecyclerView and routes taps on them.
 * initViews sets up the popup menu, the adapter and a broadcast receiver. onResume and each
 * matching broadcast call loadConversations, which collects C2C conversations other than peer
 * admin and hands them to showConversations. That method inspects each conversation's newest
 * message, keeps only those whose custom payload qualifies, deletes expired ones locally, and
 * fills the adapter and the empty-state text. A row tap opens a chat or the find screen; the
 * delete action calls RemoveFollowerTask and removes the row only after the task succeeds.
 */
package com.belnorex.hare.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.swipeitemlayout.BGASwipeItemLayout;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.belnorex.frame.enums.MsgType;
import com.belnorex.frame.model.chat.ChatDo;
import com.belnorex.frame.model.chat.ContentBean;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.hare.util.DateUtil;
import com.belnorex.frame.util.JsonUtil;
import com.belnorex.hare.R;
import com.belnorex.hare.activity.ChatActivity;
import com.belnorex.hare.activity.FindActivity;
import com.belnorex.hare.adapter.ConversationAdapter;
import com.belnorex.hare.base.BaseFragment;
import com.belnorex.hare.task.RemoveFollowerTask;
import com.belnorex.frame.util.StringUtil;
import com.belnorex.hare.util.ZfUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.Subscriber;

/**
 * Class:聊天功能的 Fragment
 */
public class MessageFragment extends BaseFragment implements BGAOnItemChildClickListener, BGAOnRVItemClickListener {
    @Bind(R.id.title_name)
    TextView title_name;
    @Bind(R.id.recyclerview_list)
    RecyclerView recyclerView;
    @Bind(R.id.text_none)
    TextView text_none;
    @Bind(R.id.icon_more)
    ImageView image_more;

    /**
     * Built once in initViews and reused by showPopupWindow; it is null until initViews has run.
     */
    PopupWindow popupWindow;

    /**
     * Created in initViews; the load path and both click handlers read rows from it by position.
     */
    private ConversationAdapter adapter;

    public MessageFragment() {
        super(R.layout.fragment_chat);
    }

    @OnClick({R.id.more})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more:
                showPopupWindow();
                break;
        }
    }

    /**
     * The fourth constructor argument makes the popup focusable, so the back key and outside taps
     * can close it.
     */
    public void initPopupWindow() {
        View contentView = LayoutInflater.from(mainActivity).inflate(
                R.layout.popwindow_tips, null);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(mainActivity.getResources().getDrawable(
                R.drawable.bg_popupwindow));
        // Restores the activity window to full opacity whenever the popup closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = mainActivity.getWindow()
                        .getAttributes();
                lp.alpha = 1f;
                mainActivity.getWindow().setAttributes(lp);
            }
        });

    }
    @Override
    public void initViews() {
        title_name.setText("聊天");

        // The popup is built here so that showPopupWindow has one to show.
        initPopupWindow();

        // The adapter receives both row taps and child taps, which are handled by onRVItemClick
        // and onItemChildClick below.
        adapter = new ConversationAdapter(recyclerView,mainActivity);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnRVItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // 云通信登录成功、收到新消息、关系变化时刷新会话列表
        IntentFilter filter = new IntentFilter();
        // Each of these actions triggers a full reload through receiver; this registration pairs
        // with unregisterReceiver in onDestroy.
        filter.addAction("com.langu.aiai.LOGIN_SUCCES");
        filter.addAction("com.langu.aiai.RECEIVE_PRIVATE_MESSAGE");
        filter.addAction("com.langu.aiai.RECEIVE_FOLLOEW_EATCHOTHER");
        filter.addAction("com.langu.aiai.RELATION_FOREVER_MESSAGE");
        filter.addAction("com.langu.aiai.REMOVE_RELATION_MESSAGE");
        mainActivity.registerReceiver(receiver, filter);
    }

    /**
     * Ignores the intent's contents; any matching broadcast just reloads the list.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadConversations();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if receiver was never registered, so initViews must have run
        // before the fragment is destroyed.
        mainActivity.unregisterReceiver(receiver);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void onInvisible() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so the list reflects conversations that changed while the
        // fragment was not in the foreground.
        loadConversations();
    }

    public void showPopupWindow() {
        // Shows the popup 200 ms later, 30 px below image_more with no horizontal offset.
        image_more.postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.showAsDropDown(image_more, 0, 30);
            }
        }, 200L);
    }

    /**
     * The count is read here, and map then walks indexes 0 to count minus 1 through
     * getConversationByIndex. observeOn moves both map and subscribe onto the main thread.
     */
    public void loadConversations() {
        //更新最近联系人会话页面
        long cnt = TIMManager.getInstance().getConversationCount();
        Observable.just(cnt)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Long, List<TIMConversation>>() {
                    @Override
                    public List<TIMConversation> call(Long aLong) {
                        return collectConversations(aLong);
                    }

                    public List<TIMConversation> collectConversations(Long count) {
                        List<TIMConversation> conversations = new ArrayList<>();
                        for (int i = 0; i < count; i++) {
                            TIMConversation conversation = TIMManager.getInstance().getConversationByIndex(i);
                            // Keeps one-to-one conversations and drops the peer admin. For
                            // example, with peers admin and 1001 plus a group conversation, only
                            // 1001 survives.
                            if (TIMConversationType.C2C.equals(conversation.getType()) && !conversation.getPeer().equals("admin"))
                                conversations.add(conversation);
                        }

                        return conversations;
                    }
                }).subscribe(new Action1<List<TIMConversation>>() {
            @Override
            public void call(List<TIMConversation> timConversations) {
                forwardConversations(timConversations);
            }

            public void forwardConversations(List<TIMConversation> timConversations) {
                showConversations(timConversations);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Errors go to onLoadError, which does nothing, so a failed load leaves the
                // adapter unchanged.
                onLoadError(throwable);
            }

            public void onLoadError(Throwable throwable) {
            }

        });
    }

    /**
     * Filters by each conversation's newest message. A conversation with no last message is
     * dropped, and each custom element decides, by its parsed message type, whether the
     * conversation is kept, deleted or moved to the front.
     */
    public void showConversations(List<TIMConversation> timConversations) {
        //更新
        Observable.just(timConversations)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<List<TIMConversation>, List<TIMConversation>>() {
                    @Override
                    public List<TIMConversation> call(List<TIMConversation> timConversations) {

                        return filterConversations(timConversations);
                    }

                    public List<TIMConversation> filterConversations(List<TIMConversation> timConversations) {
                        List<TIMConversation> list = new ArrayList<>();
                        for (TIMConversation conversation : timConversations) {
                            // Only the single newest message is examined, so older messages never
                            // affect whether a conversation shows.
                            List<TIMMessage> lastMsgs = conversation.getLastMsgs(1);
                            if (lastMsgs.size() > 0) {
                                TIMMessage msg = conversation.getLastMsgs(1).get(0);

                                for (int i = 0; i < msg.getElementCount(); i++) {
                                    TIMElem elem = msg.getElement(i);
                                    // Only custom elements carry the chat payload. Blank content,
                                    // a payload that parses to null or an unknown message type
                                    // skips the element.
                                    if (elem.getType() == TIMElemType.Custom) {
                                        TIMCustomElem custom = (TIMCustomElem) elem;
                                        String data = ZfUtil.getMessageContent(custom);
                                        if (StringUtil.isBlank(data)) {
                                            continue;
                                        }
                                        ChatDo chat = JsonUtil.Json2T(data, ChatDo.class);
                                        MsgType msgType = chat == null ? null : MsgType.getType(chat.getMsgType());
                                        if (msgType == null) {
                                            continue;
                                        }
                                        switch (msgType) {
                                            case C2C:
                                                // C2C payloads carry a nested ContentBean whose
                                                // relation info decides visibility.
                                                ContentBean msgBean = JsonUtil.Json2T(chat.getContent().toString(), ContentBean.class);
                                                //如果关系为空或者关系类型为断开关系，不显示会话
                                                if (msgBean.getRelInfo() == null || msgBean.getRelInfo().getRelType() == 0) {
                                                    continue;
                                                }
                                                //如果有关系但是已经过期，删除本会话及在本地缓存中的消息
                                                long decrease = DateUtil.getMinutes(System.currentTimeMillis(), msgBean.getRelInfo().getDeadTime());
                                                if (decrease < 0) {
                                                    TIMManager.getInstance().deleteConversationAndLocalMsgs(conversation.getType(), conversation.getPeer());
                                                } else {
                                                    list.add(conversation);
                                                }
                                                break;
                                            case CARD:
                                                // Inserting at index 0 puts CARD conversations ahead
                                                // of C2C ones, in reverse of the order they are met.
                                                // For example, scanning A (C2C), B (CARD), C (CARD)
                                                // yields C, B, A.
                                                list.add(0, conversation);
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                        return list;
                    }
                })
                .subscribe(new Subscriber<List<TIMConversation>>() {

                    @Override
                    public void onCompleted() {

                    }

                    // onError is empty: a failure while filtering leaves the adapter as it was.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<TIMConversation> timConversations) {
                        updateConversations(timConversations);
                    }

                    public void updateConversations(List<TIMConversation> timConversations) {
                        // setData replaces the whole list; text_none appears only when the
                        // filtered list is empty.
                        adapter.setData(timConversations);
                        text_none.setVisibility(timConversations.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                });

    }

    /**
     * Chooses the destination from the last message's custom payload, the same way
     * showConversations does: C2C opens ChatActivity for the peer, CARD opens FindActivity. The
     * conversation is marked read afterwards even when no element matched and nothing opened.
     */
    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        TIMConversation conversation = adapter.getItem(position);
        List<TIMMessage> lastMsgs = conversation.getLastMsgs(1);
        if (lastMsgs.size() > 0) {
            TIMMessage msg = conversation.getLastMsgs(1).get(0);
            for (int i = 0; i < msg.getElementCount(); i++) {
                TIMElem elem = msg.getElement(i);
                if (elem.getType() == TIMElemType.Custom) {
                    TIMCustomElem custom = (TIMCustomElem) elem;
                    String data = ZfUtil.getMessageContent(custom);
                    if (StringUtil.isBlank(data)) {
                        continue;
                    }
                    ChatDo chat = JsonUtil.Json2T(data, ChatDo.class);
                    MsgType msgType = chat == null ? null : MsgType.getType(chat.getMsgType());
                    if (msgType == null) {
                        continue;
                    }
                    switch (msgType) {
                        case C2C:
                            ChatActivity.start(mainActivity, conversation.getPeer());
                            break;
                        case CARD:
                            FindActivity.startFindActivity(mainActivity);
                            break;
                    }
                }
            }
        }
        //会话（每条消息）置为已读
        conversation.setReadMessage();
    }

    /**
     * Only the text_delete child is handled. The listener is built first, but the task runs only
     * for peers other than admin02, which get a toast instead.
     */
    @Override
    public void onItemChildClick(ViewGroup parent, final View childView, final int position) {
        switch (childView.getId()) {
            case R.id.text_delete:
                RemoveFollowerTask removeTask = new RemoveFollowerTask();
                removeTask.setTaskListener(new BaseTask.TaskListener() {

                    // Resolved on success from childView's parent, which must be a
                    // BGASwipeItemLayout or the cast fails.
                    BGASwipeItemLayout swipeLayout;

                    @Override
                    public void doSuccess(ViewResult obj) {
                        swipeLayout = (BGASwipeItemLayout) childView.getParent();
                        swipeLayout.close();
                        // Uses the position captured at tap time to find the row, delete its
                        // conversation and local messages, remove it from the adapter and refresh
                        // the unread count.
                        TIMConversation conversation = adapter.getItem(position);
                        TIMManager.getInstance().deleteConversationAndLocalMsgs(conversation.getType(), conversation.getPeer());
                        adapter.removeItem(position);
                        mainActivity.refreshUnreadCount();
                    }

                    @Override
                    public void doFial(ViewResult result, String msg) {
                        // A null failure message shows no toast.
                        if (msg != null) {
                            mainActivity.showToast(msg);
                        }
                    }

                    @Override
                    public void doAfter() {
                        // doAfter dismisses the activity's loading dialog; this method does not
                        // show one itself.
                        mainActivity.dismissLoadingDialog();
                    }

                    @Override
                    public void doLogin() {
                        ZfUtil.doLogout(mainActivity);
                    }
                });
                if (adapter.getItem(position).getPeer().equals("admin02")) {
                    mainActivity.showToast("系统消息不能删除");
                } else {
                    // Peer ids other than admin02 are parsed as integers; a non-numeric peer
                    // throws NumberFormatException here, before the task starts.
                    removeTask.removeFollower(Integer.parseInt(adapter.getItem(position).getPeer()));
                }
                break;
        }
    }
}

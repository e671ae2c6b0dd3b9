/*
 * Runs a one-to-one chat screen with the peer whose id arrives in the "peer" extra. onCreate binds
 * the views, then initChat opens the C2C conversation, starts ChatPresenter, looks up the peer and
 * registers a receiver. loadHistory then shows the newest local page of messages, and pulling down
 * prepends older pages anchored on the top item. A sent text appears at once with status Sending,
 * goes out through SendMessageTask, and is replaced at the same adapter position by a SendSucc or
 * SendFail copy. The video button calls BlockUserTask and opens RealVideoActivity, whose result,
 * like one broadcast, appends a local video message.
 */
package com.belnorex.hare.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMValueCallBack;
import com.belnorex.frame.dao.UserDao;
import com.belnorex.frame.enums.ChatType;
import com.belnorex.frame.enums.CommandType;
import com.belnorex.frame.enums.MsgType;
import com.belnorex.frame.enums.VideoIdentifyType;
import com.belnorex.frame.model.RelInfoModel;
import com.belnorex.frame.model.UserModel;
import com.belnorex.frame.model.chat.ChatDo;
import com.belnorex.frame.model.chat.ContentBean;
import com.belnorex.frame.net.BaseTask;
import com.belnorex.frame.net.ViewResult;
import com.belnorex.frame.net.okhttp.OkHttpUtils;
import com.belnorex.frame.util.JsonUtil;
import com.belnorex.hare.AppGlobals;
import com.belnorex.hare.R;
import com.belnorex.hare.manager.IMManager;
import com.belnorex.hare.base.BaseActivity;
import com.belnorex.hare.chat.adapter.ChatMessageAdapter;
import com.belnorex.hare.chat.presenter.ChatPresenter;
import com.belnorex.hare.chat.presenter.ChatView;
import com.belnorex.hare.task.BlockUserTask;
import com.belnorex.hare.task.SendMessageTask;
import com.belnorex.frame.util.StringUtil;
import com.belnorex.hare.util.ZfUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChatActivity extends BaseActivity implements BGAOnRVItemClickListener, BGARefreshLayout.BGARefreshLayoutDelegate,
        ChatView {

    /**
     * Package-private so the binder in this package can assign it; all four bound views are null
     * again after unbind.
     */
    @Bind(R.id.title_name)
    TextView title_name;

    @Bind(R.id.recyclerview_list)
    RecyclerView recyclerView;

    @Bind(R.id.recyclerview_refresh)
    BGARefreshLayout recyclerview_refresh;

    @Bind(R.id.ed_message)
    EditText ed_message;

    /**
     * Set in initChat for peerId; used for local history pages, the last-message lookup, saving
     * failed sends and marking messages read in onDestroy.
     */
    private TIMConversation conversation;

    /**
     * Local record of the peer, which the code treats as possibly null (title, video button); it
     * is the "to" user of every outgoing content and is given to the adapter and to
     * RealVideoActivity.
     */
    private UserModel peer;

    /**
     * Attached to every outgoing ContentBean; loadConversationInfo first resets it to an empty
     * model, then replaces it with the rel info of the conversation's last message.
     */
    RelInfoModel relInfo;
    /**
     * Raw id string from the intent; initChat passes it to Long.parseLong, so it must be a numeric
     * string.
     */
    private String peerId;

    /**
     * A null uid starts nothing; otherwise uid travels in the "peer" extra that initChat reads.
     */
    public static void start(Context context, String uid) {
        if (uid != null) {
            context.startActivity(new Intent(context, ChatActivity.class)
                    .putExtra("peer", uid));
        }
    }

    private ChatMessageAdapter adapter;

    /**
     * Receives this activity as its ChatView; started in initChat and stopped in onDestroy.
     */
    private ChatPresenter conversationHelper;

    /**
     * Shared by sendTextMessage and its callbacks; each send or callback overwrites message and
     * json, so they only hold the latest one.
     */
    private TIMMessage message;
    private String json;

    @OnClick({R.id.layout_back, R.id.text_send_message, R.id.text_chat_video})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.text_send_message:
                String content = ed_message.getText().toString();
                // Content that StringUtil.isBlank rejects is not sent, and the input keeps its
                // text.
                if (!StringUtil.isBlank(content)) {
                    sendTextMessage(content);
                }
                break;
            case R.id.text_chat_video:
                final BlockUserTask task = new BlockUserTask();
                task.setTaskListener(new BaseTask.TaskListener() {
                    // Stays 0 when the response data is not a JSON object with a numeric
                    // "sessionId"; the video screen is still opened with 0.
                    private long sessionId;

                    @Override
                    public void doSuccess(ViewResult obj) {
                        try {
                            sessionId = new JSONObject(obj.getData().toString()).getLong("sessionId");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(ChatActivity.this, RealVideoActivity.class);
                        intent.putExtra("user", peer);
                        intent.putExtra("videoIdentifyType", VideoIdentifyType.CALLER.getType());
                        intent.putExtra("sessionId", sessionId);
                        // Request code 1 is matched in onActivityResult together with
                        // RealVideoActivity.resultCode.
                        startActivityForResult(intent, 1);
                    }

                    @Override
                    public void doFial(ViewResult obj, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void doAfter() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void doLogin() {
                        ZfUtil.doLogout(ChatActivity.this);
                    }
                });
                // Without a peer no request is made and no loading dialog is shown, since none of
                // the listener callbacks run.
                if (peer != null) {
                    showLoadingDialog("请求中", this, false);
                    task.blockUser(peer.getUserId());
                }
                break;
        }
    }

    private void sendTextMessage(String content) {

        // Builds a ChatDo from the current user to peer with type TEXT and the current relInfo,
        // marks it Sending, turns it into JSON and wraps that in a TIMMessage for the list.
        final ChatDo chat = new ChatDo();
        ContentBean contentBean = new ContentBean();
        contentBean.setFrom(AppGlobals.getUser());
        contentBean.setTo(peer);
        contentBean.setChatType(ChatType.TEXT.getType());
        contentBean.setContent(content);
        contentBean.setRelInfo(relInfo);
        chat.setContent(contentBean);
        chat.setMsgType(MsgType.C2C.getType());
        chat.setStatus(TIMMessageStatus.Sending);
        json = JsonUtil.Object2Json(chat);
        message = IMManager.getInstance().createMessage(json);
        // Timestamp is in whole seconds; integer division truncates, e.g. 12,345 ms becomes 12.
        message.setTimestamp(System.currentTimeMillis() / 1000);
        ed_message.setText("");
        // The entry is appended before any network call so the user sees it at once; the send
        // callbacks later swap it in place.
        adapter.addLastItem(message);
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);

        // The position is the index of the entry just appended, e.g. 5 items after appending gives
        // 4; both callbacks replace that index.
        final SendMessageTask sendTask = new SendMessageTask(adapter.getItemCount() - 1);
        sendTask.setTaskListener(new BaseTask.TaskListener() {
            @Override
            public void doSuccess(ViewResult obj) {
                // The same chat object is re-serialized with the new status and a fresh TIMMessage
                // is built, instead of changing the displayed one.
                chat.setStatus(TIMMessageStatus.SendSucc);
                json = JsonUtil.Object2Json(chat);
                message = IMManager.getInstance().createMessage(json);
                adapter.setItem(sendTask.position, message);
            }

            @Override
            public void doFial(ViewResult obj, String msg) {
                chat.setStatus(TIMMessageStatus.SendFail);
                json = JsonUtil.Object2Json(chat);
                message = IMManager.getInstance().createMessage(json);
                // Only failed sends are saved into the local conversation, with the current user's
                // id as the sender string, so they show up when history is loaded again.
                conversation.saveMessage(message, String.valueOf(AppGlobals.getUser().getUserId()), false);
                adapter.setItem(sendTask.position, message);
            }

            @Override
            public void doAfter() {

            }

            @Override
            public void doLogin() {

            }
        });
        // The plain text and peerId go to the HTTP task; the JSON built above only feeds the list
        // entries.
        sendTask.sendMessage(content, ChatType.TEXT, peerId);
        ed_message.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // bind must come before initChat, which uses the bound views, and initChat before
        // loadHistory, which needs conversation, adapter and peer.
        ButterKnife.bind(this);
        initChat();
        loadHistory();
    }

    private void initChat() {
        // A missing or non-numeric "peer" extra makes Long.parseLong below throw
        // NumberFormatException.
        peerId = getIntent().getStringExtra("peer");
        conversation = TIMManager.getInstance()
                .getConversation(TIMConversationType.C2C, peerId);
        conversationHelper = new ChatPresenter(this, peerId, TIMConversationType.C2C);
        conversationHelper.start();
        peer = UserDao.getInstance(this).getUser(Long.parseLong(peerId));
        recyclerview_refresh.setDelegate(this);

        // The adapter gets peer even when the lookup returned nothing.
        adapter = new ChatMessageAdapter(recyclerView, this, peer);
        BGAMoocStyleRefreshViewHolder holder = new BGAMoocStyleRefreshViewHolder(
                this, true);
        holder.setOriginalImage(R.drawable.tab_3_n);
        holder.setUltimateColor(R.color.theme_n);
        recyclerview_refresh.setRefreshViewHolder(holder);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        adapter.setOnRVItemClickListener(this);
        // Any touch on the list hides the keyboard; returning false lets the list still scroll and
        // handle item clicks.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                HideKeyboard(getCurrentFocus());
                return false;
            }
        });

        // Registered here and unregistered in onDestroy; only these two actions reach the
        // receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.langu.aiai.REMOVE_RELATION_MESSAGE");
        intentFilter.addAction("com.langu.aiai.REAL_VIDEO_REFUSE");
        registerReceiver(receiver, intentFilter);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.langu.aiai.REMOVE_RELATION_MESSAGE":
                    String removeUserId = intent.getStringExtra("userId");
                    // The "userId" extra must be a numeric string; parseLong throws otherwise. It is
                    // matched against peerId, which is there even when peer isn't stored.
                    if (Long.parseLong(removeUserId) == Long.parseLong(peerId)) {
                        showToast("对方呵呵了");
                        ChatActivity.this.finish();
                    }
                    break;
                case "com.langu.aiai.REAL_VIDEO_REFUSE":
                    // A successful refusal broadcast appends the same local video message as a
                    // successful video result in onActivityResult.
                    boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
                    if (isSuccess) {
                        sendVideoEndedMessage();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sets the title when peer is known, starts the relInfo refresh, then asks the conversation
     * for pageSize local messages with no anchor message.
     */
    private void loadHistory() {
        if (peer != null) {
            title_name.setText(peer.getNick());
        }
        loadConversationInfo();
        conversation.getLocalMessage(pageSize, null, new TIMValueCallBack() {

            @Override
            public void onSuccess(Object messages) {
                // The callback's result is cast without checks to a list of TIMMessage.
                handleMessages((List<TIMMessage>) messages);
            }

            @Override
            public void onError(int code, String desc) {
                showToast("获取消息失败:" + code + "---" + desc);

            }

            // Drops the user's own I_VIDEO messages whose command is timeout or end; messages
            // whose custom data does not parse into a ChatDo with content, or into a ContentBean,
            // are kept.
            public void handleMessages(List<TIMMessage> timMessages) {
                // An empty result leaves the adapter untouched.
                if (timMessages.size() > 0) {
                    for(int j = 0; j < timMessages.size(); j++){
                        TIMMessage msg = timMessages.get(j);
                        for (int i = 0; i < msg.getElementCount(); i++) {
                            TIMElem elem = msg.getElement(i);
                            if (elem.getType() == TIMElemType.Custom) {
                                TIMCustomElem custom = (TIMCustomElem) elem;
                                String data = ZfUtil.getMessageContent(custom);
                                ChatDo chat = JsonUtil.Json2T(data, ChatDo.class);
                                if(chat != null && chat.getContent() != null){
                                    ContentBean bean = JsonUtil.Json2T(chat.getContent().toString(),ContentBean.class);
                                    if(bean != null){
                                        if (bean.getChatType() == ChatType.I_VIDEO.getType()) {
                                            if ((bean.getCommand() == CommandType.Command_TimeOut.getType()
                                                    || bean.getCommand() == CommandType.Command_End.getType()
                                            )
                                                    && msg.isSelf()) {
                                                // Removing at j and stepping j back makes the next
                                                // pass read the message that slid into j, e.g.
                                                // removing index 2 of 5 re-checks the former index
                                                // 3; break stops scanning elements of the removed
                                                // message.
                                                timMessages.remove(j);
                                                j--;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Reversing puts the first returned message at the bottom, where the list
                    // scrolls to.
                    Collections.reverse(timMessages);
                    adapter.setData(timMessages);
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                }
            }
        });
    }

    @Override
    public void showMessage(TIMMessage message) {
        if (message == null || !message.isSelf()) {
            if (message != null) {
                adapter.addLastItem(message);
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showMessages(List<TIMMessage> messages) {

    }

    @Override
    public void showDraft(TIMMessageDraft draft) {

    }

    /**
     * Page size for the first load and for every older page.
     */
    final private int pageSize = 20;

    /**
     * The top item is the anchor for fetching the next older page, so a request is made only when
     * the list has items.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        int count = adapter.getItemCount();
        if (count > 0) {
            conversation.getLocalMessage(pageSize, adapter.getItem(0), new TIMValueCallBack() {

                @Override
                public void onSuccess(Object messages) {
                    handleMessages((List<TIMMessage>) messages);
                }

                @Override
                public void onError(int code, String desc) {
                    showToast("获取消息失败:" + code + "---" + desc);
                    recyclerview_refresh.endRefreshing();
                }

                public void handleMessages(List<TIMMessage> timMessages) {
                    for(int j = 0; j < timMessages.size(); j++){
                        TIMMessage msg = timMessages.get(j);
                        for (int i = 0; i < msg.getElementCount(); i++) {
                            TIMElem elem = msg.getElement(i);
                            if (elem.getType() == TIMElemType.Custom) {
                                TIMCustomElem custom = (TIMCustomElem) elem;
                                String data = ZfUtil.getMessageContent(custom);
                                ChatDo chat = JsonUtil.Json2T(data, ChatDo.class);
                                // Unlike the first load, an element with no parseable ChatDo or
                                // content is skipped with continue.
                                if (chat == null || chat.getContent() == null) {
                                    continue;
                                }
                                ContentBean bean = JsonUtil.Json2T(chat.getContent().toString(),ContentBean.class);
                                if(bean != null){
                                    if (bean.getChatType() == ChatType.I_VIDEO.getType()) {
                                        if ((bean.getCommand() == CommandType.Command_TimeOut.getType()
                                                || bean.getCommand() == CommandType.Command_End.getType()
                                        )
                                                && msg.isSelf()) {
                                            timMessages.remove(j);
                                            j--;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    Collections.reverse(timMessages);
                    // The filtered, reversed page goes to addNewData, and the refresh indicator is
                    // closed.
                    adapter.addNewData(timMessages);
                    recyclerview_refresh.endRefreshing();
                    if (timMessages.size() > 0) {
                        // Scrolls to the last index of the loaded batch, e.g. 20 loaded messages
                        // gives position 19.
                        recyclerView.scrollToPosition(timMessages.size() - 1);
                    }
                }
            });
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false starts no load-more at the bottom; older messages only come in through
        // pull-down.
        return false;
    }

    /**
     * Resets relInfo, reads the conversation's last message and parses its custom elements into
     * ChatDo objects, then takes relInfo from the parsed content. observeOn comes before both map
     * steps, so they and the subscriber run on the main thread.
     */
    public void loadConversationInfo() {
        relInfo = new RelInfoModel();

        Observable
                .just(conversation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<TIMConversation, List<TIMMessage>>() {
                    @Override
                    public List<TIMMessage> call(TIMConversation conversation) {
                        return conversation.getLastMsgs(1);
                    }
                })
                .map(new Func1<List<TIMMessage>, List<ChatDo>>() {
                    @Override
                    public List<ChatDo> call(
                            List<TIMMessage> timMessages) {
                        List<ChatDo> chatDos = new ArrayList<>();
                        for (TIMMessage msg : timMessages) {
                            for (int i = 0; i < msg.getElementCount(); i++) {
                                TIMElem elem = msg.getElement(i);
                                if (elem.getType() == TIMElemType.Custom) {
                                    TIMCustomElem custom = (TIMCustomElem) elem;
                                    String data = ZfUtil.getMessageContent(custom);
                                    // Blank custom data is skipped before JSON parsing.
                                    if (StringUtil.isBlank(data)) {
                                        continue;
                                    }
                                    ChatDo chat = JsonUtil.Json2T(data,
                                            ChatDo.class);
                                    if (chat != null) {
                                        chatDos.add(chat);
                                    }
                                }
                            }
                        }
                        return chatDos;
                    }
                })
                .subscribe(new Subscriber<List<ChatDo>>() {

                    @Override
                    public void onNext(List<ChatDo> chatDos) {
                        handleChats(chatDos);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    public void handleChats(List<ChatDo> chatDos) {
                        for (ChatDo chat : chatDos) {
                            ContentBean bean = JsonUtil.Json2T(chat
                                            .getContent().toString(),
                                    ContentBean.class);
                            if (bean == null) {
                                continue;
                            }
                            // Content without a "from" user is skipped; otherwise user becomes the
                            // other party, the "to" user when the current user sent it.
                            UserModel user = bean.getFrom();
                            if (user == null) {
                                continue;
                            }
                            if (bean.getTo() != null) {
                                if (bean.getFrom().getUserId() == AppGlobals.getUser().getUserId()) {
                                    user = bean.getTo();
                                } else {
                                    user = bean.getFrom();
                                }
                            }
                            if (user == null) {
                                break;
                            }
                            // Whatever getRelInfo returns replaces the empty model made at the
                            // start of this method; with several elements, the last one wins.
                            relInfo = bean.getRelInfo();
                        }
                    }
                });

    }


    private int decorHeight;
    /**
     * True while the keyboard is treated as hidden; the first layout change with the keyboard
     * shown then scrolls to the bottom once and clears it.
     */
    private boolean scrollPending = true;

    @Override
    protected void onResume() {
        super.onResume();
        decorHeight = getWindow().getDecorView().getHeight();
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // The hidden case needs both bottoms nonzero and the visible frame reaching the
                // decor bottom. For example bottom 1920 with r.bottom 1100 gives 820, taken as the
                // keyboard shown. A layout whose bottom or oldBottom is 0 also takes the else
                // branch.
                if(bottom != 0 && oldBottom != 0 && (bottom - r.bottom) <= 0){
                    scrollPending = true;
                }else{
                    //这里判断的是键盘是弹起的，scrollPending == true，说明刚弹起
                    if (scrollPending) {
                        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                        scrollPending = false;
                    }
                }
            }
        });
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {

        // Item clicks only hide the keyboard.
        HideKeyboard(getCurrentFocus());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the video call started from onClick.
        if (requestCode == 1 && resultCode == RealVideoActivity.resultCode) {
            boolean isSuccess = data.getBooleanExtra("isSuccess", false);
            if (isSuccess) {
                sendVideoEndedMessage();
            }
        }
    }

    /**
     * Created while the activity is constructed, so it posts to the main thread's looper.
     */
    Handler handler = new Handler();

    /**
     * After 200 ms, appends a local I_VIDEO message with command Refuse to the list; it is neither
     * sent nor saved.
     */
    private void sendVideoEndedMessage() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ChatDo chatDo = new ChatDo();
                ContentBean contentBean = new ContentBean();
                contentBean.setFrom(AppGlobals.getUser());
                contentBean.setTo(peer);
                contentBean.setChatType(ChatType.I_VIDEO.getType());
                contentBean.setRelInfo(relInfo);
                contentBean.setCommand(CommandType.Command_Refuse.getType());
                chatDo.setContent(contentBean);
                chatDo.setMsgType(MsgType.C2C.getType());
                String json = JsonUtil.Object2Json(chatDo);
                TIMMessage message = IMManager.getInstance().createMessage(json);
                adapter.addLastItem(message);
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            }
        }, 200);
    }

    /**
     * 点击空白处隐藏键盘
     */
    public static void HideKeyboard(View v) {
        // v must be non-null; the input method manager comes from v's context and the keyboard is
        // hidden for v's window with no flags.
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(v.getContext().INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(
                    v.getApplicationWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the conversation read, stops the presenter, cancels OkHttpUtils requests tagged
        // with this activity, unregisters the receiver and broadcasts a receive-message action.
        conversation.setReadMessage();
        if (conversationHelper != null) {
            conversationHelper.stop();
        }
        OkHttpUtils.getInstance().cancelTag(this);
        unregisterReceiver(receiver);
        sendBroadcast(new Intent("com.langu.aiai.RECEIVE_MESSAGE"));
    }
}

/*
 * Builds the view for one chat message from its custom JSON payload. create parses each custom
 * element into a ChatDo and a ContentBean, picks a subclass by chat type, and then inflates the
 * layout at once. Inflating runs bindBubble or bindContent, which call the subclass's setupViews
 * to add its own view into contentLayout. After that, bindView updates the send status and avatar
 * and calls renderMessage, which reaches the subclass's fillContent. Relation messages use a
 * layout with no avatar or status views, so bindView skips those steps for them.
 */
package com.belnorex.hare.chat.adapter.message;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.belnorex.frame.enums.ChatType;
import com.belnorex.frame.enums.CommandType;
import com.belnorex.frame.enums.RelMsgType;
import com.belnorex.frame.enums.RelType;
import com.belnorex.frame.model.UserModel;
import com.belnorex.frame.model.chat.ChatDo;
import com.belnorex.frame.model.chat.ContentBean;
import com.belnorex.frame.util.JsonUtil;
import com.belnorex.hare.R;
import com.belnorex.hare.AppGlobals;
import com.belnorex.hare.activity.OtherPersonInfoActivity;
import com.belnorex.hare.base.BaseActivity;
import com.belnorex.hare.dialog.CornerBackgroundDrawable;
import com.belnorex.hare.util.CornersUtil;
import com.belnorex.hare.util.ZfUtil;

public abstract class MessageItem {
    /**
     * Null until inflateItem runs; the adapter adds this view to the row.
     */
    protected View itemView;

    /**
     * Set by inflateItem before bindBubble, which applies it as the content background.
     */
    int bubbleResId;

    protected TIMMessage message;

    protected BaseActivity activity;

    private ProgressBar sendingProgress;

    private TextView resendButton; // 重发按钮

    /**
     * Each subclass adds its inflated view here in setupViews.
     */
    public LinearLayout contentLayout;

    protected LayoutInflater inflater;

    private TextView headView;

    private CornerBackgroundDrawable cornerBackground;

    protected UserModel friend;

    protected ChatDo chatDo;

    /**
     * Parsed again in the constructor from chatDo's content field.
     */
    protected ContentBean content;

    /**
     * Returns null for a null message or when no element gives an item. If more than one element
     * gives an item, the last one is returned.
     */
    public static MessageItem create(TIMMessage message, BaseActivity activity, UserModel friend) {
        if (message == null)
            return null;

        MessageItem item = null;
        for(int i = 0; i < message.getElementCount(); ++i) {
            TIMElem elem = message.getElement(i);
            TIMElemType type = elem.getType();
            ChatType chatType;
            // True for messages from the other side; this picks the receive layout rather than the
            // send layout.
            boolean revMsg = !message.isSelf();
            switch (type) {
                case Custom:
                    int commandType;

                    TIMCustomElem ele = (TIMCustomElem) elem;
                    String json = ZfUtil.getMessageContent(ele);
                    ChatDo chatDo = JsonUtil.Json2T(json,ChatDo.class);
                    // A payload that doesn't parse gives no item.
                    if (chatDo == null) {
                        continue;
                    }
                    // The payload's content is turned into a string and parsed again as a
                    // ContentBean; the int chat type is cast to byte for the lookup.
                    ContentBean contentBean = JsonUtil.Json2T(chatDo.getContent().toString(),ContentBean.class);
                    // An unknown chat type falls back to a text item, as does any case not listed
                    // below.
                    chatType = ChatType.getType((byte) contentBean.getChatType());
                    if (chatType == null){
                        item = new TextMessageItem(message,chatDo,activity,friend);
                    } else {
                        switch (chatType) {
                            case TEXT:
                                item = new TextMessageItem(message,chatDo,activity,friend);
                                break;
                            case RELATION:
                                RelMsgType msgType = RelMsgType.getType(contentBean.getRelMsgType());
                                // Only the forever and temporary message kinds produce an item;
                                // any other kind leaves item unchanged.
                                switch (msgType) {
                                    case FOREVER_MSG:
                                    case TEMPORARY_MSG:
                                        item = new RelationMessageItem(message,chatDo,activity,friend);
                                        break;
                                }
                                break;
                            case I_VIDEO:
                                commandType = contentBean.getCommand();
                                // Call and Start never give an item, while End and TimeOut give
                                // one only when the other side sent them. Cancel, Refuse and other
                                // commands give an item from either side.
                                if (commandType != CommandType.Command_Call.getType()  && commandType != CommandType.Command_Start.getType() &&
                                       !(commandType == CommandType.Command_End.getType() && message.isSelf())
                                && !(commandType == CommandType.Command_TimeOut.getType() && message.isSelf())) {
                                    item = new VideoMessageItem(message,chatDo,activity,friend,contentBean.getCommand());
                                }
                                break;
                            default:
                                item = new TextMessageItem(message,chatDo,activity,friend);
                                break;
                        }
                    }
                    if (item != null) {
                        // Inflating here means the views exist before the adapter calls bindView.
                        item.inflateItem(revMsg,chatType);
                    }
                    break;
                default:
                    // Non-custom elements carry no chat payload and give no item.
                    break;
            }
        }
        return item;
    }

    /**
     * chatDo must be non-null, since its content is read here.
     */
    public MessageItem(TIMMessage message,ChatDo chatDo, BaseActivity activity, UserModel friend) {
        this.message = message;
        this.chatDo = chatDo;
        this.content = JsonUtil.Json2T(chatDo.getContent().toString(), ContentBean.class);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.friend = friend;
        cornerBackground = new CornerBackgroundDrawable(activity.getResources().getColor(R.color.text_dark), 10F);
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * Relation messages get the message_relation layout with a transparent background and no
     * bubble. All other messages get the receive or send layout together with the matching bubble
     * selector.
     */
    private void inflateItem(boolean receive,ChatType chatType) {
        if (chatType == ChatType.RELATION) {
            itemView = inflater.inflate(R.layout.message_relation,null);
            bindContent(itemView);
        }else {

            if (receive) {
                bubbleResId = R.drawable.chat_bubble_remote_selector;
                itemView = inflater.inflate(R.layout.item_chat_receive, null);
            } else {
                bubbleResId = R.drawable.chat_bubble_location_selector;
                itemView = inflater.inflate(R.layout.item_chat_send, null);
            }
            if (itemView != null) {
                bindBubble(itemView);
            }
        }
    }

    protected void bindContent(View root) {
        contentLayout = (LinearLayout) root.findViewById(R.id.layout_content);
        contentLayout.setBackgroundResource(R.color.transparent);
        setupViews();
    }

    /**
     * Looks up the avatar, progress and resend views that updateSendStatus and bindAvatar use
     * later. The resend button carries the message as its tag.
     */
    protected void bindBubble(View root) {
        headView = (TextView) root.findViewById(R.id.image_user_head);
        contentLayout = (LinearLayout) root.findViewById(R.id.layout_content);
        sendingProgress = (ProgressBar) root.findViewById(R.id.image_progress);
        resendButton = (TextView) root.findViewById(R.id.btn_resend);
        resendButton.setTag(message);
        resendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });
        contentLayout.setBackgroundResource(bubbleResId);
        setupViews();
    }




    /**
     * 初始化具体消息构造器的视图界面
     */
    protected abstract void setupViews();

    /**
     * 绑定数据
     */
    public void bindView() {
        // Relation layouts go through bindContent, which never sets the avatar or status views, so
        // those steps must be skipped here.
        if (content.getChatType() != ChatType.RELATION.getType()){
            updateSendStatus();

            bindAvatar(friend);

        }

        renderMessage();

    }

    protected void renderMessage() {
        fillContent();
    }


    /**
     * Nothing is drawn when friend is null. A received message gets a colour circle of radius 90,
     * worked out from the friend's id and gender, when there is no relation info or the relation
     * is temporary. A forever relation uses a fixed drawable instead. Tapping the avatar opens the
     * profile of the payload's from user.
     */
    protected void bindAvatar(UserModel friend) {
        if (friend != null) {
            if (!message.isSelf()) {
                if (chatDo == null || content == null || content.getRelInfo() == null  ) {
                    GradientDrawable gradientDrawable = CornersUtil.setCorners(90,ZfUtil.getFaceColor(friend.getUserId(),friend.getGenderValue()));
                    headView.setBackgroundDrawable(gradientDrawable);
                }else if (content.getRelInfo().getRelType() == RelType.TEMPORARY_RELATION.getType()) {
                    GradientDrawable gradientDrawable = CornersUtil.setCorners(90,ZfUtil.getFaceColor(friend.getUserId(),friend.getGenderValue()));
                    headView.setBackgroundDrawable(gradientDrawable);
                }else {
                    headView.setBackgroundResource(R.drawable.icon_forever_user_face);
                }
                // Shows the first character of the nickname, so the nickname must not be empty.
                headView.setText(friend.getNick().substring(0,1));
                headView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OtherPersonInfoActivity.start(activity,content.getFrom().getUserId());
                    }
                });
            }else {
                GradientDrawable gradientDrawable = CornersUtil.setCorners(90,ZfUtil.getFaceColor(AppGlobals.getUser().getUserId(),AppGlobals.getUser().getGenderValue()));
                headView.setBackgroundDrawable(gradientDrawable);
                // Own messages show the current user's initial and colour.
                headView.setText(AppGlobals.getUser().getNick().substring(0,1));
            }

        }
    }

    /**
     * 更新消息的发送状态
     */
    protected void updateSendStatus() {
        // Only own messages show a send state. A null status or SendSucc hides both views,
        // SendFail shows the resend button, and Sending shows the progress bar.
        if (message.isSelf()) {
            if (chatDo.getStatus() == null) {
                sendingProgress.setVisibility(View.GONE);
                resendButton.setVisibility(View.GONE);
            }else {
                switch (chatDo.getStatus()) {
                    case SendSucc:
                        sendingProgress.setVisibility(View.GONE);
                        resendButton.setVisibility(View.GONE);
                        break;
                    case SendFail:
                        sendingProgress.setVisibility(View.GONE);
                        resendButton.setVisibility(View.VISIBLE);
                        break;
                    case Sending:
                        resendButton.setVisibility(View.GONE);
                        if (sendingProgress.getVisibility() != View.VISIBLE) {
                            sendingProgress.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        }
    }
    /**
     * 填充具体的内容数据
     */
    protected abstract void fillContent();

}

/*
 * Binds each TIMConversation to a swipeable row showing its unread count, the time of its last
 * message, the other party's face and nick, and a preview of that message. fillData reads only the
 * newest message and walks its Custom elements, parsing each into a ChatDo envelope and branching
 * on its message type: C2C for chats between users and CARD for card notifications. While handling
 * C2C elements it also saves the parties other than the logged-in user through UserDao. The delete
 * button in each row is registered as an item child view so its clicks reach the adapter's child
 * click listener.
 */
package com.belnorex.hare.adapter;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.bingoogolapple.swipeitemlayout.BGASwipeItemLayout;

import com.tencent.TIMConversation;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.belnorex.frame.base.BaseApplication;
import com.belnorex.frame.dao.UserDao;
import com.belnorex.frame.enums.ChatType;
import com.belnorex.frame.enums.MsgType;
import com.belnorex.frame.enums.RelMsgType;
import com.belnorex.frame.enums.RelType;
import com.belnorex.frame.enums.card.CardMsgType;
import com.belnorex.frame.model.UserModel;
import com.belnorex.frame.model.chat.ChatDo;
import com.belnorex.frame.model.chat.ContentBean;
import com.belnorex.frame.model.zhuanzhuan.CardMessageModel;
import com.belnorex.frame.util.JsonUtil;
import com.belnorex.hare.AppGlobals;
import com.belnorex.hare.R;
import com.belnorex.hare.base.BaseActivity;
import com.belnorex.hare.util.CornersUtil;
import com.belnorex.hare.util.DateUtil;
import com.belnorex.frame.util.StringUtil;
import com.belnorex.hare.util.ZfUtil;

/**
 * 消息adapter
 */

public class ConversationAdapter extends BGARecyclerViewAdapter<TIMConversation> {

    private BaseActivity activity;

    private BGASwipeItemLayout swipeLayout;

    public ConversationAdapter(RecyclerView recyclerView, BaseActivity activity) {
        super(recyclerView, R.layout.message_item);
        this.activity = activity;
    }

    @Override
    protected void fillData(BGAViewHolderHelper bgaViewHolderHelper, int position, TIMConversation item) {
        // A conversation with no last message leaves the row untouched, so it keeps whatever a
        // previous binding drew.
        if (item.getLastMsgs(1L).size() > 0) {
            // 未读消息数
            long unreadMsg = item.getUnreadMessageNum();
            TextView textView = bgaViewHolderHelper.getTextView(R.id.text_unread_num);
            if (unreadMsg > 0) {
                textView.setVisibility(View.VISIBLE);
                // Counts above 99 show the message_max_num string instead of a number: 150 shows
                // that string, 42 shows "42". A count of zero hides the badge.
                if (unreadMsg > 99l) {
                    textView.setText(R.string.message_max_num);
                } else {
                    textView.setText(String.valueOf(unreadMsg));
                }
            } else {
                textView.setVisibility(View.GONE);
            }

            if (swipeLayout == null) {
                swipeLayout = bgaViewHolderHelper.getView(R.id.sil_item_swipe_root);
            }

            TextView textContent = bgaViewHolderHelper.getTextView(R.id.text_content);
            TextView textUserFace = bgaViewHolderHelper.getTextView(R.id.text_user_face);
            ImageView iconForeverRelation = bgaViewHolderHelper.getImageView(R.id.icon_forever_relation);
            TextView surplusTime = bgaViewHolderHelper.getTextView(R.id.text_surplus_time);
            // a reused row shows only the marks of its own relation
            iconForeverRelation.setVisibility(View.GONE);
            surplusTime.setVisibility(View.GONE);

            // This is the same newest message checked above; its timestamp is multiplied by 1000,
            // treating it as seconds, before DateUtil formats it.
            TIMMessage message = item.getLastMsgs(1L).get(0);
            bgaViewHolderHelper.setText(R.id.text_time, DateUtil.getFormatTime(message.timestamp() * 1000));

            //遍历消息中的每个Element
            for (int i = 0; i < message.getElementCount(); ++i) {
                TIMElem elem = message.getElement(i);
                //获取当前元素的类型
                TIMElemType type = elem.getType();
                // Elements that are not Custom are ignored; blank data or an unknown message type
                // also moves on to the next element.
                if (type == TIMElemType.Custom) {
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
                            // The envelope's content is turned back into a string and parsed again
                            // as a ContentBean.
                            ContentBean bean = JsonUtil.Json2T(chat.getContent().toString(), ContentBean.class);
                            // When the content parses, the sender and receiver other than the
                            // logged-in user are saved or updated through UserDao on every bind,
                            // before anything is drawn.
                            if (bean != null) {
                                // 缓存用户信息
                                if (bean.getFrom() != null && bean.getFrom().getUserId() != AppGlobals.getUser().getUserId()) {
                                    UserDao.getInstance(BaseApplication.getContext()).saveOrUpdateUser(bean.getFrom());
                                }
                                if (bean.getTo() != null && bean.getTo().getUserId() != AppGlobals.getUser().getUserId()) {
                                    UserDao.getInstance(BaseApplication.getContext()).saveOrUpdateUser(bean.getTo());
                                }
                                // For the peer "admin02" the face and nick are left as they are;
                                // the preview below is still set.
                                if (item.getPeer().equals("admin02")) {
                                    // 如果是管家就不需要设置头像了
                                } else {
                                    UserModel user = bean.getFrom();
                                    if (user != null) {
                                        if (bean.getTo() != null) {
                                            // The face shows the other side of the chat: if from
                                            // is the logged-in user, to is shown, so from id 7
                                            // (self) and to id 9 gives user 9. Without a to, from
                                            // is kept.
                                            if (bean.getFrom().getUserId() == AppGlobals.getUser().getUserId()) {
                                                user = bean.getTo();
                                            } else {
                                                user = bean.getFrom();
                                            }
                                        }
                                        if (user == null) {
                                            return;
                                        }
                                        if (bean.getRelInfo() == null || bean.getRelInfo().getRelType() == 0) {
                                            // No relation: no face or countdown, but the nick and preview are still set.
                                        } else if (bean.getRelInfo().getRelType() == RelType.TEMPORARY_RELATION.getType()) {
                                            // 临时关系显示头像和剩余时间
                                            GradientDrawable drawable = CornersUtil.setCorners(90, ZfUtil.getFaceColor(user.getUserId(), user.getGenderValue()));
                                            textUserFace.setBackgroundDrawable(drawable);
                                            textUserFace.setText(user.getNick().substring(0, 1));
                                            // Minutes from now until the relation's deadTime; the
                                            // countdown is shown only below 60, so 45 gives
                                            // "还有45分钟解除关系" while 90 leaves it hidden, as reset
                                            // above.
                                            long surplusMinutes = DateUtil.getMinutes(System.currentTimeMillis(), bean.getRelInfo().getDeadTime());
                                            if (surplusMinutes < 60) {
                                                surplusTime.setVisibility(View.VISIBLE);
                                                surplusTime.setText("还有" + surplusMinutes + "分钟解除关系");
                                            }
                                        } else {
                                            // Any non-zero relation type other than temporary gets
                                            // the fixed forever-relation face and the forever
                                            // mark.
                                            textUserFace.setText("");
                                            textUserFace.setBackgroundResource(R.drawable.icon_forever_user_face);
                                            iconForeverRelation.setVisibility(View.VISIBLE);
                                        }

                                        // 用户昵称
                                        bgaViewHolderHelper.setText(R.id.text_user_nick, user.getNick());
                                    }
                                }

                                // Chat type codes are narrowed to a byte before lookup; an unknown
                                // code shows an update prompt and ends the whole fill.
                                ChatType chatType = ChatType.getType((byte) bean.getChatType());
                                if (chatType == null) {
                                    textContent.setText("请更新最新版本到");
                                    return;
                                }
                                // Each case ends with continue, which inside a switch applies to
                                // the element loop, so the next element is read and may overwrite
                                // this preview.
                                switch (chatType) {
                                    case I_VIDEO:
                                        textContent.setText("[视频消息]");
                                        continue;
                                    case TEXT:
                                        String content = bean.getContent();
                                        // A null text leaves the earlier preview in place.
                                        if (content != null) {
                                            textContent.setText(content);
                                        }
                                        continue;
                                    case RELATION:
                                        // Temporary relation messages read as a new match; every
                                        // other relation message gets the generic friend-relation
                                        // label.
                                        if (bean.getRelMsgType() == RelMsgType.TEMPORARY_MSG.getType()) {
                                            textContent.setText("新匹配的朋友");
                                        } else {
                                            textContent.setText("[好友关系消息]");
                                        }
                                        continue;
                                    default:
                                        textContent.setText("[请更新到最新版本]");
                                        continue;
                                }
                            }
                            // Reached only when the C2C content did not parse, since every chat
                            // type case above continues or returns; it ends the fill without
                            // setting a preview.
                            return;
                        case CARD:
                            // Card notifications use a fixed nick and the card icon in place of a
                            // user face.
                            bgaViewHolderHelper.setText(R.id.text_user_nick, "转转消息");
                            textUserFace.setBackgroundResource(R.drawable.icon_zhuan);
                            String otherMsg = null;
                            if (chat != null) {
                                if (chat.getContent() != null) {
                                    CardMessageModel cardMessage = JsonUtil.Json2T(chat.getContent().toString(), CardMessageModel.class);
                                    if (cardMessage != null) {
                                        CardMsgType cardMsgType = CardMsgType.get(cardMessage.getType());
                                        // RELAY, REPLY and EXAMINE each get a fixed preview, with
                                        // REPLY leading with the replying user's nick; other types
                                        // leave otherMsg null.
                                        switch (cardMsgType) {
                                            case RELAY:
                                                otherMsg = "您有新的转发";
                                                break;
                                            case REPLY:
                                                otherMsg = cardMessage.getUser().getNick() + "回复了你";
                                                break;
                                            case EXAMINE:
                                                otherMsg = "新的审核通知";
                                                break;
                                        }
                                    }
                                }
                            }

                            // When no card type matched, the preview text is left unchanged.
                            if (otherMsg != null) {
                                textContent.setText(otherMsg);
                            }
                            break;
                    }

                }
            }
        }
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        // The base registration is kept and text_delete is added as a child click target, so taps
        // on the delete button reach the adapter's item child click listener.
        super.setItemChildListener(helper, viewType);
        helper.setItemChildClickListener(R.id.text_delete);
    }
}

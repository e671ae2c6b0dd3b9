/*
 * Binds each TIMMessage in a list to a row that shows the sender's avatar and one view for each
 * custom element describing a card event. fillData empties the row's message container, decodes
 * every Custom element through two JSON passes into a CardMessageModel, sets the avatar from its
 * user, and picks a view by the message type. Card events go through showCard, which inflates an
 * image or video layout by card type and marks its caption with an icon through setStateIcon. The
 * held activity is the context for inflating views, loading images and starting profile screens.
 */
package com.belnorex.hare.adapter;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;
import com.belnorex.frame.enums.card.CardMsgType;
import com.belnorex.frame.enums.card.CardState;
import com.belnorex.frame.enums.card.CardType;
import com.belnorex.frame.model.UserModel;
import com.belnorex.frame.model.chat.ChatDo;
import com.belnorex.frame.model.zhuanzhuan.CardInfoModel;
import com.belnorex.frame.model.zhuanzhuan.CardMessageModel;
import com.belnorex.frame.model.zhuanzhuan.ContentModel;
import com.belnorex.hare.AppGlobals;
import com.belnorex.hare.R;
import com.belnorex.hare.activity.MyPersonInfoActivity;
import com.belnorex.hare.activity.OtherPersonInfoActivity;
import com.belnorex.hare.base.BaseActivity;
import com.belnorex.hare.util.CornersUtil;
import com.belnorex.frame.util.JsonUtil;
import com.belnorex.frame.util.StringUtil;
import com.belnorex.hare.util.ZfUtil;
import com.belnorex.hare.util.glide.GlideImageUtil;

/**
 * 发现adapter
 */

public class CardMessageAdapter extends BGARecyclerViewAdapter<TIMMessage> {

    private BaseActivity activity;

    public CardMessageAdapter(RecyclerView recyclerView, BaseActivity activity) {
        // Every row uses the item_find layout, and message views are appended into its
        // layout_message container.
        super(recyclerView, R.layout.item_find);
        this.activity = activity;
    }

    @Override
    protected void fillData(BGAViewHolderHelper bgaViewHolderHelper, int position, final TIMMessage item) {
        // A null message returns before the container is emptied, so the row keeps the views of
        // whatever it showed last.
        if (item == null) {
            return;
        }
        ((LinearLayout) bgaViewHolderHelper.getView(R.id.layout_message)).removeAllViews();
        // The container was just emptied because rows are reused and each element below appends to
        // it; a message with several custom elements stacks several views in one row.
        for (int i = 0; i < item.getElementCount(); i++) {
            TIMElem elem = item.getElement(i);
            // Only Custom elements are drawn; any other element type matches no case and adds
            // nothing.
            switch (elem.getType()) {
                case Custom:
                    TIMCustomElem custom = (TIMCustomElem) elem;
                    String data = ZfUtil.getMessageContent(custom);
                    // 收到的消息
                    Log.d("TAG", "data=================" + data);
                    ChatDo chat = JsonUtil.Json2T(data, ChatDo.class);
                    // The envelope content is turned back into a string and parsed again. If either
                    // parse gives null, the element is skipped without drawing anything.
                    CardMessageModel bean = chat == null ? null : JsonUtil.Json2T(chat.getContent().toString(), CardMessageModel.class);
                    if (bean != null) {
                        // There is one avatar view per row, so when a message holds several card
                        // elements the last parsed user decides it.
                        TextView tv_avatar = bgaViewHolderHelper.getTextView(R.id.tv_avatar);
                        final UserModel user = bean.getUser();
                        if (user != null) {
                            // Round background with a corner radius of 90, coloured by
                            // ZfUtil.getFaceColor from the user's id and gender value.
                            GradientDrawable drawable = CornersUtil.setCorners(90, ZfUtil.getFaceColor(user.getUserId(), user.getGenderValue()));
                            tv_avatar.setBackgroundDrawable(drawable);
                            // 用户昵称
                            tv_avatar.setText(StringUtil.isNotBlank(user.getNick()) ? user.getNick().substring(0, 1) : "");
                            // The user is stored on the view, and the listener reads it back from
                            // the tag at click time.
                            tv_avatar.setTag(user);
                            tv_avatar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UserModel user = (UserModel) v.getTag();
                                    if (user != null) {
                                        // Comparing ids with the logged-in user picks the screen:
                                        // with ids 12 and 12 the own profile opens; any other id
                                        // opens that user's profile by id.
                                        if (user.getUserId() == AppGlobals.getUser().getUserId()) {
                                            MyPersonInfoActivity.start(activity);
                                        } else {
                                            OtherPersonInfoActivity.start(activity, user.getUserId());
                                        }
                                    }
                                }
                            });
                        } else {
                            // 官方帐号没有Nick，显示管家头像
                            tv_avatar.setText("");
                            tv_avatar.setBackgroundResource(R.drawable.icon_zhuan);
                            // Clearing the listener keeps a reused row from opening the profile of
                            // a user it showed before.
                            tv_avatar.setOnClickListener(null);
                        }

                        LinearLayout layout_message = bgaViewHolderHelper.getView(R.id.layout_message);
                        // A type value without an enum entry yields null and is handled before the
                        // switch.
                        CardMsgType cardMsgType = CardMsgType.get(bean.getType());
                        if (cardMsgType == null) {
                            View view = LayoutInflater.from(activity).inflate(R.layout.item_find_text, null);
                            ((TextView) view.findViewById(R.id.tv_content)).setText("未知类型消息");
                            layout_message.addView(view);
                            // This break leaves the element switch, so the loop goes on with the
                            // next element.
                            break;
                        }
                        // TEXT appends a plain text view with the message content; REPLY, EXAMINE
                        // and RELAY hand the card to showCard with an icon and a caption.
                        switch (cardMsgType) {
                            case TEXT:
                                // 文本
                                View view = LayoutInflater.from(activity).inflate(R.layout.item_find_text, null);
                                ((TextView) view.findViewById(R.id.tv_content)).setText(bean.getContent());
                                layout_message.addView(view);
                                break;
                            case REPLY:
                                // 转转回复
                                showCard(layout_message, bean.getCard(), R.drawable.icon_find_reply, "回复了你的转转");
                                break;
                            // A state equal to PASS's value gives the pass icon and caption; any
                            // other state value gives the rejected icon and caption.
                            case EXAMINE:
                                // 审核结果
                                showCard(layout_message, bean.getCard(), bean.getState() == CardState.PASS.getState() ? R.drawable.icon_find_pass : R.drawable.icon_find_illegal, bean.getState() == CardState.PASS.getState() ? "审核通过" : "审核不通过");
                                break;
                            case RELAY:
                                // 转发通知
                                showCard(layout_message, bean.getCard(), R.drawable.icon_find_report, "进行了一次转发");
                                break;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 展示Card
     */
    private void showCard(LinearLayout layout_message, CardInfoModel cardInfo, int iconId, String tip) {
        View view;
        // A missing card is still shown, as an error line, so the event keeps a place in the row.
        if (cardInfo == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_find_text, null);
            ((TextView) view.findViewById(R.id.tv_content)).setText("异常类型消息");
            layout_message.addView(view);
            return;
        }
        CardType cardType = CardType.get(cardInfo.getCardType());
        // Card type codes without an enum entry show the unknown-type line.
        if (cardType == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_find_text, null);
            ((TextView) view.findViewById(R.id.tv_content)).setText("未知类型消息");
            layout_message.addView(view);
            return;
        }
        // The card's content is a JSON string of its own; if it does not parse, nothing at all is
        // added for this event.
        ContentModel contentInfo = JsonUtil.Json2T(cardInfo.getContent(), ContentModel.class);
        if (contentInfo == null) {
            return;
        }
        // IMAGE and VIDEO differ only in layout and image view id; both load the thumbnail from
        // imageUrl with the default photo as placeholder and put the icon before the caption.
        switch (cardType) {
            case IMAGE:
                view = LayoutInflater.from(activity).inflate(R.layout.item_find_image, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_zhuan);
                GlideImageUtil.setPhotoFast(activity, null, contentInfo.getImageUrl(), imageView, R.drawable.ic_gf_default_photo);
                TextView tv_image = (TextView) view.findViewById(R.id.tv_zhuan_state);
                setStateIcon(tv_image, iconId);
                tv_image.setText(tip);
                layout_message.addView(view);
                break;
            case VIDEO:
                view = LayoutInflater.from(activity).inflate(R.layout.item_find_video, null);
                ImageView iv_video = (ImageView) view.findViewById(R.id.iv_video);
                GlideImageUtil.setPhotoFast(activity, null, contentInfo.getImageUrl(), iv_video, R.drawable.ic_gf_default_photo);
                TextView tv_video = (TextView) view.findViewById(R.id.tv_zhuan_state);
                setStateIcon(tv_video, iconId);
                tv_video.setText(tip);
                layout_message.addView(view);
                break;
            // Card types that exist in the enum but are neither IMAGE nor VIDEO show the
            // unknown-type line.
            default:
                view = LayoutInflater.from(activity).inflate(R.layout.item_find_text, null);
                ((TextView) view.findViewById(R.id.tv_content)).setText("未知类型消息");
                layout_message.addView(view);
                break;
        }
    }


    /**
     * 设置转状态图标
     */
    private void setStateIcon(TextView tv_zhuan_state, int iconId) {
        Drawable drawable = ContextCompat.getDrawable(activity, iconId);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // setCompoundDrawables draws with the drawable's current bounds, which is why they are set
        // to its minimum size just above; the icon goes in the left slot and the other three slots
        // are cleared.
        tv_zhuan_state.setCompoundDrawables(drawable, null, null, null);
    }


}

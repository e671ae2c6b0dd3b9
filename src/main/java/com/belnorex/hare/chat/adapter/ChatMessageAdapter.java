/*
 * Binds each TIMMessage in the list to one row of the item_chat layout. For each position it first
 * decides whether to show the time label, then builds a MessageItem for the message and places
 * that item's view inside the row's message layout. The fromUser model and the activity are handed
 * on to every MessageItem that gets created.
 */
package com.belnorex.hare.chat.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.tencent.TIMMessage;
import com.belnorex.frame.model.UserModel;
import com.belnorex.hare.R;
import com.belnorex.hare.chat.adapter.message.MessageItem;
import com.belnorex.hare.base.BaseActivity;
import com.belnorex.hare.util.DateUtil;

/**
 * 消息列表的适配器
 */
public class ChatMessageAdapter extends BGARecyclerViewAdapter<TIMMessage> {

    /*消息发送者*/
    UserModel fromUser;

    BaseActivity activity;

    public ChatMessageAdapter(RecyclerView recyclerView,BaseActivity context,UserModel fromUser) {
        // item_chat is the row layout, and it must contain message_time, layout_message and
        // layout_bottom_space.
        super(recyclerView, R.layout.item_chat);
        this.activity = context;
        this.fromUser = fromUser;
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, final TIMMessage msg) {
        // timestamp() is in seconds, so it is multiplied by 1000 to give the milliseconds that
        // showTime and DateUtil use.
        showTime(helper.getTextView(R.id.message_time), position,msg.timestamp() * 1000);
        MessageItem messageItem = MessageItem.create(msg, activity, fromUser);
        LinearLayout messageLayout = helper.getView(R.id.layout_message);
        // Row views are recycled, so the old message view is removed first, also when this message
        // has no item. Otherwise bubbles from earlier bindings would stay or stack in the same row.
        messageLayout.removeAllViews();
        if (messageItem != null) {
            messageItem.bindView();

            messageLayout.addView(messageItem.getItemView());
            // The bottom spacer is shown only on the last row; for example, with 5 messages only
            // position 4 gets it.
            helper.setVisibility(R.id.layout_bottom_space, getItemCount() - 1 == position ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Hides the label when this message comes less than 60,000 ms after the previous one. For
     * example, the previous message at 100 s and this one at 130 s gives 30,000 ms, so the label
     * is hidden. Position 0 always shows the label. A zero timestamp makes the label visible but
     * sets no new text.
     */
    public void showTime(TextView timeView, int position, long timestamp) {
        if (position > 0) {
            TIMMessage chatMsg = getData().get(position - 1);
            if (timestamp - chatMsg.timestamp() * 1000 < 60 * 1000) {
                timeView.setVisibility(View.GONE);
                return;
            }
        }

        timeView.setVisibility(View.VISIBLE);
        if (timestamp == 0) {
            return;
        }

        timeView.setText(DateUtil.getFormatTime(timestamp));
    }
}

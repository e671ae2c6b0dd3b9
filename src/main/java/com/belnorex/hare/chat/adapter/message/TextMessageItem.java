/*
 * Shows a plain text bubble. setupViews inflates message_text into contentLayout, and fillContent
 * sets the text colour by side, adds padding and shows the content string.
 */
package com.belnorex.hare.chat.adapter.message;

import android.view.View;
import android.widget.TextView;

import com.tencent.TIMMessage;
import com.belnorex.frame.model.UserModel;
import com.belnorex.frame.model.chat.ChatDo;
import com.belnorex.hare.R;
import com.belnorex.hare.base.BaseActivity;
import com.belnorex.hare.util.ScreenUtil;

public class TextMessageItem extends MessageItem implements View.OnLongClickListener {

    private TextView textView;

    public TextMessageItem(TIMMessage message,ChatDo chatDo, BaseActivity context, UserModel friend) {
        super(message,chatDo, context, friend);
    }

    @Override
    protected void setupViews() {
        View root = inflater.inflate(R.layout.message_text,null);
        textView = (TextView) root.findViewById(R.id.message_etv_msgtext);
        contentLayout.addView(root);
    }

    @Override
    protected void fillContent() {
        // The text comes from the parsed content's own content field, turned into a string.
        String text = content.getContent().toString();
        if (text != null) {
            // Received text uses the default dark colour, while own text is white to stand out
            // against the send bubble.
            if (!message.isSelf()) {
                textView.setTextColor(activity.getResources().getColor(R.color.text_default_d));
            }else {
                textView.setTextColor(activity.getResources().getColor(R.color.white));
            }
            // Padding is 20 dp on the left and right and 10 dp on the top and bottom, converted to
            // pixels for this activity.
            textView.setPadding(ScreenUtil.dip2px(activity, 20f),  ScreenUtil.dip2px(activity, 10f),  ScreenUtil.dip2px(activity, 20f),  ScreenUtil.dip2px(activity, 10f));
            textView.setText(text);
        }
    }

    @Override
    public boolean onLongClick(View view) {

        return true;
    }
}

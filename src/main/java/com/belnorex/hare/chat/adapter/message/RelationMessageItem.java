/*
 * Shows a one-line notice for a relation message inside the transparent relation layout. Own
 * messages hide the text. Received ones show the forever-relation or temporary-friend notice,
 * chosen by the relation type in the content.
 */
package com.belnorex.hare.chat.adapter.message;

import android.view.View;
import android.widget.TextView;

import com.tencent.TIMMessage;
import com.belnorex.frame.enums.RelType;
import com.belnorex.frame.model.UserModel;
import com.belnorex.frame.model.chat.ChatDo;
import com.belnorex.hare.R;
import com.belnorex.hare.base.BaseActivity;

public class RelationMessageItem extends MessageItem {

    private TextView textView;

    public RelationMessageItem(TIMMessage message,ChatDo chatDo, BaseActivity activity, UserModel friend) {
        super(message,chatDo, activity, friend);
    }

    @Override
    protected void setupViews() {

        View root = inflater.inflate(R.layout.message_relation_text, null);
        textView = (TextView) root.findViewById(R.id.message_etv_msgtext);
        contentLayout.addView(root);
    }

    @Override
    protected void fillContent() {
        if (message.isSelf()){
            textView.setVisibility(View.GONE);
        }else {
            if (content != null) {
                // Assumes the relation info is present whenever the content is.
                if (content.getRelInfo().getRelType() == RelType.FOREVER_RELATION.getType()) {
                    textView.setText("砰！砰！砰！系统好鸡动，你们已建立永久关系");
                }else {
                    textView.setText("你们已成为临时好友");
                }
            }
        }
    }
}

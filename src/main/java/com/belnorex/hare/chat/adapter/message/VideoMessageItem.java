/*
 * Shows a one-line summary of a video call event. The command code comes from create and is looked
 * up as a CommandType. Cancel or Refuse, End and TimeOut each set a caption and show an icon on
 * the sender's side. End also shows the call length from the content's video time. Any other
 * command leaves the inflated views as they are.
 */
package com.belnorex.hare.chat.adapter.message;

import android.view.View;
import android.widget.TextView;

import com.tencent.TIMMessage;
import com.belnorex.frame.enums.CommandType;
import com.belnorex.frame.model.UserModel;
import com.belnorex.frame.model.chat.ChatDo;
import com.belnorex.hare.R;
import com.belnorex.hare.base.BaseActivity;

public class VideoMessageItem extends MessageItem {

    /**
     * This is the command value taken from the content in create.
     */
    private int commandType;

    private TextView contentText;

    private TextView leftText;

    private TextView rightText;

    public VideoMessageItem(TIMMessage message,ChatDo chatDo, BaseActivity activity, UserModel friend, int commandType) {
        super(message,chatDo, activity, friend);
        this.commandType = commandType;
    }

    @Override
    protected void setupViews() {
        View root = inflater.inflate(R.layout.message_video,null);
        contentText = (TextView) root.findViewById(R.id.text_content);
        leftText = (TextView) root.findViewById(R.id.text_left);
        rightText = (TextView) root.findViewById(R.id.text_right);
        contentLayout.addView(root);
    }

    @Override
    protected void fillContent() {
        // The int is cast to byte for the lookup, so only the low 8 bits count.
        CommandType type = CommandType.getType((byte) commandType);
        switch (type) {
            case Command_Cancel:
            case Command_Refuse:
                if (message.isSelf()) {
                    //我拒绝对方
                    contentText.setText("视频已取消");
                    rightText.setVisibility(View.VISIBLE);
                    rightText.setBackgroundResource(R.drawable.icon_video_right);
                }
                else {
                    //对方拒绝我
                    contentText.setText("对方已取消");
                    leftText.setVisibility(View.VISIBLE);
                    leftText.setBackgroundResource(R.drawable.icon_video_left);
                }
                break;
            case Command_End:
                // For an own message the icon sits on the right and the duration text on the left;
                // a received message mirrors this.
                if (message.isSelf()) {
                    contentText.setText("视频时长");
                    rightText.setVisibility(View.VISIBLE);
                    leftText.setVisibility(View.VISIBLE);
                    leftText.setText(formatDuration(content.getVideoTime()));
                    rightText.setBackgroundResource(R.drawable.icon_video_finish_right);
                }else {
                    contentText.setText("视频时长");
                    leftText.setVisibility(View.VISIBLE);
                    rightText.setVisibility(View.VISIBLE);
                    rightText.setText(formatDuration(content.getVideoTime()));
                    leftText.setBackgroundResource(R.drawable.icon_video_finish_left);
                }
                break;
            case Command_TimeOut:
                // TimeOut always uses the right-side icon, whoever sent it.
                contentText.setText("现在不方便视频");
                rightText.setVisibility(View.VISIBLE);
                rightText.setBackgroundResource(R.drawable.icon_video_finish_right);
                break;
            default:
                break;
        }
    }

    /**
     * duration is in milliseconds. Hours are subtracted first, so minute stays below 60. For
     * example, 125,000 ms gives 0 h, 2 min and 5 s, returned as "02:05"; an hour more gives
     * "1:02:05".
     */
    public String formatDuration(long duration) {

        long hour = duration / (60 * 60 * 1000);

        long minute = (duration - hour * 60 * 60 * 1000) / (60 * 1000);
        long second = (duration - hour * 60 * 60 * 1000 - minute * 60 * 1000) / 1000;
        // Only the hour is left unpadded, and it is dropped when zero, so the result has either
        // two or three fields.
        return (hour > 0 ? hour + ":" : "") + (minute < 10 ? "0"+minute:minute) + ":" + (second < 10 ? "0"+second:second);
    }

}

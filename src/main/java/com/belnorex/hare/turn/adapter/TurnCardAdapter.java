/*
 * Binds TurnListModel rows into item_turn for a RecyclerView. Each row shows the poster's face,
 * nick, distance and relative forward time, plus a marker image chosen by card type, gender value
 * and a locally stored read flag. Rows are swipe layouts, and the shared openedSwipeLayout field
 * tracks the open one so that opening another closes it. Clicks on the shield, forward and report
 * buttons, and clicks and long clicks on the face image, are registered as item-child events.
 */
package com.belnorex.hare.turn.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.bingoogolapple.swipeitemlayout.BGASwipeItemLayout;

import com.belnorex.frame.enums.card.CardType;
import com.belnorex.frame.model.zhuanzhuan.TurnListModel;
import com.belnorex.hare.R;
import com.belnorex.hare.base.BaseActivity;
import com.belnorex.hare.util.DateUtil;
import com.belnorex.hare.util.PropertiesUtil;
import com.belnorex.hare.util.glide.GlideImageUtil;

import java.math.RoundingMode;
import java.text.NumberFormat;

public class TurnCardAdapter extends BGARecyclerViewAdapter<TurnListModel> {

    BaseActivity activity;

    public TurnCardAdapter(RecyclerView recyclerView, BaseActivity activity) {
        super(recyclerView, R.layout.item_turn);
        this.activity = activity;
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, final TurnListModel model) {
        // A null model leaves the recycled row showing its earlier contents.
        if(model != null){
            final BGASwipeItemLayout swipeItemLayout = helper.getView(R.id.sil_item_swipe_root);
            // A recycled row may still be swiped open from its earlier item, so it is closed
            // before binding.
            if (swipeItemLayout.isOpened()) {
                swipeItemLayout.close();
            }

            ImageView image_user = helper.getImageView(R.id.image_user_face);
            // The activity serves as the image loader's context.
            GlideImageUtil.setPhotoFast(activity,null,model.getUserInfo().getFace(),image_user, R.drawable.ic_gf_default_photo);
            helper.getTextView(R.id.text_user_nick).setText(model.getUserInfo().getNick());
            // The distance is divided by 1000 and shown with a km suffix, so it is taken to be in
            // metres. For example, 1234 becomes 1.234, which formatDistance rounds up to "1.24",
            // giving "1.24km".
            double distance = model.getCardInfo().getDistance();
            // 距离为 0 时显示“火星”
            helper.getTextView(R.id.text_distance).setText(distance == 0 ? "火星" : formatDistance(distance / 1000) + "km");
            helper.getTextView(R.id.text_turn_time).setText(DateUtil.getRelativeTime(model.getCardInfo().getForwardTime()));

            ImageView image_sign = helper.getImageView(R.id.image_sign);
            // Any card type other than IMAGE gets the video markers. Gender value 1 picks the boy
            // set, and every other value picks the girl set.
            if(model.getCardInfo().getCardType() == CardType.IMAGE.getType()){
                if(model.getUserInfo().getGenderValue() == 1){
                    // The read flag is looked up with the card id as a string key and defaults to
                    // false, which gives the unread marker.
                    image_sign.setImageResource(PropertiesUtil.getInstance().getBoolean("" + model.getCardInfo().getId(), false) ? R.drawable.turn_sign_image_boy_read : R.drawable.turn_sign_image_boy_unread);
                }else{
                    image_sign.setImageResource(PropertiesUtil.getInstance().getBoolean("" + model.getCardInfo().getId(), false) ? R.drawable.turn_sign_image_girl_read : R.drawable.turn_sign_image_girl_unread);
                }
            }else{
                if(model.getUserInfo().getGenderValue() == 1){
                    image_sign.setImageResource(PropertiesUtil.getInstance().getBoolean("" + model.getCardInfo().getId(), false) ? R.drawable.turn_sign_video_boy_read : R.drawable.turn_sign_video_boy_unread);
                }else{
                    image_sign.setImageResource(PropertiesUtil.getInstance().getBoolean("" + model.getCardInfo().getId(), false) ? R.drawable.turn_sign_video_girl_read : R.drawable.turn_sign_video_girl_unread);
                }
            }

            // A fresh delegate is set on each bind. It holds no row data of its own, only
            // references to the shared openedSwipeLayout field.
            swipeItemLayout.setDelegate(new BGASwipeItemLayout.BGASwipeItemLayoutDelegate() {
                @Override
                public void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeItemLayout) {
                    // Before recording a new row, the previously recorded one gets close() and the
                    // record is cleared, so only the latest row stays tracked.
                    if (openedSwipeLayout != null) {
                        openedSwipeLayout.close();
                        openedSwipeLayout = null;
                    }
                    openedSwipeLayout = swipeItemLayout;
                }

                @Override
                public void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeItemLayout) {
                    // Any close clears the record, even when the row closing is not the one
                    // recorded.
                    openedSwipeLayout = null;
                }

                @Override
                public void onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout swipeItemLayout) {

                }
            });
        }
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        super.setItemChildListener(helper, viewType);
        // Registering these ids with the helper sends their clicks to the adapter's item-child
        // click listener. The face image is also registered for long clicks.
        helper.setItemChildClickListener(R.id.text_shield);
        helper.setItemChildClickListener(R.id.text_forword);
        helper.setItemChildClickListener(R.id.text_report);
        helper.setItemChildClickListener(R.id.image_user_face);
        helper.setItemChildLongClickListener(R.id.image_user_face);
    }

    /**
     * Uses the default locale's number format, so the grouping and decimal separators follow the
     * device. RoundingMode.UP rounds away from zero, so 0.001 becomes "0.01", 2.5 stays "2.5" and
     * 3.0 prints as "3".
     */
    public String formatDistance(double distance){
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(2);
        nf.setRoundingMode(RoundingMode.UP);
        return nf.format(distance);
    }

    /**
     * Public and shared by all rows; it is null when no row is recorded as open.
     */
    public BGASwipeItemLayout openedSwipeLayout = null;
}

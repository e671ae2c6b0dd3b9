/*
 * Binds the current user's own cards to grid cells showing a thumbnail, a play button for video
 * cards, the relay count, a selection mark and the review state. The selection mark comes from
 * MyPersonInfoActivity.selectedMap, keyed by adapter position, which must hold an entry for a
 * position before that cell is drawn.
 */
package com.belnorex.hare.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.belnorex.frame.enums.card.CardState;
import com.belnorex.frame.enums.card.CardType;
import com.belnorex.frame.model.zhuanzhuan.CardInfoModel;
import com.belnorex.frame.model.zhuanzhuan.ContentModel;
import com.belnorex.frame.util.JsonUtil;
import com.belnorex.hare.R;
import com.belnorex.hare.activity.MyPersonInfoActivity;
import com.belnorex.hare.base.BaseActivity;
import com.belnorex.hare.util.ScreenUtil;
import com.belnorex.hare.util.glide.GlideImageUtil;

/**
 * 我的转转
 */

public class MyCardAdapter extends BGARecyclerViewAdapter<CardInfoModel> {

    private BaseActivity activity;

    public MyCardAdapter(RecyclerView recyclerView, BaseActivity activity) {
        super(recyclerView, R.layout.item_my_person);
        this.activity = activity;
    }

    @Override
    protected void fillData(BGAViewHolderHelper bgaViewHolderHelper, int position, CardInfoModel item) {
        if (item == null) {
            return;
        }
        // A position with no entry in selectedMap is not drawn at all and keeps what its reused
        // view showed; a true entry shows iv_choose and false hides it.
        if (MyPersonInfoActivity.selectedMap.get(position) == null) {
            return;
        }
        bgaViewHolderHelper.setVisibility(R.id.btn_play, item.getCardType() == CardType.VIDEO.getType() ? View.VISIBLE : View.GONE)
                .setVisibility(R.id.iv_choose, MyPersonInfoActivity.selectedMap.get(position) ? View.VISIBLE : View.GONE)
        .setText(R.id.tv_report_times, item.getRelays() + "");
        ContentModel contentModel = JsonUtil.Json2T(item.getContent(), ContentModel.class);
        // If the content JSON does not parse, the size and image stay as they were last bound.
        if (contentModel != null) {
            RelativeLayout layout = bgaViewHolderHelper.getView(R.id.layout_image);
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) layout.getLayoutParams();
            // Each side of the square is half the screen width less 10dp in pixels: with a
            // screenWidth of 1080 and 10dp = 30px, that is 540 - 30 = 510px. The cast requires
            // layout_image to sit in a FrameLayout.
            flp.width = flp.height = BaseActivity.screenWidth / 2 - ScreenUtil.dip2px(activity,10);
            layout.setLayoutParams(flp);
            GlideImageUtil.setPhotoFast(activity, null, contentModel.getImageUrl(), bgaViewHolderHelper.getImageView(R.id.iv_content), R.drawable.ic_gf_default_photo);
        }
        TextView text_pending = bgaViewHolderHelper.getTextView(R.id.tv_pending);
        TextView text_fail = bgaViewHolderHelper.getTextView(R.id.tv_fail);
        CardState state = CardState.get(item.getCardState());
        // Unknown state codes return before the labels are touched.
        if (state == null) {
            return;
        }
        // Only INIT shows the pending label and only Fail shows the fail label; NOPASS and PASS
        // hide both.
        switch (state) {
            case NOPASS:
                // 审核不通过
                text_fail.setVisibility(View.GONE);
                text_pending.setVisibility(View.GONE);
                break;
            case PASS:
                // 审核通过
                text_fail.setVisibility(View.GONE);
                text_pending.setVisibility(View.GONE);
                break;
            case INIT:
                // 待审核
                text_fail.setVisibility(View.GONE);
                text_pending.setVisibility(View.VISIBLE);
                break;
            case Fail:
                text_fail.setVisibility(View.VISIBLE);
                text_pending.setVisibility(View.GONE);
                break;
        }

    }
}

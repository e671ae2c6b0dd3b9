/*
 * Binds another user's cards to grid cells with a thumbnail, a play button for video cards and the
 * relay count, without the selection or review state of the own-card grid.
 */
package com.belnorex.hare.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.belnorex.frame.enums.card.CardType;
import com.belnorex.frame.model.zhuanzhuan.CardInfoModel;
import com.belnorex.frame.model.zhuanzhuan.ContentModel;
import com.belnorex.frame.util.JsonUtil;
import com.belnorex.hare.R;
import com.belnorex.hare.base.BaseActivity;
import com.belnorex.hare.util.ScreenUtil;
import com.belnorex.hare.util.glide.GlideImageUtil;

/**
 * 他人的转转
 */

public class OtherCardAdapter extends BGARecyclerViewAdapter<CardInfoModel> {

    private BaseActivity activity;

    public OtherCardAdapter(RecyclerView recyclerView, BaseActivity activity) {
        super(recyclerView, R.layout.item_other_person);
        this.activity = activity;
    }

    @Override
    protected void fillData(BGAViewHolderHelper bgaViewHolderHelper, int position, CardInfoModel item) {
        // A null card returns at once, leaving the reused cell as it was.
        if (item == null) {
            return;
        }
        bgaViewHolderHelper.setVisibility(R.id.btn_play, item.getCardType() == CardType.VIDEO.getType() ? View.VISIBLE : View.GONE)
                .setText(R.id.tv_report_times, item.getRelays() + "");
        // Sizing matches the own-card grid, a square of half the screen width less 10dp (1080 wide
        // at 10dp = 30px gives 510px), and is applied only when the content JSON parses; otherwise
        // the size and image stay as last bound.
        ContentModel contentModel = JsonUtil.Json2T(item.getContent(), ContentModel.class);
        if (contentModel != null) {
            RelativeLayout layout = bgaViewHolderHelper.getView(R.id.layout_image);
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) layout.getLayoutParams();
            flp.width = flp.height = BaseActivity.screenWidth / 2 - ScreenUtil.dip2px(activity,10);
            layout.setLayoutParams(flp);
            GlideImageUtil.setPhotoFast(activity, null, contentModel.getImageUrl(), bgaViewHolderHelper.getImageView(R.id.iv_content), R.drawable.ic_gf_default_photo);
        }

    }
}

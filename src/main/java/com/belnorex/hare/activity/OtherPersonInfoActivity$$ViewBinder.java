/*
 * Connects OtherPersonInfoActivity to its layout. bind looks up each required view by id in
 * source, casts it to the field's type and stores it on the target. It then attaches debounced
 * click listeners to the more and back views, and both forward to target.Onclick. unbind later
 * sets the same twelve fields back to null, so bind must have run on a target whose layout is
 * already set.
 */
package com.belnorex.hare.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.belnorex.hare.R;
import com.belnorex.hare.fragment.turn.TurnPlayView;
import com.belnorex.hare.view.recycleviewevent.MyBottomRelativeLayout;

public class OtherPersonInfoActivity$$ViewBinder<T extends OtherPersonInfoActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup uses findRequiredView, which throws when the id is absent from source. A
        // layout missing any of these views therefore fails here rather than later with a null
        // field, and the quoted text names the field in that error.
        view = finder.findRequiredView(source, R.id.layout_zhuan, "field 'layout_zhuan'");
        // castView converts to the field's declared type, inferred from the assignment. If the
        // view has another type it reports the same field name.
        target.layout_zhuan = finder.castView(view, R.id.layout_zhuan, "field 'layout_zhuan'");
        view = finder.findRequiredView(source, R.id.layout_my_bottom, "field 'layout_my_bottom'");
        target.layout_my_bottom = finder.castView(view, R.id.layout_my_bottom, "field 'layout_my_bottom'");

        view = finder.findRequiredView(source, R.id.view_trun_play, "field 'view_trun_play'");
        target.view_trun_play = finder.castView(view, R.id.view_trun_play, "field 'view_trun_play'");

        view = finder.findRequiredView(source, R.id.layout_title, "field 'layout_title'");
        target.layout_title = finder.castView(view, R.id.layout_title, "field 'layout_title'");

        view = finder.findRequiredView(source, R.id.layout_title_text, "field 'layout_title_text'");
        target.layout_title_text = finder.castView(view, R.id.layout_title_text, "field 'layout_title_text'");

        view = finder.findRequiredView(source, R.id.title_name, "field 'title_name'");
        target.title_name = finder.castView(view, R.id.title_name, "field 'title_name'");

        view = finder.findRequiredView(source, R.id.btn_atten_s, "field 'btn_atten_s'");
        target.btn_atten_s = finder.castView(view, R.id.btn_atten_s, "field 'btn_atten_s'");

        view = finder.findRequiredView(source, R.id.view_title_bg, "field 'view_title_bg'");
        // No cast is needed because view_title_bg is declared as a plain View.
        target.view_title_bg = view;

        view = finder.findRequiredView(source, R.id.image_scroll_to_top, "field 'image_scroll_to_top'");
        target.image_scroll_to_top = finder.castView(view, R.id.image_scroll_to_top, "field 'image_scroll_to_top'");

        view = finder.findRequiredView(source, R.id.iv_none, "field 'iv_none'");
        target.iv_none = finder.castView(view, R.id.iv_none, "field 'iv_none'");

        // The id and the field differ here: the view with id recyclerview_list is stored in
        // recyclerView.
        view = finder.findRequiredView(source, R.id.recyclerview_list, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.recyclerview_list, "field 'recyclerView'");

        view = finder.findRequiredView(source, R.id.recyclerview_refresh, "field 'recyclerview_refresh'");
        target.recyclerview_refresh = finder.castView(view, R.id.recyclerview_refresh, "field 'recyclerview_refresh'");


        // The two click views are looked up but never stored, so only their listeners refer to
        // them. Both route to the same Onclick, which tells them apart by view id.
        view = finder.findRequiredView(source, R.id.img_more, "method 'Onclick'");
        // DebouncingOnClickListener drops further clicks until the first one has been handled, so
        // a fast double tap does not open two dialogs or finish twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.Onclick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.back, "method 'Onclick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.Onclick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // unbind only clears the fields; the click listeners set in bind stay on their views.
        target.layout_zhuan = null;
        target.layout_my_bottom = null;
        target.view_trun_play = null;
        target.layout_title = null;
        target.layout_title_text = null;
        target.title_name = null;
        target.btn_atten_s = null;
        target.view_title_bg = null;
        target.image_scroll_to_top = null;
        target.iv_none = null;
        target.recyclerView = null;
        target.recyclerview_refresh = null;
    }
}

/*
 * Connects the views of a MyPersonInfoActivity layout to the activity's fields and routes three of
 * them to its Onclick handler. bind looks up each id through the Finder, casts the view to the
 * field's type and stores it. Of the three click targets, title_name and more are also stored as
 * fields, while back is only wired to the handler. unbind sets the nine stored fields back to
 * null; the back view was never stored, so there is nothing to clear for it.
 */
package com.belnorex.hare.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.belnorex.hare.R;
import com.belnorex.hare.fragment.turn.TurnPlayView;
import com.belnorex.hare.view.recycleviewevent.MyBottomRelativeLayout;

public class MyPersonInfoActivity$$ViewBinder<T extends MyPersonInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup, because each view is only needed until it
    // has been cast and stored, or has had its listener attached.
    View view;
    // The last argument is the text ButterKnife puts in its exception if the id is missing from
    // the layout or the cast fails, so a layout without this id stops bind right here.
    view = finder.findRequiredView(source, R.id.layout_zhuan, "field 'layout_zhuan'");
    target.layout_zhuan = finder.<LinearLayout>castView(view, R.id.layout_zhuan, "field 'layout_zhuan'");
    view = finder.findRequiredView(source, R.id.layout_my_bottom, "field 'layout_my_bottom'");
    target.layout_my_bottom = finder.<MyBottomRelativeLayout>castView(view, R.id.layout_my_bottom, "field 'layout_my_bottom'");
    view = finder.findRequiredView(source, R.id.view_trun_play, "field 'view_trun_play'");
    target.view_trun_play = finder.<TurnPlayView>castView(view, R.id.view_trun_play, "field 'view_trun_play'");
    view = finder.findRequiredView(source, R.id.layout_title, "field 'layout_title'");
    target.layout_title = finder.<RelativeLayout>castView(view, R.id.layout_title, "field 'layout_title'");
    view = finder.findRequiredView(source, R.id.title_name, "field 'title_name' and method 'Onclick'");
    target.title_name = finder.<TextView>castView(view, R.id.title_name, "field 'title_name'");
    // DebouncingOnClickListener drops taps that arrive before the previous one has been handled,
    // so a quick double tap opens the nick dialog once, not twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.more, "field 'more' and method 'Onclick'");
    target.more = finder.<TextView>castView(view, R.id.more, "field 'more'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_none, "field 'iv_none'");
    target.iv_none = finder.<TextView>castView(view, R.id.iv_none, "field 'iv_none'");
    view = finder.findRequiredView(source, R.id.recyclerview_list, "field 'recyclerView'");
    target.recyclerView = finder.<RecyclerView>castView(view, R.id.recyclerview_list, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.recyclerview_refresh, "field 'recyclerview_refresh'");
    target.recyclerview_refresh = finder.<BGARefreshLayout>castView(view, R.id.recyclerview_refresh, "field 'recyclerview_refresh'");
    // The back button is bound to the handler only, with no field, so unbind below does not touch
    // it.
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
    // Nulling every stored field means the activity holds no view references after unbind; using
    // any of them later fails on null.
    target.layout_zhuan = null;
    target.layout_my_bottom = null;
    target.view_trun_play = null;
    target.layout_title = null;
    target.title_name = null;
    target.more = null;
    target.iv_none = null;
    target.recyclerView = null;
    target.recyclerview_refresh = null;
  }
}

/*
 * Connects a ChatActivity to its layout. bind looks up each required view in source and casts it
 * into the matching activity field. It also gives the back, send and video views click listeners
 * that all forward to target.onClick, which tells them apart by view id. unbind clears only the
 * four view fields and leaves the click listeners on their views.
 */
package com.belnorex.hare.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.belnorex.hare.R;

public class ChatActivity$$ViewBinder<T extends ChatActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description when the id is not found in source, so every
    // view bound here is mandatory. The quoted string only names the field in that error.
    view = finder.findRequiredView(source, R.id.title_name, "field 'title_name'");
    target.title_name = finder.castView(view, R.id.title_name, "field 'title_name'");
    view = finder.findRequiredView(source, R.id.recyclerview_list, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerview_list, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.recyclerview_refresh, "field 'recyclerview_refresh'");
    target.recyclerview_refresh = finder.castView(view, R.id.recyclerview_refresh, "field 'recyclerview_refresh'");
    view = finder.findRequiredView(source, R.id.ed_message, "field 'ed_message'");
    target.ed_message = finder.castView(view, R.id.ed_message, "field 'ed_message'");
    view = finder.findRequiredView(source, R.id.layout_back, "method 'onClick'");
    // DebouncingOnClickListener ignores a click that comes right after one it has just handled, so
    // a quick double tap on this view reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_send_message, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_chat_video, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.title_name = null;
    target.recyclerView = null;
    target.recyclerview_refresh = null;
    target.ed_message = null;
  }
}

package com.belnorex.hare.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belnorex.hare.R;

public class MessageFragment$$ViewBinder<T extends MessageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_name, "field 'title_name'");
    target.title_name = finder.castView(view, R.id.title_name, "field 'title_name'");
    view = finder.findRequiredView(source, R.id.recyclerview_list, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerview_list, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.text_none, "field 'text_none'");
    target.text_none = finder.castView(view, R.id.text_none, "field 'text_none'");
    // Layout id icon_more is stored in the field image_more, which anchors the popup.
    view = finder.findRequiredView(source, R.id.icon_more, "field 'image_more'");
    target.image_more = finder.castView(view, R.id.icon_more, "field 'image_more'");
    // more is looked up only to attach the click; it has no field.
    view = finder.findRequiredView(source, R.id.more, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.title_name = null;
    target.recyclerView = null;
    target.text_none = null;
    target.image_more = null;
  }
}

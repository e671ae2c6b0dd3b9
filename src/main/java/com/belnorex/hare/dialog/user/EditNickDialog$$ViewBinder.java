package com.belnorex.hare.dialog.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belnorex.hare.R;

public class EditNickDialog$$ViewBinder<T extends EditNickDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, so every id used here must exist in the
    // inflated dialog layout.
    view = finder.findRequiredView(source, R.id.ed_user_nick, "field 'ed_user_nick'");
    target.ed_user_nick = finder.castView(view, R.id.ed_user_nick, "field 'ed_user_nick'");
    view = finder.findRequiredView(source, R.id.btn_neg, "field 'btn_neg' and method 'onClick'");
    target.btn_neg = finder.castView(view, R.id.btn_neg, "field 'btn_neg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_pos, "field 'btn_pos' and method 'onClick'");
    target.btn_pos = finder.castView(view, R.id.btn_pos, "field 'btn_pos'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lLayout_bg, "field 'lLayout_bg'");
    target.lLayout_bg = finder.castView(view, R.id.lLayout_bg, "field 'lLayout_bg'");
    // text_clean_nick has no field; it is looked up only so the click handler can be attached.
    view = finder.findRequiredView(source, R.id.text_clean_nick, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.ed_user_nick = null;
    target.btn_neg = null;
    target.btn_pos = null;
    target.lLayout_bg = null;
  }
}

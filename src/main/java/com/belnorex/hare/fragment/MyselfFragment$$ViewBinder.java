/*
 * Binds MyselfFragment's views once its layout exists. Three TextView fields are looked up by id
 * and cast. Five clickable layouts each get a listener that forwards to the fragment's single
 * onClick, which tells them apart by view id. unbind clears the three fields but leaves the click
 * listeners on their views.
 */
package com.belnorex.hare.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belnorex.hare.R;

public class MyselfFragment$$ViewBinder<T extends MyselfFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if an id is absent from source, and puts the quoted description in the
   * message, so all eight ids used here must exist in the fragment's layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_cache, "field 'text_cache'");
    target.text_cache = finder.castView(view, R.id.text_cache, "field 'text_cache'");
    view = finder.findRequiredView(source, R.id.title_name, "field 'title_name'");
    target.title_name = finder.castView(view, R.id.title_name, "field 'title_name'");
    view = finder.findRequiredView(source, R.id.text_age_and_sex, "field 'text_age_and_sex'");
    target.text_age_and_sex = finder.castView(view, R.id.text_age_and_sex, "field 'text_age_and_sex'");
    view = finder.findRequiredView(source, R.id.layout_logout, "method 'onClick'");
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // re-enabled, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_clean_cache, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_edit_nick, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_feedback, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_share, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * After this the three fields are null, so refreshUserInfo must not run until bind runs again;
   * updateCacheSize would only print the resulting exception.
   */
  @Override public void unbind(T target) {
    target.text_cache = null;
    target.title_name = null;
    target.text_age_and_sex = null;
  }
}

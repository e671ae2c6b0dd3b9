/*
 * Connects RegisterActivity's form widgets and buttons to its layout. bind resolves each required
 * id into the matching field, throwing if an id is missing or of the wrong widget type. Clicks on
 * the age text, the next button and the back button are routed through debounced listeners to
 * target.onClick, which switches on the view id. unbind nulls the five fields only; the listeners
 * stay on the views.
 */
package com.belnorex.hare.activity;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belnorex.hare.R;
import com.belnorex.hare.view.MaxByteLengthEditText;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.radio_group, "field 'radio_group'");
    target.radio_group = finder.castView(view, R.id.radio_group, "field 'radio_group'");
    // ed_user_nick is filled from id text_user_nick, and castView requires that view to be a
    // MaxByteLengthEditText.
    view = finder.findRequiredView(source, R.id.text_user_nick, "field 'ed_user_nick'");
    target.ed_user_nick = finder.castView(view, R.id.text_user_nick, "field 'ed_user_nick'");
    // text_user_age is both a field and a click target; in the activity, its click opens the age
    // picker.
    view = finder.findRequiredView(source, R.id.text_user_age, "field 'text_user_age' and method 'onClick'");
    target.text_user_age = finder.castView(view, R.id.text_user_age, "field 'text_user_age'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.radio_btn_man, "field 'radio_btn_man'");
    target.radio_btn_man = finder.castView(view, R.id.radio_btn_man, "field 'radio_btn_man'");
    view = finder.findRequiredView(source, R.id.radio_btn_woman, "field 'radio_btn_woman'");
    target.radio_btn_woman = finder.castView(view, R.id.radio_btn_woman, "field 'radio_btn_woman'");
    // text_next and iv_register_back have no fields and appear here only as click sources.
    view = finder.findRequiredView(source, R.id.text_next, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_register_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.radio_group = null;
    target.ed_user_nick = null;
    target.text_user_age = null;
    target.radio_btn_man = null;
    target.radio_btn_woman = null;
  }
}

/*
 * Wires OtherPhoneRegisterActivity to its layout. bind looks up five views by id and stores them
 * in the activity's fields, then attaches click listeners to seven views that all forward to the
 * single target.onClick method. The fields stay null until bind runs, so the activity must bind
 * before it touches them. unbind clears the same five fields.
 */
package com.belnorex.hare.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belnorex.hare.R;

public class OtherPhoneRegisterActivity$$ViewBinder<T extends OtherPhoneRegisterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The views are found in source, not in target, so the same binder works for whatever root the
   * Finder searches. The reused local view always holds the most recently found view, and each
   * listener is attached to it before the next lookup replaces it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the description string when the id is absent from the layout.
    // castView then converts the view to the declared field type, again naming the field on
    // failure.
    view = finder.findRequiredView(source, R.id.text_input_phonenumber, "field 'text_input_phonenumber'");
    target.text_input_phonenumber = finder.castView(view, R.id.text_input_phonenumber, "field 'text_input_phonenumber'");
    view = finder.findRequiredView(source, R.id.text_input_identifycode, "field 'text_input_identifycode'");
    target.text_input_identifycode = finder.castView(view, R.id.text_input_identifycode, "field 'text_input_identifycode'");
    view = finder.findRequiredView(source, R.id.text_setting_loginpassword, "field 'text_setting_loginpassword'");
    target.text_setting_loginpassword = finder.castView(view, R.id.text_setting_loginpassword, "field 'text_setting_loginpassword'");
    view = finder.findRequiredView(source, R.id.text_input_confimpassword, "field 'text_input_confimpassword'");
    target.text_input_confimpassword = finder.castView(view, R.id.text_input_confimpassword, "field 'text_input_confimpassword'");
    // This id is both stored as a field and given a click listener, so the description names the
    // field and the method.
    view = finder.findRequiredView(source, R.id.text_obtain_validatecode, "field 'text_obtain_validatecode' and method 'onClick'");
    target.text_obtain_validatecode = finder.castView(view, R.id.text_obtain_validatecode, "field 'text_obtain_validatecode'");
    // DebouncingOnClickListener ignores further clicks that arrive before the main thread has run
    // again, so a quick double tap reaches onClick only once. target is final so the anonymous
    // listener can capture it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These remaining ids only receive listeners. Their views are never kept in fields, so they
    // have no entry in unbind.
    view = finder.findRequiredView(source, R.id.text_next_otherphoneregister, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_otherphoneregister_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_input_phonenumber, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_input_identifycode, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_setting_loginpassword, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_input_confimpassword, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field references are cleared. The click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.text_input_phonenumber = null;
    target.text_input_identifycode = null;
    target.text_setting_loginpassword = null;
    target.text_input_confimpassword = null;
    target.text_obtain_validatecode = null;
  }
}

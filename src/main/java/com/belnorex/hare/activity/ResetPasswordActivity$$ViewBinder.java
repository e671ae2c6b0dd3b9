/*
 * Binds the reset-password screen's views to ResetPasswordActivity. bind looks up each required
 * view, stores five of them in the activity's fields, and gives seven views a debounced click
 * listener. Every one of those listeners forwards to the single OnClick handler, which tells the
 * views apart by id. unbind clears only the five fields and leaves the listeners on the views.
 * bind has to run before the activity reads any bound field, because until then the fields are
 * null.
 */
package com.belnorex.hare.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belnorex.hare.R;
import com.belnorex.hare.view.PasswordEdittext;

public class ResetPasswordActivity$$ViewBinder<T extends ResetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description when the layout lacks the id, so a missing view
    // surfaces at bind time instead of later as a null field.
    view = finder.findRequiredView(source, R.id.reset_input_phonenumber, "field 'reset_input_phonenumber'");
    target.reset_input_phonenumber = finder.castView(view, R.id.reset_input_phonenumber, "field 'reset_input_phonenumber'");
    view = finder.findRequiredView(source, R.id.reset_input_identifycode, "field 'reset_input_identifycode'");
    target.reset_input_identifycode = finder.castView(view, R.id.reset_input_identifycode, "field 'reset_input_identifycode'");
    view = finder.findRequiredView(source, R.id.reset_setting_password, "field 'reset_setting_password'");
    target.reset_setting_password = finder.castView(view, R.id.reset_setting_password, "field 'reset_setting_password'");
    view = finder.findRequiredView(source, R.id.reset_input_confimpassword, "field 'reset_input_confimpassword'");
    target.reset_input_confimpassword = finder.castView(view, R.id.reset_input_confimpassword, "field 'reset_input_confimpassword'");
    // This view is the only one that is both stored in a field and given a listener, so its
    // description names both the field and the method.
    view = finder.findRequiredView(source, R.id.reset_obtain_validatecode, "field 'reset_obtain_validatecode' and method 'OnClick'");
    target.reset_obtain_validatecode = finder.castView(view, R.id.reset_obtain_validatecode, "field 'reset_obtain_validatecode'");
    // The debouncing listener ignores a click that arrives while a previous click is still
    // settling, so a quick double tap on the send-code button reaches OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.OnClick(v);
      }
    });
    // From here on the views only get listeners and are not stored, since the activity has no
    // fields for them.
    view = finder.findRequiredView(source, R.id.reset_next_otherphoneregister, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_resettingpassword_back, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_resetphonenumber, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_reset_input_identifycode, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_reset_setting_password, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_reset_input_confimpassword, "method 'OnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  /**
   * Only the stored fields are cleared; the click listeners set in bind stay attached to the
   * views.
   */
  @Override public void unbind(T target) {
    target.reset_input_phonenumber = null;
    target.reset_input_identifycode = null;
    target.reset_setting_password = null;
    target.reset_input_confimpassword = null;
    target.reset_obtain_validatecode = null;
  }
}

/*
 * Binds the registration password screen's views to SuccessGetPhoneActivity. bind stores the phone
 * field and the two password fields, then gives four views a debounced click listener. Every one
 * of those listeners forwards to the activity's single onClick, which tells them apart by view id.
 * unbind clears only the three stored fields and leaves the listeners attached. bind must run
 * before loadIntentData writes into text_user_phone.
 */
package com.belnorex.hare.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belnorex.hare.R;
import com.belnorex.hare.view.PasswordEdittext;

public class SuccessGetPhoneActivity$$ViewBinder<T extends SuccessGetPhoneActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_user_phone, "field 'text_user_phone'");
    target.text_user_phone = finder.castView(view, R.id.text_user_phone, "field 'text_user_phone'");
    view = finder.findRequiredView(source, R.id.text_user_loginpassword, "field 'text_user_loginpassword'");
    target.text_user_loginpassword = finder.castView(view, R.id.text_user_loginpassword, "field 'text_user_loginpassword'");
    view = finder.findRequiredView(source, R.id.text_user_confimpassword, "field 'text_user_confimpassword'");
    target.text_user_confimpassword = finder.castView(view, R.id.text_user_confimpassword, "field 'text_user_confimpassword'");
    // From here on the views only receive listeners and are not kept in fields.
    view = finder.findRequiredView(source, R.id.text_next_register, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_getphone_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_user_loginpassword, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_user_confimpassword, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears only the stored fields; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.text_user_phone = null;
    target.text_user_loginpassword = null;
    target.text_user_confimpassword = null;
  }
}

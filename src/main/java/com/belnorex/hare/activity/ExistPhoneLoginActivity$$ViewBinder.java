/*
 * Wires ExistPhoneLoginActivity's views after its layout exists. It looks up the phone and
 * password inputs by id and stores them in the activity's fields. It then gives five views
 * debounced click listeners that all forward to the activity's one onClick, which tells them apart
 * by view id. bind must run before those fields are read. unbind clears only the two field
 * references; the click listeners stay attached to their views.
 */
package com.belnorex.hare.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belnorex.hare.R;

public class ExistPhoneLoginActivity$$ViewBinder<T extends ExistPhoneLoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails during binding if the id is missing from source, and the quoted text
    // names the field in that failure.
    view = finder.findRequiredView(source, R.id.text_inputexsitphone, "field 'text_inputexsitphone'");
    // castView converts to the field's declared type (EditText, and PasswordEdittext below), so a
    // layout view of another type fails here.
    target.text_inputexsitphone = finder.castView(view, R.id.text_inputexsitphone, "field 'text_inputexsitphone'");
    view = finder.findRequiredView(source, R.id.text_inputloginpassword, "field 'text_inputloginpassword'");
    target.text_inputloginpassword = finder.castView(view, R.id.text_inputloginpassword, "field 'text_inputloginpassword'");
    view = finder.findRequiredView(source, R.id.text_forget_password, "method 'onClick'");
    // The debouncing listener ignores rapid repeat clicks, so one tap does not start two logins or
    // two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_login, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_existphonelogin_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_inputexsitphone, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_inputloginpassword, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * text_forget_password and the other click-only views have no field, so there is nothing of
   * theirs to clear.
   */
  @Override public void unbind(T target) {
    target.text_inputexsitphone = null;
    target.text_inputloginpassword = null;
  }
}

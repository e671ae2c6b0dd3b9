/*
 * Connects RealVideoActivity's view fields and click handling to its inflated layout. bind looks
 * up each required view by id in source and casts it into the matching field on target. It also
 * attaches debounced listeners that all forward to target.onClick, which then dispatches on the
 * clicked view's id. unbind clears only the nine fields. bind has to run after the layout is set,
 * because every lookup fails on an absent id.
 */
package com.belnorex.hare.activity;

import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belnorex.hare.R;

public class RealVideoActivity$$ViewBinder<T extends RealVideoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The finder abstracts how views are searched for in source. The target's fields are not
   * private, so this class can assign them directly.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, and the quoted text only feeds that error
    // message. A layout that lacks one of these ids therefore fails here at bind time, not later
    // with a null field.
    view = finder.findRequiredView(source, R.id.layout_small, "field 'layout_small'");
    // castView checks the found view against the field's declared type, so an id that points at a
    // different widget class also fails at bind time.
    target.layout_small = finder.castView(view, R.id.layout_small, "field 'layout_small'");
    view = finder.findRequiredView(source, R.id.layout_big, "field 'layout_big'");
    target.layout_big = finder.castView(view, R.id.layout_big, "field 'layout_big'");
    view = finder.findRequiredView(source, R.id.time_keepper, "field 'time_keepper'");
    target.time_keepper = finder.castView(view, R.id.time_keepper, "field 'time_keepper'");
    view = finder.findRequiredView(source, R.id.layout_called, "field 'layout_called'");
    target.layout_called = finder.castView(view, R.id.layout_called, "field 'layout_called'");
    view = finder.findRequiredView(source, R.id.layout_call_other, "field 'layout_call_other'");
    target.layout_call_other = finder.castView(view, R.id.layout_call_other, "field 'layout_call_other'");
    // The field name and the id differ here: layout_videoing is filled from layout_real_videoing,
    // and a rename on either side must keep this pairing.
    view = finder.findRequiredView(source, R.id.layout_real_videoing, "field 'layout_videoing'");
    target.layout_videoing = finder.castView(view, R.id.layout_real_videoing, "field 'layout_videoing'");
    view = finder.findRequiredView(source, R.id.text_remote_user_nick, "field 'text_remote_user_nick'");
    target.text_remote_user_nick = finder.castView(view, R.id.text_remote_user_nick, "field 'text_remote_user_nick'");
    view = finder.findRequiredView(source, R.id.text_call_user_nick, "field 'text_call_user_nick'");
    target.text_call_user_nick = finder.castView(view, R.id.text_call_user_nick, "field 'text_call_user_nick'");
    // This view is both stored in a field and wired for clicks, which is why its description names
    // both the field and the method.
    view = finder.findRequiredView(source, R.id.text_videoing_cancel, "field 'text_videoing_cancel' and method 'onClick'");
    target.text_videoing_cancel = finder.castView(view, R.id.text_videoing_cancel, "field 'text_videoing_cancel'");
    // A debounced listener drops a second click that arrives before the first one has been
    // released. Rapid taps on cancel or answer therefore reach onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The remaining three buttons are wired for clicks only and have no field, so the activity
    // sees them only as onClick's view argument.
    view = finder.findRequiredView(source, R.id.text_call_other_cancel, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_called_cancel, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_answer, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are nulled. The views keep their listeners, which still reference target.
   */
  @Override public void unbind(T target) {
    target.layout_small = null;
    target.layout_big = null;
    target.time_keepper = null;
    target.layout_called = null;
    target.layout_call_other = null;
    target.layout_videoing = null;
    target.text_remote_user_nick = null;
    target.text_call_user_nick = null;
    target.text_videoing_cancel = null;
  }
}

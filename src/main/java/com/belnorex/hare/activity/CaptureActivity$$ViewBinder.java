/*
 * Binds the views of the capture activity's layout into its fields and sends two click targets to
 * its onClick handler. bind looks up each required view by id, casts it to the field's type and
 * stores it, and unbind clears those same six fields.
 */
package com.belnorex.hare.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belnorex.hare.R;
import com.belnorex.hare.view.cameralibrary.JCameraView;
import com.belnorex.hare.view.edit.DrawEditView;

public class CaptureActivity$$ViewBinder<T extends CaptureActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cameraview, "field 'mJCameraView'");
    target.mJCameraView = finder.castView(view, R.id.cameraview, "field 'mJCameraView'");
    view = finder.findRequiredView(source, R.id.tv_tips, "field 'tv_tips'");
    target.tv_tips = finder.castView(view, R.id.tv_tips, "field 'tv_tips'");
    view = finder.findRequiredView(source, R.id.eidt_draw, "field 'eidt_draw'");
    target.eidt_draw = finder.castView(view, R.id.eidt_draw, "field 'eidt_draw'");
    // The same view is stored in layout_edit and also given a click listener, so the error text
    // for a missing id names both uses.
    view = finder.findRequiredView(source, R.id.layout_edit, "field 'layout_edit' and method 'onClick'");
    target.layout_edit = finder.castView(view, R.id.layout_edit, "field 'layout_edit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_replay_name, "field 'text_replay_name'");
    target.text_replay_name = finder.castView(view, R.id.text_replay_name, "field 'text_replay_name'");
    view = finder.findRequiredView(source, R.id.layout_title_edit, "field 'layout_title_edit'");
    target.layout_title_edit = finder.castView(view, R.id.layout_title_edit, "field 'layout_title_edit'");
    // btn_t has no field; it is looked up only to attach the click listener.
    view = finder.findRequiredView(source, R.id.btn_t, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are nulled; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.mJCameraView = null;
    target.tv_tips = null;
    target.eidt_draw = null;
    target.layout_edit = null;
    target.text_replay_name = null;
    target.layout_title_edit = null;
  }
}

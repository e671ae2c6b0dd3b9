/*
 * Binds the start screen's logo ImageView into image_logo, failing at bind time if the layout
 * lacks it; unbind clears the field again.
 */
package com.belnorex.hare.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.belnorex.hare.R;

public class StartActivity$$ViewBinder<T extends StartActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_logo, "field 'image_logo'");
    target.image_logo = finder.castView(view, R.id.image_logo, "field 'image_logo'");
  }

  @Override public void unbind(T target) {
    target.image_logo = null;
  }
}

/*
 * Wires FollowActivity's views after its layout exists. It assigns four TextView fields by id: two
 * faces, the follower text and the chat button. It gives debounced click listeners to text_go_chat
 * and text_continue, and both forward to the activity's onClick. unbind clears the four field
 * references.
 */
package com.belnorex.hare.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belnorex.hare.R;

public class FollowActivity$$ViewBinder<T extends FollowActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails binding when the id is absent from source; the quoted text names the
    // field in that failure.
    view = finder.findRequiredView(source, R.id.text_location_face, "field 'text_location_face'");
    target.text_location_face = finder.castView(view, R.id.text_location_face, "field 'text_location_face'");
    view = finder.findRequiredView(source, R.id.text_remote_face, "field 'text_remote_face'");
    target.text_remote_face = finder.castView(view, R.id.text_remote_face, "field 'text_remote_face'");
    view = finder.findRequiredView(source, R.id.text_follower, "field 'text_follower'");
    target.text_follower = finder.castView(view, R.id.text_follower, "field 'text_follower'");
    // text_go_chat is both a field and a click target, so the same view is cast into the field and
    // then given a listener.
    view = finder.findRequiredView(source, R.id.text_go_chat, "field 'text_go_chat' and method 'onClick'");
    target.text_go_chat = finder.castView(view, R.id.text_go_chat, "field 'text_go_chat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // text_continue is click-only and has no field.
    view = finder.findRequiredView(source, R.id.text_continue, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * text_continue is not listed, since it was never stored in a field.
   */
  @Override public void unbind(T target) {
    target.text_location_face = null;
    target.text_remote_face = null;
    target.text_follower = null;
    target.text_go_chat = null;
  }
}

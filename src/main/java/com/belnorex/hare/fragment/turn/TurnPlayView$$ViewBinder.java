/*
 * Binds the five child views of the play view, with ButterKnife, from the inflated layout into the
 * target's package-private fields, and clears them again on unbind.
 */
package com.belnorex.hare.fragment.turn;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.ButterKnife;

import com.belnorex.hare.R;

public class TurnPlayView$$ViewBinder<T extends TurnPlayView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is looked up in `source` as a required view and cast to the field's declared type;
   * the quoted field name goes into the finder's error text if a lookup or cast fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_view, "field 'videoView'");
    target.videoView = finder.castView(view, R.id.video_view, "field 'videoView'");
    view = finder.findRequiredView(source, R.id.image_view, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image_view, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.init_text, "field 'init_text'");
    target.init_text = finder.castView(view, R.id.init_text, "field 'init_text'");
    view = finder.findRequiredView(source, R.id.image_gif, "field 'image_gif'");
    target.image_gif = finder.castView(view, R.id.image_gif, "field 'image_gif'");
    view = finder.findRequiredView(source, R.id.layout_animat, "field 'layout_animat'");
    target.layout_animat = finder.castView(view, R.id.layout_animat, "field 'layout_animat'");
  }

  /**
   * Drops the references to the child views by setting each bound field to null.
   */
  @Override public void unbind(T target) {
    target.videoView = null;
    target.imageView = null;
    target.init_text = null;
    target.image_gif = null;
    target.layout_animat = null;
  }
}

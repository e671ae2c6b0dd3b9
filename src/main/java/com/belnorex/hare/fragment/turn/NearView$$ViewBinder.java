/*
 * Fills NearView's three annotated fields from its inflated layout and clears them on unbind. bind
 * looks up each id as a required view and casts it to the field's type, so a layout without one of
 * these ids makes binding fail instead of leaving a field null.
 */
package com.belnorex.hare.fragment.turn;

import android.view.View;

import butterknife.ButterKnife;

import com.belnorex.hare.R;

public class NearView$$ViewBinder<T extends com.belnorex.hare.fragment.turn.NearView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerview_refresh, "field 'recyclerview_refresh'");
    target.recyclerview_refresh = finder.castView(view, R.id.recyclerview_refresh, "field 'recyclerview_refresh'");
    view = finder.findRequiredView(source, R.id.recyclerview_list, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerview_list, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.text_none, "field 'text_none'");
    target.text_none = finder.castView(view, R.id.text_none, "field 'text_none'");
  }

  @Override
  public void unbind(T target) {
    target.recyclerview_refresh = null;
    target.recyclerView = null;
    target.text_none = null;
  }
}

/*
 * Wires FindActivity's views after its layout exists. It assigns six fields by id: the bottom and
 * root layouts, the title, the list, its refresh layout and the card player view. Only layout_back
 * gets a debounced click listener that forwards to the activity's onClick. bind must complete
 * before initViews reads these fields. unbind clears the six references.
 */
package com.belnorex.hare.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belnorex.hare.R;

public class FindActivity$$ViewBinder<T extends FindActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails binding if its id is absent from source.
    view = finder.findRequiredView(source, R.id.layout_bottom, "field 'layout_bottom'");
    target.layout_bottom = finder.castView(view, R.id.layout_bottom, "field 'layout_bottom'");
    view = finder.findRequiredView(source, R.id.layout_root, "field 'layout_root'");
    target.layout_root = finder.castView(view, R.id.layout_root, "field 'layout_root'");
    view = finder.findRequiredView(source, R.id.title_name, "field 'title_name'");
    target.title_name = finder.castView(view, R.id.title_name, "field 'title_name'");
    // The recyclerview_list id is stored in the field named recyclerView; the quoted text names
    // the field, not the id.
    view = finder.findRequiredView(source, R.id.recyclerview_list, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerview_list, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.recyclerview_refresh, "field 'recyclerview_refresh'");
    target.recyclerview_refresh = finder.castView(view, R.id.recyclerview_refresh, "field 'recyclerview_refresh'");
    view = finder.findRequiredView(source, R.id.view_trun_play, "field 'view_trun_play'");
    target.view_trun_play = finder.castView(view, R.id.view_trun_play, "field 'view_trun_play'");
    // layout_back has no field, so it is looked up only to attach the listener.
    view = finder.findRequiredView(source, R.id.layout_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * The listener on layout_back is not removed here; only field references are cleared.
   */
  @Override public void unbind(T target) {
    target.layout_bottom = null;
    target.layout_root = null;
    target.title_name = null;
    target.recyclerView = null;
    target.recyclerview_refresh = null;
    target.view_trun_play = null;
  }
}

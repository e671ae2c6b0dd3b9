/*
 * Fills TurnFragment's six annotated fields from required views in its layout and sends clicks on
 * layout_turn_more to the fragment's onClick. Each field is found by id and cast to the field's
 * type. unbind clears the same six fields, but the click listener stays set on the view.
 */
package com.belnorex.hare.fragment.turn;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belnorex.hare.R;

public class TurnFragment$$ViewBinder<T extends com.belnorex.hare.fragment.turn.TurnFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.turn_view_page, "field 'turn_view_page'");
    target.turn_view_page = finder.castView(view, R.id.turn_view_page, "field 'turn_view_page'");
    view = finder.findRequiredView(source, R.id.radio_group_turn, "field 'radio_group_turn'");
    target.radio_group_turn = finder.castView(view, R.id.radio_group_turn, "field 'radio_group_turn'");
    view = finder.findRequiredView(source, R.id.layout_up_view, "field 'layout_up'");
    target.layout_up = finder.castView(view, R.id.layout_up_view, "field 'layout_up'");
    view = finder.findRequiredView(source, R.id.layout_turn_more, "field 'layout_turn_more' and method 'onClick'");
    target.layout_turn_more = finder.castView(view, R.id.layout_turn_more, "field 'layout_turn_more'");
    // ButterKnife's DebouncingOnClickListener filters out rapid repeat clicks before calling
    // doClick; target is final so the listener can keep it after bind returns.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.view_trun_play, "field 'view_trun_play'");
    target.view_trun_play = finder.castView(view, R.id.view_trun_play, "field 'view_trun_play'");
    view = finder.findRequiredView(source, R.id.MyBottom, "field 'myBottomRelativeLayout'");
    target.myBottomRelativeLayout = finder.castView(view, R.id.MyBottom, "field 'myBottomRelativeLayout'");
  }

  @Override
  public void unbind(T target) {
    target.turn_view_page = null;
    target.radio_group_turn = null;
    target.layout_up = null;
    target.layout_turn_more = null;
    target.view_trun_play = null;
    target.myBottomRelativeLayout = null;
  }
}

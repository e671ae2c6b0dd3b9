/*
 * Binds the five views VideoFragment uses from its inflated layout into the fragment's
 * package-private fields, and clears them again. bind looks up each id as a required view and
 * casts it to the field's type, so a layout that lacks any of these ids fails at bind time instead
 * of leaving a null field. unbind nulls the same five fields, so the fragment keeps no view
 * references after its view is gone.
 */
package com.belnorex.hare.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.belnorex.hare.R;

public class VideoFragment$$ViewBinder<T extends VideoFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View layout_containerView = finder.findRequiredView(source, R.id.layout_container, "field 'layout_container'");
        target.layout_container = finder.castView(layout_containerView, R.id.layout_container, "field 'layout_container'");
        View layout_smallView = finder.findRequiredView(source, R.id.layout_small, "field 'layout_small'");
        target.layout_small = finder.castView(layout_smallView, R.id.layout_small, "field 'layout_small'");
        View layout_baseView = finder.findRequiredView(source, R.id.layout_base, "field 'layout_base'");
        target.layout_base = finder.castView(layout_baseView, R.id.layout_base, "field 'layout_base'");
        // The field layout_surface_small is bound to the id layout_small_frame, and the message
        // string names the field, so errors report the field name rather than the id.
        View layout_surface_smallView = finder.findRequiredView(source, R.id.layout_small_frame, "field 'layout_surface_small'");
        target.layout_surface_small = finder.castView(layout_surface_smallView, R.id.layout_small_frame, "field 'layout_surface_small'");
        View text_balance_timeView = finder.findRequiredView(source, R.id.text_balance_time, "field 'text_balance_time'");
        target.text_balance_time = finder.castView(text_balance_timeView, R.id.text_balance_time, "field 'text_balance_time'");
    }

    @Override
    public void unbind(T target) {
        target.layout_container = null;
        target.layout_small = null;
        target.layout_base = null;
        target.layout_surface_small = null;
        target.text_balance_time = null;
    }
}

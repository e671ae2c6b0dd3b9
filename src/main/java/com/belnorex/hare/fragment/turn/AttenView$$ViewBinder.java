/*
 * Connects an AttenView to its three views from the inflated layout: the refresh layout, the list
 * and the empty-state text. bind looks up each id, casts it and stores it in the field, and unbind
 * clears the same three fields.
 */
package com.belnorex.hare.fragment.turn;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.belnorex.hare.R;

public class AttenView$$ViewBinder<T extends AttenView> implements butterknife.ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from source; the quoted text names the
        // field in that error.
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

/*
 * Shows each report type as one row of the item_report layout, holding only the type's name in its
 * text_report view.
 */
package com.belnorex.hare.adapter;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.belnorex.frame.model.ReportType;
import com.belnorex.hare.R;

/**
 * 举报类型adapter
 */

public class ReportAdapter extends BGARecyclerViewAdapter<ReportType> {

    public ReportAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_report);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, ReportType model) {
        helper.getTextView(R.id.text_report).setText(model.getName());
    }

}

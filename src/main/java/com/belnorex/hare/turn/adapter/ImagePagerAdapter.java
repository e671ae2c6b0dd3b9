/*
 * Pages through a fixed list of views that are already built. Each page object is the View itself,
 * added to the pager container when instantiated and removed when destroyed. getItemPosition
 * always returns POSITION_NONE, so notifyDataSetChanged makes the pager drop and re-add every
 * page.
 */
package com.belnorex.hare.turn.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private List<View> views;

    public ImagePagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages instead of throwing a NullPointerException.
        if (views != null && views.size() > 0)
            return views.size();
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the very view it added.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so a view from the list must not already sit in another
        // container.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}

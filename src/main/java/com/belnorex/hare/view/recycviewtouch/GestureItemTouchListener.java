/*
 * Feeds every event a RecyclerView passes to its item-touch hooks into a gesture detector and
 * reports the ViewHolder under the finger to the subclass. Single taps are reported from onDown,
 * so onItemSingleTap runs at the start of each gesture, including ones that become scrolls, long
 * presses or double taps. Nothing is intercepted, so the list and its children still receive every
 * event.
 */
package com.belnorex.hare.view.recycviewtouch;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class GestureItemTouchListener implements RecyclerView.OnItemTouchListener{
    private final RecyclerView recyclerView;
    private final GestureDetectorCompat gestureDetector;

    public GestureItemTouchListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureListener());
    }

    public abstract void onItemSingleTap(RecyclerView.ViewHolder viewHolder);

    public abstract void onItemDoubleTap(RecyclerView.ViewHolder viewHolder);

    public abstract void onItemLongPress(RecyclerView.ViewHolder viewHolder);


    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        return false;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {


        @Override
        public boolean onDown(MotionEvent event) {
            // Fires on each down, including the second down of a double tap, so a double tap
            // yields two single-tap calls as well as one double-tap call.
            Log.d("Birch", "onTouch: item_down" + event.getAction());
            View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
            if (child != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                onItemSingleTap(holder);
            }
            // The disallow method here is empty, so this call has no effect.
            onRequestDisallowInterceptTouchEvent(false);

            // The result only becomes the detector's return value, which both item-touch hooks
            // discard.
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.d("Birch", "onTouch: item_singleup)" + e.getAction());
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // Confirmed taps are swallowed because taps are already reported from onDown.
            return true;
        }


        @Override
        public void onLongPress(MotionEvent event) {
            View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
            if (child != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                onItemLongPress(holder);
            }
        }


        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // A double tap over empty space finds no child and reports nothing.
            View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
            if (child != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                onItemDoubleTap(holder);
            }
            return true;
        }

    }


}

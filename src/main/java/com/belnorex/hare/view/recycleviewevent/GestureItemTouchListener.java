/*
 * Reports gestures on a RecyclerView against the item under the finger. Every event the
 * RecyclerView passes to its item-touch hooks is fed to a GestureDetectorCompat, whose listener
 * finds the child view at the event's coordinates and hands its ViewHolder to the abstract
 * single-tap, double-tap or long-press method. No event is ever intercepted, so the list keeps
 * scrolling and children still receive their touches. Most other detector callbacks only log.
 */
package com.belnorex.hare.view.recycleviewevent;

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

    /**
     * Reached through onSingleTapConfirmed, so it fires only once the detector has ruled out a
     * following double tap, a little after the finger lifts.
     */
    public abstract void onItemSingleTap(RecyclerView.ViewHolder viewHolder);

    public abstract void onItemDoubleTap(RecyclerView.ViewHolder viewHolder);

    public abstract void onItemLongPress(RecyclerView.ViewHolder viewHolder);


    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // RecyclerView sends events here only to a listener that intercepted; this one never does,
        // so events normally arrive through onInterceptTouchEvent.
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false lets the detector watch every event without taking the stream from the
        // RecyclerView or its children.
        return false;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            Log.d("Alder", "ItemTouchHelperGestureListener onDown");
            onRequestDisallowInterceptTouchEvent(true);
            // Returning true from onDown is what lets the detector go on to report taps, long
            // presses and double taps for this gesture.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
            Log.d("Alder", "ItemTouchHelperGestureListener onShowPress");
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            Log.d("Alder","ItemTouchHelperGestureListener onSingleTapConfirmed");
            // A tap on empty space between or beyond children finds no view and is ignored.
            View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
            if (child != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                onItemSingleTap(holder);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            Log.d("Alder","ItemTouchHelperGestureListener onLongPress");
            View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
            if (child != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                onItemLongPress(holder);
            }
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            Log.d("Alder","ItemTouchHelperGestureListener onDoubleTap");
            // The double tap is reported at the second down, so the item is whichever lies under
            // that touch.
            View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
            if (child != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                onItemDoubleTap(holder);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.d("Alder","ItemTouchHelperGestureListener onFling");
            // Flings and scrolls are only logged; the RecyclerView handles them itself.
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Log.d("Alder", "ItemTouchHelperGestureListener onScroll");
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onContextClick(MotionEvent e) {
            Log.d("Alder","ItemTouchHelperGestureListener onContextClick");
            return super.onContextClick(e);
        }


    }


}

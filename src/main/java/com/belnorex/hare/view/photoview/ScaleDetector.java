/*
 * Turns raw touch events into scroll, fling and pinch-scale callbacks on a ScaleListener. The
 * create factory picks one of three nested detectors by platform level, each extending the one
 * before. DragDetector follows one pointer, reporting scroll deltas once movement passes the touch
 * slop and a fling on release. MultiPointerDetector keeps following the same pointer id while
 * other fingers come and go. ModernScaleDetector also feeds every event to the platform
 * ScaleGestureDetector for pinch zoom. create is the only code that assigns listener, so instances
 * are meant to come from it.
 */
package com.belnorex.hare.view.photoview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public abstract class ScaleDetector {
    public abstract boolean onTouchEvent(MotionEvent event);
    public abstract boolean isInProgress();

    public static interface ScaleListener {
        public void onFling(float startX, float startY, float velocityX, float velocityY);
        public void onScale(float scaleFactor, float focusX, float focusY);
        public void onScroll(float dx, float dy);
    }

    /**
     * Set once by create; every callback in the nested detectors goes through this field.
     */
    ScaleListener listener;


    /**
     * Below Eclair only single-pointer dragging is used, below Froyo multi-pointer tracking, and
     * from Froyo on pinch scaling is added as well.
     */
    public static ScaleDetector create(Context context, ScaleListener listener) {
        ScaleDetector detector;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
            detector = new DragDetector(context);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            detector = new MultiPointerDetector(context);
        } else {
            detector = new ModernScaleDetector(context);
        }
        detector.listener = listener;
        return detector;
    }

    /**
     * Subclasses change which pointer is read by overriding getEventX and getEventY; the drag and
     * fling logic itself stays here.
     */
    private static class DragDetector extends ScaleDetector {
        /**
         * Last point a scroll was reported from, so each onScroll delta is relative to it rather
         * than to the down point once dragging has begun.
         */
        float lastX, lastY;
        final float touchSlop, minFlingVelocity;
        private VelocityTracker velocityTracker;
        private boolean isDragging;

        public DragDetector(Context context) {
            final ViewConfiguration configuration = ViewConfiguration.get(context);
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
            touchSlop = configuration.getScaledTouchSlop();
        }

        /**
         * Reads the primary pointer here; subclasses redirect it to the pointer they track.
         */
        float getEventX(MotionEvent event) {
            return event.getX();
        }
        float getEventY(MotionEvent event) {
            return event.getY();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                    lastX = getEventX(event);
                    lastY = getEventY(event);
                    isDragging = false;
                    break;

                case MotionEvent.ACTION_MOVE: {
                    final float x = getEventX(event), y = getEventY(event);
                    final float dx = x - lastX, dy = y - lastY;
                    // Dragging starts when the straight-line distance from the last point reaches
                    // the slop, e.g. dx 6 and dy 8 give 10. Until then lastX and lastY stay at the
                    // down point, so small moves add up instead of resetting.
                    if (!isDragging) isDragging = (float) Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                    if (isDragging) {
                        listener.onScroll(dx, dy);
                        lastX = x;
                        lastY = y;
                        if (velocityTracker != null) velocityTracker.addMovement(event);
                    }
                    break;
                }

                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture releases the tracker and never flings.
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (isDragging && velocityTracker != null) {
                        lastX = getEventX(event);
                        lastY = getEventY(event);

                        velocityTracker.addMovement(event);
                        // Asking for units of 1000 gives pixels per second; a fling needs either
                        // axis to reach the scaled minimum.
                        velocityTracker.computeCurrentVelocity(1000);

                        final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();

                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                            // Velocities are negated here, so the listener receives the opposite
                            // sign of the finger's motion.
                            listener.onFling(lastX, lastY, -vX, -vY);
                        }
                    }
                    // Released on every up, fling or not; the next down obtains a fresh tracker.
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
            }
            return true;
        }

        @Override
        public boolean isInProgress() {
            // Without pinch support no scale is ever in progress.
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static class MultiPointerDetector extends DragDetector {
        /**
         * -1 means no pointer is tracked; pointerIndex is that pointer's index within the current
         * event.
         */
        private int pointerId = -1;
        private int pointerIndex = 0;
        public MultiPointerDetector(Context context) {
            super(context);
        }

        @Override
        float getEventX(MotionEvent event) {
            final float x;
            // An index that does not fit this event makes the call throw, and the primary pointer
            // is read instead.
            try {
                x = event.getX(pointerIndex);
            } catch (Exception e) {
                return event.getX();
            }
            return x;
        }

        @Override
        float getEventY(MotionEvent event) {
            final float y;
            try {
                y = event.getY(pointerIndex);
            } catch (Exception e) {
                return event.getY();
            }
            return y;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Masking strips the pointer-index bits so secondary pointer ups match
            // ACTION_POINTER_UP.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    pointerId = -1;
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    final int pointerIndexUp = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerIdUp = event.getPointerId(pointerIndexUp);
                    if (pointerIdUp == pointerId) {
                        // When the tracked finger lifts, tracking moves to pointer 0, or to
                        // pointer 1 if 0 is lifting. Resetting lastX and lastY to that finger
                        // keeps the next scroll delta from jumping by the gap between the two
                        // fingers.
                        final int newIndex = pointerIndexUp == 0 ? 1 : 0;
                        pointerId = event.getPointerId(newIndex);
                        lastX = event.getX(newIndex);
                        lastY = event.getY(newIndex);
                    }
                    break;

                case MotionEvent.ACTION_DOWN:
                    pointerId = event.getPointerId(0);
                    break;
            }

            // Recomputed for every event because a pointer keeps its id while its index can
            // change; with nothing tracked, id 0 is looked up.
            pointerIndex = event.findPointerIndex(pointerId != -1 ? pointerId : 0);
            return super.onTouchEvent(event);
        }
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    private static class ModernScaleDetector extends MultiPointerDetector {
        private final ScaleGestureDetector scaleDetector;

        public ModernScaleDetector(Context context) {
            super(context);
            scaleDetector = new ScaleGestureDetector(context, scaleListener);
        }

        @Override
        public boolean isInProgress() {
            return scaleDetector.isInProgress();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Both the pinch detector and the drag handling see every event, the pinch callbacks
            // first.
            scaleDetector.onTouchEvent(event);
            return super.onTouchEvent(event);
        }

        private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale factor is relative to the previous scale event, so the listener
                // receives incremental factors to multiply in, centred on the focus point between
                // the fingers.
                listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true lets the scale gesture start and keep delivering onScale.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {

            }
        };
    }
}

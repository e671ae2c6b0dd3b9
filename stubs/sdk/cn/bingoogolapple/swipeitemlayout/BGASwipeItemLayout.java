// Stand-in for the bga-swipeitemlayout library (not served): small working replacement. A
// RelativeLayout with two children: the first is the bottom (hidden action) view, the second the top
// view. Dragging the top view left reveals the bottom view (by the bottom view's width); let go past
// half it opens, otherwise it closes. No custom XML attributes: place the bottom view with plain
// RelativeLayout attributes (e.g. layout_alignParentRight, layout_alignTop/alignBottom of the top
// view). The delegate hears Opened / Closed / StartOpen when the state changes, as in the library.
package cn.bingoogolapple.swipeitemlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

public class BGASwipeItemLayout extends RelativeLayout {
    private static final int CLOSED = 0;
    private static final int OPENED = 1;
    private static final int MOVING = 2;

    private View topView;
    private View bottomView;
    private BGASwipeItemLayoutDelegate delegate;
    private boolean swipeAble = true;
    private int status = CLOSED;
    private int touchSlop;
    private float downX;
    private float downY;
    private float downOffset;
    private boolean dragging;

    public BGASwipeItemLayout(Context context) {
        this(context, null);
    }

    public BGASwipeItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGASwipeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 行内按钮的处理代码用 getParentForAccessibility() 找回本布局
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are taken by position here with no child-count check, unlike the library, which
        // throws IllegalStateException unless the layout has exactly two children.
        bottomView = getChildAt(0);
        topView = getChildAt(1);
        bottomView.setVisibility(INVISIBLE);
    }

    public void setDelegate(BGASwipeItemLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    public void setSwipeAble(boolean swipeAble) {
        this.swipeAble = swipeAble;
    }

    public boolean isOpened() {
        return status == OPENED;
    }

    public void close() {
        topView.animate().cancel();
        setOffset(0);
    }

    public void closeWithAnim() {
        animateTo(0);
    }

    public void openWithAnim() {
        animateTo(-bottomView.getWidth());
    }

    private void animateTo(float offset) {
        topView.animate().translationX(offset).setDuration(200).setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateStatus();
            }
        }).start();
    }

    private void setOffset(float offset) {
        topView.setTranslationX(Math.max(-bottomView.getWidth(), Math.min(0, offset)));
        updateStatus();
    }

    private void updateStatus() {
        int pre = status;
        float offset = topView.getTranslationX();
        status = offset == 0 ? CLOSED : offset <= -bottomView.getWidth() ? OPENED : MOVING;
        bottomView.setVisibility(status == CLOSED ? INVISIBLE : VISIBLE);
        if (delegate != null && pre != status) {
            if (status == CLOSED) {
                delegate.onBGASwipeItemLayoutClosed(this);
            } else if (status == OPENED) {
                delegate.onBGASwipeItemLayoutOpened(this);
            } else if (pre == CLOSED) {
                delegate.onBGASwipeItemLayoutStartOpen(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeAble) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchDown(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            startDragIfSwiped(ev);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeAble) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            touchDown(ev);
            super.onTouchEvent(ev);
            return true;
        case MotionEvent.ACTION_MOVE:
            if (!dragging && startDragIfSwiped(ev)) {
                // 开始拖动后不再算作点击
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            if (dragging) {
                setOffset(downOffset + ev.getX() - downX);
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (dragging) {
                dragging = false;
                if (topView.getTranslationX() < -bottomView.getWidth() / 2f) {
                    openWithAnim();
                } else {
                    closeWithAnim();
                }
                return true;
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    private void touchDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
    }

    // 横向移动超过 touchSlop 且大于纵向移动时开始拖动顶部视图
    private boolean startDragIfSwiped(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            topView.animate().cancel();
            downX = ev.getX();
            downOffset = topView.getTranslationX();
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    public interface BGASwipeItemLayoutDelegate {

        void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeItemLayout);

        void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeItemLayout);

        void onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout swipeItemLayout);
    }
}

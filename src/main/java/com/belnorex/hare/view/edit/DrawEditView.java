/*
 * An EditText that watches global layout to tell when the soft keyboard opens or closes. It
 * compares the window's visible frame with the root view's height and reports each change once. On
 * show it passes a position that places the field just above the keyboard.
 */
package com.belnorex.hare.view.edit;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.EditText;

/**
 * 拍摄界面上的文字输入框，软键盘弹出/收起时通知（全屏界面不会随键盘改变大小，所以看可见区域）
 */
public class DrawEditView extends EditText {

    private KeyboardListener keyboardListener;
    private boolean keyboardShown;

    public DrawEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindowVisibleDisplayFrame(r);
                // With a 1920-pixel root, the keyboard counts as shown once the visible frame ends
                // above 1440, hiding more than 480 pixels.
                int height = getRootView().getHeight();
                // 可见区域比窗口矮四分之一以上，就是键盘弹出了
                boolean shown = height - r.bottom > height / 4;
                // Only changes are reported. While no listener is set the state is not updated, so
                // the first layout after setting one reports the current state.
                if (shown == keyboardShown || keyboardListener == null) {
                    return;
                }
                keyboardShown = shown;
                if (shown) {
                    // 文字停在键盘上方
                    keyboardListener.onKeyboardShow(getLeft(), r.bottom - getHeight());
                } else {
                    keyboardListener.onKeyboardHide();
                }
            }
        });
    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    public interface KeyboardListener {
        void onKeyboardHide();

        void onKeyboardShow(int x, int y);
    }
}

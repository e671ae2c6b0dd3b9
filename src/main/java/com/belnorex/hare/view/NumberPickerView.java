/*
 * Adapts the platform NumberPicker listener, so callbacks receive this NumberPickerView rather
 * than the base NumberPicker type.
 */
package com.belnorex.hare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * 滚动选择数字的控件（系统 NumberPicker），值改变时通知 OnValueChangedListener
 */
public class NumberPickerView extends NumberPicker {

    public NumberPickerView(Context context) {
        super(context);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call replaces the earlier listener, since the base picker holds only one.
     */
    public void setOnValueChangedListener(final OnValueChangedListener listener) {
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPickerView.this, oldVal, newVal);
            }
        });
    }

    public interface OnValueChangedListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }
}

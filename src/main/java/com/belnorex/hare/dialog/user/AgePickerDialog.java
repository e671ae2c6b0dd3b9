/*
 * Builds a bottom-anchored, full-width dialog that holds a NumberPickerView filled from a
 * string-array resource. setAge inflates the layout and creates the dialog, so it must run before
 * setValueChangedListener and show. Until then pickerView and dialog are null, and show does
 * nothing.
 */
package com.belnorex.hare.dialog.user;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belnorex.hare.R;
import com.belnorex.hare.view.NumberPickerView;

/**
 * Class:   年龄底部弹框
 */
public class AgePickerDialog {

    private Context context;
    /**
     * Default display, read once in the constructor; its width sizes the content background in
     * setAge.
     */
    private Display display;

    private Dialog dialog;
    private NumberPickerView pickerView;
    private LinearLayout layoutBg;


    public AgePickerDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * 设置 NumberPickerView 的值
     */
    public AgePickerDialog setAge(int age) {
        // Each call inflates a fresh view and replaces the previous dialog, so a listener set
        // before this call is lost and must be set again.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_height_edit, null);
        pickerView = (NumberPickerView) view.findViewById(R.id.picker);
        final String[] age_string = context.getResources().getStringArray(R.array.test_age);
        pickerView.setDisplayedValues(age_string);
        pickerView.setMinValue(0);
        // age is applied as a picker value inside this 0 to 50 range, which indexes the displayed
        // strings from age_string.
        pickerView.setMaxValue(50);
        pickerView.setValue(age);
        layoutBg = (LinearLayout) view.findViewById(R.id.lLayout_bg);

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle2);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        layoutBg.setLayoutParams(new FrameLayout.LayoutParams(
                display.getWidth(), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * NumberPickerView 的数值改变监听事件
     */
    public AgePickerDialog setValueChangedListener(final NumberPickerView.OnValueChangedListener listener) {
        // Wraps the caller's listener and passes the old and new values through unchanged; a null
        // listener fails only when the value actually changes.
        pickerView.setOnValueChangedListener(new NumberPickerView.OnValueChangedListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                listener.onValueChange(picker, oldVal, newVal);
            }
        });
        return this;
    }

    public void show() {
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);// 此处可以设置dialog显示的位置
            // Removing the decor padding, together with the MATCH_PARENT width below, lets the
            // sheet span the screen from edge to edge.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            dialog.show();
        }
    }

}

package com.belnorex.hare.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodUtil {

    public static void hidenSoftInput(Activity activity) {
        InputMethodManager mInputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mInputMethodManager.isActive()) {
            try {
                // getCurrentFocus() returns null when no view has focus. The resulting exception
                // is caught and printed, and the keyboard stays as it was.
                mInputMethodManager.hideSoftInputFromWindow(activity
                        .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void showSoftInput(View et) {
        InputMethodManager mInputMethodManager = (InputMethodManager) et.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mInputMethodManager.isActive()) {
            try {
                // SHOW_IMPLICIT marks this as an implicit request, so the system may decline it.
                // The view should already have focus.
                mInputMethodManager.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

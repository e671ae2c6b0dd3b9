/*
 * An EditText that masks its input from the moment it is built, because both constructors install
 * the password transformation, whether the view is made in code or inflated from XML.
 */
package com.belnorex.hare.view;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 密码输入框：输入内容以圆点显示
 */
public class PasswordEdittext extends EditText {

    public PasswordEdittext(Context context) {
        super(context);
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    public PasswordEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
}

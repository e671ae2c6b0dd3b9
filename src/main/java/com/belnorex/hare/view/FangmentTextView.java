/*
 * TextView whose constructors all chain to the three-argument one. That constructor loads
 * fangment.ttf from the app's assets and sets it as the typeface, so the font applies whether the
 * view is built in code or from XML.
 */
package com.belnorex.hare.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class FangmentTextView extends TextView {

    public FangmentTextView(final Context context) {
        this(context, null);
    }

    public FangmentTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FangmentTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        applyFont(context);
    }

    private void applyFont(final Context context) {
        final Typeface font = Typeface.createFromAsset(context.getAssets(), "fangment.ttf");
        setTypeface(font);
    }
}

/*
 * Builds a solid-color GradientDrawable with the same corner radius, in pixels, on all four
 * corners.
 */
package com.belnorex.hare.dialog;

import android.graphics.drawable.GradientDrawable;

/**
 * 纯色圆角背景
 */
public class CornerBackgroundDrawable extends GradientDrawable {

    public CornerBackgroundDrawable(int color, float radius) {
        setColor(color);
        setCornerRadius(radius);
    }
}

package com.belnorex.hare.util;

import android.graphics.drawable.GradientDrawable;

/**
 * 生成圆角边框的工具类
 *
 */
public class CornersUtil {

	/**
	 * description:生成内部填充，有描边，四角等半径的边框
	 * 
	 * @param strokeText
	 *            描边的宽度
	 * @param strokeColor
	 *            描边的颜色
	 * @param roundRadius
	 *            圆角半径
	 */
	public static GradientDrawable setCorners(int strokeText, int strokeColor, int roundRadius, int fillColor) {
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(fillColor);
		// GradientDrawable takes the radius and stroke width in pixels, so convert dp values
		// before calling.
		gd.setCornerRadius(roundRadius);
		gd.setStroke(strokeText, strokeColor); // 设置边框线
		return gd;
	}

	/**
	 * description:按钮内部填充，四角为圆角，无描边
	 * 
	 * @param roundRadius
	 *            圆角半径
	 * @param btnColor
	 *            按钮颜色
	 */
	public static GradientDrawable setCorners(int roundRadius, int btnColor) {
		// With no stroke, the fill colour covers the whole rounded shape.
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(btnColor);
		gd.setCornerRadius(roundRadius);
		return gd;
	}
	
	/**
	 * description:自定义边框
	 */
	public static GradientDrawable setDiyCorners(int strokeText, int strokeColor, float[] radiusArry, int fillColor) {
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(fillColor);
		// Needs eight values, an x/y pair per corner in the order top-left, top-right,
		// bottom-right, bottom-left. For example, {8,8,8,8,0,0,0,0} rounds only the top corners.
		gd.setCornerRadii(radiusArry);
		gd.setStroke(strokeText, strokeColor); // 设置边框线
		return gd;
	}

}

package com.belnorex.hare.util;

/**
 * 逐帧动画的监听
 *
 */
public interface OnFrameAnimationListener {
	/**
	 * @param frameIndex 当前正在显示第几帧
	 * @param frameLength 帧动画的总帧数
	 */
	public void onStart(int frameIndex, int frameLength);

	/**
	 * The parameters mean the same as in onStart: the current frame and the total frame count.
	 */
	public void onEnd(int frameIndex, int frameLength);
}

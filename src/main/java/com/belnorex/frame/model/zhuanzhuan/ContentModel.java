/*
 * Media details parsed from CardInfoModel.content: an image address, a video address and pixel
 * size.
 */
package com.belnorex.frame.model.zhuanzhuan;

public class ContentModel {
	private String imageUrl;
	private String videoUrl;
	// 图片宽
	private int x;
	// 图片高
	private int y;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}
}

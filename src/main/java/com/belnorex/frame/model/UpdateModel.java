/*
 * Update prompt data: a title, a tip text, the package address and whether the update is forced.
 */
package com.belnorex.frame.model;

public class UpdateModel {
	private String title;
	private String tip;
	// 安装包地址
	private String url;
	// 是否强制更新
	private boolean force;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isForce() {
		return force;
	}

	public void setForce(boolean force) {
		this.force = force;
	}
}

/*
 * App configuration model holding the list of report types and the agoraAppId string. It has plain
 * accessors only.
 */
package com.belnorex.frame.model;

import java.util.List;

public class ConfigModel {
	// 举报类型
	private List<ReportType> reportTypes;
	private String agoraAppId;

	public List<ReportType> getReportTypes() {
		return reportTypes;
	}

	public void setReportTypes(List<ReportType> reportTypes) {
		this.reportTypes = reportTypes;
	}

	public String getAgoraAppId() {
		return agoraAppId;
	}

	public void setAgoraAppId(String agoraAppId) {
		this.agoraAppId = agoraAppId;
	}
}

/*
 * Bundles one feedback record: identifiers, timestamps, position and the nested device, network,
 * KPI and feedback-detail objects. Nested objects are held by reference, so changes made to a
 * DeviceDetail after setDeviceDetail show through getDeviceDetail.
 */
package com.welvador.rcp.holder.feedback;

import com.google.gson.annotations.Expose;

public class RcpFeedback {

	/**
	 * id, creationTime, modificationTime, geographyL4, grid, testArea, feedbackDetail,
	 * feedbackType and operator have no accessor in this class, and kpiDetail has a setter but no
	 * getter.
	 */
	private Integer id;
	private String deviceId;
	private String creationTime;
	private String modificationTime;
	private KpiDetail kpiDetail;
	private NetworkDetail networkDetail;
	private String band;
	private String geographyL4;
	private String grid;
	private String nvModule;
	private Double latitude;
	private Long capturedTimestamp;
	private Double longitude;
	private String testArea;
	private String data;
	private DeviceDetail deviceDetail;
	private String feedbackId;

	private FeedbackDetail feedbackDetail;

	private String feedbackType;
	private String operator;

	/**
	 * Only this field carries Gson's Expose annotation, so a Gson instance built with
	 * excludeFieldsWithoutExposeAnnotation reads and writes parentFeedbackId alone and skips every
	 * other field here.
	 */
	@Expose
	private String parentFeedbackId;

	public DeviceDetail getDeviceDetail() {
		return deviceDetail;
	}

	public void setDeviceDetail(DeviceDetail deviceDetail) {

		this.deviceDetail = deviceDetail;
	}

	public void setKpiDetail(KpiDetail kpiDetail) {

		this.kpiDetail = kpiDetail;
	}

	public void setNetworkDetail(NetworkDetail networkDetail) {

		this.networkDetail = networkDetail;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setCapturedTimestamp(Long capturedTimestamp) {
		this.capturedTimestamp = capturedTimestamp;
	}

	public void setBand(String band) {
		this.band = band;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getFeedbackId() {
		return feedbackId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public NetworkDetail getNetworkDetail() {
		return networkDetail;
	}

	public void setFeedbackId(String feedbackId) {
		this.feedbackId = feedbackId;
	}

	public String getParentFeedbackId() {
		return parentFeedbackId;
	}

	public void setNvModule(String nvModule) {
		this.nvModule = nvModule;
	}

	public void setParentFeedbackId(String parentFeedbackId) {
		this.parentFeedbackId = parentFeedbackId;
	}

}

/*
 * Carries a device's hardware, software, battery, location and user details as one mutable object
 * with no logic of its own, filled one value at a time through setters. No method here reads a
 * field back, and only some fields have a setter, so the rest start as null and are never written
 * by this class.
 */
package com.welvador.rcp.holder.feedback;

import java.util.List;

public class DeviceDetail {

	/**
	 * Every field uses a wrapper or reference type, so each starts null and can be set back to
	 * null; no setter here checks its argument.
	 */
	private Long lastExecutionTime;
	private Boolean isEnterprise;
	private String versionName;
	private String deviceFingerprint;
	private String sdkVersion;
	private String make;
	/**
	 * temperature, voltage and batteryLevel are kept as text, so their units and number format are
	 * whatever the caller passes in.
	 */
	private String temperature;
	private String baseband;
	private String androidId;
	private String voltage;
	private String chipset;
	private Boolean isAutoDateTimeEnabled;
	private String socModel;
	private String chargerConnectedStatus;
	private String model;
	private String coreArchitecture;
	private String serialNumber;
	private String deviceOS;
	private String operator;
	private String batteryLevel;
	private String buildNumber;
	private Boolean isPhoneDualSim;
	private Float locationAccuracy;
	private String platform;
	private Double locationAltitude;
	private Boolean isLayer3Enabled;
	private String userType;
	private Boolean isGpsEnabled;
	private List<String> deviceOSList;
	private String os;
	private String appType;
	private String appVersion;
	
	/**
	 * No setter in this class writes the fields from here down, nor lastExecutionTime, operator,
	 * userType, deviceOSList, os or appType.
	 */
	private String loggedInUserName;
	private String profileId;
	private String macaddress;
	private String geographyL4Name;
	private String geographyName;
	private Long count;
	private List<String> badgeList;

	/**
	 * The boolean setters drop the is prefix that the fields carry, so setAutoDateTimeEnabled
	 * writes isAutoDateTimeEnabled; a lookup that pairs setters with fields by exact name will not
	 * match them.
	 */
	public void setAutoDateTimeEnabled(Boolean autoDateTimeEnabled) {
		isAutoDateTimeEnabled = autoDateTimeEnabled;
	}



	public void setLocationAltitude(Double locationAltitude) {
		this.locationAltitude = locationAltitude;
	}

	public void setLocationAccuracy(Float locationAccuracy) {
		this.locationAccuracy = locationAccuracy;
	}



	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	public void setEnterprise(Boolean enterprise) {
		isEnterprise = enterprise;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setGpsEnabled(Boolean gpsEnabled) {
		isGpsEnabled = gpsEnabled;
	}

	public void setBaseband(String baseband) {
		this.baseband = baseband;
	}

	public void setPhoneDualSim(Boolean phoneDualSim) {
		isPhoneDualSim = phoneDualSim;
	}

	public void setBatteryLevel(String batteryLevel) {
		this.batteryLevel = batteryLevel;
	}

	public void setBuildNumber(String buildNumber) {
		this.buildNumber = buildNumber;
	}

	public void setChargerConnectedStatus(String chargerConnectedStatus) {
		this.chargerConnectedStatus = chargerConnectedStatus;
	}

	public void setChipset(String chipset) {
		this.chipset = chipset;
	}

	public void setCoreArchitecture(String coreArchitecture) {
		this.coreArchitecture = coreArchitecture;
	}

	public void setDeviceFingerprint(String deviceFingerprint) {
		this.deviceFingerprint = deviceFingerprint;
	}

	public void setDeviceOS(String deviceOS) {
		this.deviceOS = deviceOS;
	}

	public void setMake(String make) {
		this.make = make;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setSocModel(String socModel) {
		this.socModel = socModel;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setVoltage(String voltage) {
		this.voltage = voltage;
	}

}

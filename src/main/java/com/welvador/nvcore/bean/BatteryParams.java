/*
 * Carries one battery reading as a mutable bean: strings for temperature, voltage, plug state and
 * charger type, an Integer level and a boolean charging flag, each set and read through its own
 * accessor pair. toString joins all eleven fields into one bracketed line and prints unset object
 * fields as null.
 */
package com.welvador.nvcore.bean;

public class BatteryParams {
	private String batteryStatus;
	private String remainingTime;
	private Float batteryPercentage;
	private Integer batteryScale;
	private String batteryTemperature;
	private Integer batteryLevel;
	private String batteryHealth;
	private String plugStatus;
	private String batteryVoltage;
	/**
	 * Primitive, so it reads false until setChargingStatus is called, unlike the object fields,
	 * which start as null.
	 */
	private boolean chargingStatus;
	private String chargerType = null;
	

	/**
	 * Returns the boxed value, which is null until set; unboxing it into an int at the call site
	 * would then throw NullPointerException.
	 */
	public Integer getBatteryLevel() {
		return batteryLevel;
	}

	public void setBatteryLevel(Integer batteryLevel) {
		this.batteryLevel = batteryLevel;
	}

	public void setBatteryTemperature(String batteryTemperature) {
		this.batteryTemperature = batteryTemperature;
	}

	public void setChargingStatus(boolean chargingStatus) {
		this.chargingStatus = chargingStatus;
	}

	public String getBatteryTemperature() {
		return batteryTemperature;
	}

	public void setBatteryVoltage(String batteryVoltage) {
		this.batteryVoltage = batteryVoltage;
	}

	public String getBatteryVoltage() {
		return batteryVoltage;
	}

	public void setChargerType(String chargerType) {
		this.chargerType = chargerType;
	}

	public String getChargerType() {
		return chargerType;
	}

	public void setPlugStatus(String plugStatus) {
		this.plugStatus = plugStatus;
	}

	public boolean isChargingStatus() {
		return chargingStatus;
	}

	public String getPlugStatus() {
		return plugStatus;
	}

	@Override
	public String toString() {
		return "BatteryParams [batteryStatus=" + batteryStatus + ", remainingTime=" + remainingTime
				+ ", batteryPercentage=" + batteryPercentage + ", batteryScale=" + batteryScale
				+ ", batteryTemperature=" + batteryTemperature + ", batteryLevel=" + batteryLevel + ", batteryHealth="
				+ batteryHealth + ", plugStatus=" + plugStatus + ", batteryVoltage=" + batteryVoltage
				+ ", chargingStatus=" + chargingStatus + ", chargerType=" + chargerType + "]";
	}
}

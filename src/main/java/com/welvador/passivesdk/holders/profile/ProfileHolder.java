/*
 * Collects a device's location, identity, OS, network codes, app version and module through
 * setters and renders most of them as text in toString; with no getters, toString is the only way
 * the values are read back out. The fields are boxed types, so any value never set prints as
 * "null".
 */
package com.welvador.passivesdk.holders.profile;

public class ProfileHolder {
    private Double latitude;
    private Double longitude;
    private String model;
    private String make;
    private String deviceId;
    private String os;
    private Integer mcc;
    private Integer mnc;
    private Integer cellId;
    private String appVersion;
    private String module;

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setCellId(Integer cellId) {
        this.cellId = cellId;

    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMnc(Integer mnc) {
        this.mnc = mnc;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setOs(String os) {
        this.os = os;
    }

    /**
     * The prefix reads "NvProfileHolder", mcc is printed under "MCC", and appVersion and module
     * are left out even though they have setters; every value, numeric or not, is wrapped in
     * single quotes.
     */
    @Override
    public String toString() {
        return "NvProfileHolder{" +
                "MCC='" + mcc + '\'' +
                ", mnc='" + mnc + '\'' +
                ", cellId='" + cellId + '\'' +
                ", make='" + make + '\'' +
                ", model='" + model + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", os='" + os + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                '}';
    }
}

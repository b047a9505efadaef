/*
 * Groups a device's identifiers, OS, make, model and app version with the values sent at
 * registration, such as operator name, SDK app version, app name, pseudo id and a nested
 * APKDetail. Callers fill it one setter at a time; nothing is checked, derived or defaulted, so
 * any value not set stays null. toString writes every field in declaration order, for logging.
 */
package com.welvador.nvcore.bean.deviceregistration;

public class DeviceRegistration {
    //------------Device params------------
    private String imei;
    private String imsi;
    private String deviceOS;
    private String make;
    private String model;
    private String deviceID;
    private String appVersion;
    private String clientName;

    //------RegisterParams for NV----------
    private String fcmKey;
    private String nvVersion;
    private String operatorName;
    /**
     * Nested package detail; toString prints it through APKDetail.toString, or the text null when
     * it was never set.
     */
    private APKDetail apkDetail;
    private String sdkAppVersion;
    private String appName;
    private String pseudoId;

    /**
     * Stores the reference, not a copy, so later changes to the same APKDetail object show up in
     * this object's toString.
     */
    public void setApkDetail(APKDetail apkDetail) {
        this.apkDetail = apkDetail;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public void setFcmKey(String fcmKey) {
        this.fcmKey = fcmKey;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setPseudoId(String pseudoId) {
        this.pseudoId = pseudoId;
    }

    public void setSdkAppVersion(String sdkAppVersion) {
        this.sdkAppVersion = sdkAppVersion;
    }

    @Override
    public String toString() {
        // String concatenation turns each unset field into the text null, so this can run on a
        // partly filled object; the last four values are printed without quotes, unlike the
        // earlier strings.
        return "DeviceRegistration{" +
                "imei='" + imei + '\'' +
                ", imsi='" + imsi + '\'' +
                ", deviceOS='" + deviceOS + '\'' +
                ", make='" + make + '\'' +
                ", model='" + model + '\'' +
                ", deviceID='" + deviceID + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", clientName='" + clientName + '\'' +
                ", fcmKey='" + fcmKey + '\'' +
                ", nvVersion='" + nvVersion + '\'' +
                ", operatorName='" + operatorName + '\'' +
                ", apkDetail=" + apkDetail +
                ", sdkAppVersion=" + sdkAppVersion +
                ", appName=" + appName +
                ", pseudoId=" + pseudoId +
                '}';
    }
}

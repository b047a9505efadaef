/*
 * Collects a snapshot of device, SIM, network and usage attributes in one mutable bean, with
 * accessors for part of its fields and a toString covering all of them. Most values are held as
 * strings, including flag-like ones such as isFlightMode. A few use Boolean, Integer or Long so
 * they can stay null, and two use primitive boolean so they default to false. Four reset methods
 * clear a field to null instead of taking the passed value.
 */
package com.welvador.nvcore.bean;

import java.util.List;

public class DeviceParams {
    private String make;
    private String model;
    private String versionName;
    private String moduleName;
    private String deviceOS;
    private String basebandVersion;
    /**
     * The only list-typed field; toString prints it through List.toString, so a null list shows as
     * null and an empty one as [].
     */
    private List<String> cpuAndMemoryUsage;
    private String buildNumber;
    /**
     * Held as a String rather than a Boolean, so callers compare text, and the class does not
     * restrict which strings are stored.
     */
    private String isdualSimCardReady;
    /**
     * Boxed Boolean, so null stays distinct from false, and getIsEnterprise returns it as is.
     */
    private Boolean isEnterprise;
    private String deviceSerialNo;
    private String deviceChipSet;
    /**
     * A String flag like isdualSimCardReady; setIsFlightMode and getIsFlightMode pass the text
     * through unchanged.
     */
    private String isFlightMode;
    /**
     * Stored as given by setMacAdress, with no format check.
     */
    private String macAdress;
    private String dataConsumedByUser;
    private String cpuUsage;
    private String memoryUsage;
    /**
     * Boxed so it can be null; resetIsVoLTE is the only method here that writes it.
     */
    private Boolean isVoLTE;
    private String baroMeterDetail;
    private String bluetoothArrayList;
    private Boolean gpsEnabled;
    /**
     * Primitive boolean, so it is false until setIsAutoDateTimeEnable is called; the getter drops
     * the get prefix and shares the field's name.
     */
    private boolean isAutoDateTimeEnable;
    private String dataUsageList;
    private String mobileNumber;
    private String socModel;
    private String coreArchitecture;
    private String fingurePrint;
    private String androidId;
    /**
     * Paired with simtype2G3GSim2 for the second SIM; both are free-form Strings that are set and
     * read independently.
     */
    private String simtype2G3G;
    private String simtype2G3GSim2;
    /**
     * A Long kept beside the String capturedDateAndTimeMifi; the two are set independently, and
     * nothing here keeps them in step.
     */
    private Long capturedOnMifi;
    private String capturedDateAndTimeMifi;
    /**
     * Boxed Integer, null until setSdkversionCode runs.
     */
    private Integer sdkversionCode;
    private String pseudoUniqueId;
    private String deviceUpTime;
    private String appsDataUsage;
    private String currentAPN;
    /**
     * Per-SIM identifiers come in pairs (iccidSim1/iccidSim2, imeiSim1/imeiSim2,
     * identifier/identifierSim2); each is held separately and can be null on its own.
     */
    private String iccidSim1;
    private String iccidSim2;
    private String screenState;
    private String wifiState;
    private String mobilityState;
    private String identifier;
    private String identifierSim2;
    private String imeiSim1;
    private String imeiSim2;
    private boolean hasCarrierPrivilges;
    private Long shutdownTime;
    /**
     * Boxed Boolean with three states: true, false, or null when never assigned.
     */
    private Boolean isLocationPermissionAllowAllTheTime;

    public String getVersionName() {
        return versionName;
    }

    /**
     * May return null, both before any assignment and after resetIsVoLTE, so callers unboxing it
     * to boolean must check for null first.
     */
    public Boolean getIsVoLTE() {
        return isVoLTE;
    }

    public boolean isAutoDateTimeEnable() {
        return isAutoDateTimeEnable;
    }

    public String getIsFlightMode() {
        return isFlightMode;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setGpsEnabled(Boolean gpsEnabled) {
        this.gpsEnabled = gpsEnabled;
    }

    public void setSdkversionCode(Integer sdkversionCode) {
        this.sdkversionCode = sdkversionCode;
    }

    public void setCapturedOnMifi(Long capturedOnMifi) {
        this.capturedOnMifi = capturedOnMifi;
    }

    /**
     * Stores the reference as passed, including null, with no trimming or validation.
     */
    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    /**
     * The parameter name differs from the field, so the assignment needs no this qualifier.
     */
    public void setIsAutoDateTimeEnable(boolean autoDateTimeEnable) {
        isAutoDateTimeEnable = autoDateTimeEnable;
    }

    public String getBaroMeterDetail() {
        return baroMeterDetail;
    }

    public void setIsEnterprise(Boolean isEnterprise) {
        this.isEnterprise = isEnterprise;
    }

    public void setBaroMeterDetail(String baroMeterDetail) {
        this.baroMeterDetail = baroMeterDetail;
    }

    public String getBasebandVersion() {
        return basebandVersion;
    }

    /**
     * Sets isVoLTE to null whatever argument is passed; the parameter is never read.
     */
    public void resetIsVoLTE(Boolean isVoLTE) {
        this.isVoLTE = null;
    }

    public void setBasebandVersion(String basebandVersion) {
        this.basebandVersion = basebandVersion;
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    public void setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
    }

    public String getCapturedDateAndTimeMifi() {
        return capturedDateAndTimeMifi;
    }


    public void setCapturedDateAndTimeMifi(String capturedDateAndTimeMifi) {
        this.capturedDateAndTimeMifi = capturedDateAndTimeMifi;
    }

    /**
     * Returns the boxed Long, which is null until setCapturedOnMifi is given a value.
     */
    public Long getCapturedOnMifi() {
        return capturedOnMifi;
    }

    public void setCoreArchitecture(String coreArchitecture) {
        this.coreArchitecture = coreArchitecture;
    }

    public String getCoreArchitecture() {
        return coreArchitecture;
    }


    public void setCurrentAPN(String currentAPN) {
        this.currentAPN = currentAPN;
    }

    public String getCpuUsage() {
        return cpuUsage;
    }


    public void setDeviceChipSet(String deviceChipSet) {
        this.deviceChipSet = deviceChipSet;
    }

    public String getDataUsageList() {
        return dataUsageList;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public String getDeviceChipSet() {
        return deviceChipSet;
    }

    public void setFingurePrint(String fingurePrint) {
        this.fingurePrint = fingurePrint;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public void setIsFlightMode(String isFlightMode) {
        this.isFlightMode = isFlightMode;
    }

    public String getDeviceSerialNo() {
        return deviceSerialNo;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getFingurePrint() {
        return fingurePrint;
    }

    /**
     * Clears identifierSim2 to null; the argument is ignored, so this method cannot store a value.
     */
    public void resetIdentifierSim2(String identifierSim2) {
        this.identifierSim2 = null;
    }

    /**
     * Returns the Boolean as stored, which is null if setGpsEnabled was never called or was given
     * null.
     */
    public Boolean getGpsEnabled() {
        return gpsEnabled;
    }

    /**
     * Clears imeiSim1 to null regardless of the imeiSim argument.
     */
    public void resetImeiSim1(String imeiSim) {
        this.imeiSim1 = null;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * Clears imeiSim2 to null regardless of the argument.
     */
    public void resetImeiSim2(String imeiSim2) {
        this.imeiSim2 = null;
    }

    public Boolean getIsEnterprise() {
        return isEnterprise;
    }

    public void setIsdualSimCardReady(String isdualSimCardReady) {
        this.isdualSimCardReady = isdualSimCardReady;
    }

    public String getIsdualSimCardReady() {
        return isdualSimCardReady;
    }

    public void setMacAdress(String macAdress) {
        this.macAdress = macAdress;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }


    public String getMemoryUsage() {
        return memoryUsage;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    @Override
    public java.lang.String toString() {
        // Builds the text by plain concatenation. String fields are wrapped in single quotes and
        // boxed or primitive fields are not, so a null make prints as make='null', which reads the
        // same as a stored text "null", while a null gpsEnabled prints as gpsEnabled=null.
        return "DeviceParams{" +
                "make='" + make + '\'' +
                ", model='" + model + '\'' +
                ", versionName='" + versionName + '\'' +
                ", moduleName='" + moduleName + '\'' +
                ", deviceOS='" + deviceOS + '\'' +
                ", basebandVersion='" + basebandVersion + '\'' +
                ", cpuAndMemoryUsage=" + cpuAndMemoryUsage +
                ", buildNumber='" + buildNumber + '\'' +
                ", isdualSimCardReady='" + isdualSimCardReady + '\'' +
                ", isEnterprise=" + isEnterprise +
                ", deviceSerialNo='" + deviceSerialNo + '\'' +
                ", deviceChipSet='" + deviceChipSet + '\'' +
                ", isFlightMode='" + isFlightMode + '\'' +
                ", macAdress='" + macAdress + '\'' +
                ", dataConsumedByUser='" + dataConsumedByUser + '\'' +
                ", cpuUsage='" + cpuUsage + '\'' +
                ", memoryUsage='" + memoryUsage + '\'' +
                ", isVoLTE=" + isVoLTE +
                ", baroMeterDetail='" + baroMeterDetail + '\'' +
                ", bluetoothArrayList='" + bluetoothArrayList + '\'' +
                ", gpsEnabled=" + gpsEnabled +
                ", isAutoDateTimeEnable=" + isAutoDateTimeEnable +
                ", dataUsageList='" + dataUsageList + '\'' +
                ", mobileNumber='" + mobileNumber + '\'' +
                ", socModel='" + socModel + '\'' +
                ", coreArchitecture='" + coreArchitecture + '\'' +
                ", fingurePrint='" + fingurePrint + '\'' +
                ", androidId='" + androidId + '\'' +
                ", simtype2G3G='" + simtype2G3G + '\'' +
                ", simtype2G3GSim2='" + simtype2G3GSim2 + '\'' +
                ", capturedOnMifi=" + capturedOnMifi +
                ", capturedDateAndTimeMifi='" + capturedDateAndTimeMifi + '\'' +
                ", sdkversionCode=" + sdkversionCode +
                ", pseudoUniqueId='" + pseudoUniqueId + '\'' +
                ", deviceUpTime='" + deviceUpTime + '\'' +
                ", appsDataUsage='" + appsDataUsage + '\'' +
                ", currentAPN='" + currentAPN + '\'' +
                ", iccidSim1='" + iccidSim1 + '\'' +
                ", iccidSim2='" + iccidSim2 + '\'' +
                ", screenState='" + screenState + '\'' +
                ", wifiState='" + wifiState + '\'' +
                ", mobilityState='" + mobilityState + '\'' +
                ", identifier='" + identifier + '\'' +
                ", identifierSim2='" + identifierSim2 + '\'' +
                ", imeiSim1='" + imeiSim1 + '\'' +
                ", imeiSim2='" + imeiSim2 + '\'' +
                ", hasCarrierPrivilges=" + hasCarrierPrivilges +
                ", shutdownTime=" + shutdownTime +
                ", isLocationPermissionAllowAllTheTime=" + isLocationPermissionAllowAllTheTime +
                '}';
    }

    /**
     * Returns null until setModel is called, since the field has no initial value.
     */
    public String getModel() {
        return model;
    }

    public void setPseudoUniqueId(String pseudoUniqueId) {
        this.pseudoUniqueId = pseudoUniqueId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setSimtype2G3G(String simtype2G3G) {
        this.simtype2G3G = simtype2G3G;
    }

    public String getPseudoUniqueId() {
        return pseudoUniqueId;
    }

    public void setSimtype2G3GSim2(String simtype2G3GSim2) {
        this.simtype2G3GSim2 = simtype2G3GSim2;
    }

    public String getSimtype2G3G() {
        return simtype2G3G;
    }

    public void setSocModel(String socModel) {
        this.socModel = socModel;
    }

    public String getSimtype2G3GSim2() {
        return simtype2G3GSim2;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getSocModel() {
        return socModel;
    }
}

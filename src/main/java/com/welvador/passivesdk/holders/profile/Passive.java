/*
 * Holds a capture profile: per-field boolean switches that choose which device, network, radio and
 * Wi-Fi values are collected, plus a few numeric and string settings such as capture frequency,
 * signal thresholds, technology, operator and sync rules. The Gson annotations set how it maps to
 * JSON, with each @Expose field matched by its @SerializedName key. Because the class has an
 * implicit no-argument constructor, Gson runs the field initializers first, so any key missing
 * from the JSON keeps the default shown here. There are no setters, so once filled the values are
 * read only through the getters, each returning its field as stored. It is Serializable, so a
 * whole profile can also travel as a Java-serialized object.
 */
package com.welvador.passivesdk.holders.profile;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Passive implements Serializable {

    /**
     * Fixed version stamp for Java serialization; changing it makes earlier serialized Passive
     * objects fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -330665534098139095L;
    /**
     * Has no initializer, so it is 0 when the JSON lacks "callAnalyticsCallTime".
     */
    @Expose
    @SerializedName("callAnalyticsCallTime")
    private int callAnalyticsCallTime;

    private String id;
    /**
     * Each boolean switch below defaults to true, so collecting that value stays on unless the
     * JSON explicitly sends false for its key.
     */
    @Expose
    @SerializedName("SimType")
    private boolean simType = true;
    @Expose
    @SerializedName("BatteryVoltage")
    private boolean batteryVoltage = true;
    @Expose
    @SerializedName("IPV4")
    private boolean ipV4 = true;
    @Expose
    @SerializedName("RaomingStatus")
    private boolean roamingSatus = true;
    /**
     * Defaults to 15 when the key is absent.
     */
    @Expose
    @SerializedName("capturingFrequency")
    private int capturingFrequency = 15;
    @Expose
    @SerializedName("AndroidID")
    private boolean androidID = true;
    @Expose
    @SerializedName("FlightModeStatus")
    private boolean flightModeOnOff = true;
    /**
     * The "ChargingStatus" key fills the field named charger, read by getCharger, while
     * "ChargerConnectedStatus" fills chargingStatus, read by getChargingStatus; renaming either
     * field without its annotation changes which JSON key each getter reports.
     */
    @Expose
    @SerializedName("ChargingStatus")
    private boolean charger = true;
    @Expose
    @SerializedName("DeviceFingerprint")
    private boolean fingerPrint = true;
    /**
     * Defaults to -110 when the key is absent, and signalThresholdCount below defaults to 50.
     */
    @Expose
    @SerializedName("signalThresholdValue")
    private int signalThresholdValue = -110;
    @Expose
    @SerializedName("AutoDateandTime")
    private boolean automaticDateTime = true;
    @Expose
    @SerializedName("ChargerConnectedStatus")
    private boolean chargingStatus = true;
    @Expose
    @SerializedName("DualSimEnable")
    private boolean dualSimEnable = true;
    @Expose
    @SerializedName("IPV6")
    private boolean ipV6 = true;
    @Expose
    @SerializedName("DeviceCoreArchitecture")
    private boolean coreArchitecture = true;
    @Expose
    @SerializedName("MemoryUsage")
    private boolean memoryUsage = true;
    @Expose
    @SerializedName("DeviceChipset")
    private boolean chipSet = true;
    @Expose
    @SerializedName("BatteryTemperature")
    private boolean batteryTemperature = true;
    @Expose
    @SerializedName("MobileNumber")
    private boolean mobileNumber = true;
    @Expose
    @SerializedName("DeviceSOCModel")
    private boolean sOCModel = true;
    @Expose
    @SerializedName("BuildNumber")
    private boolean buildNumber = true;
    @Expose
    @SerializedName("GPSStatus")
    private boolean gPSEnabled = true;
    @Expose
    @SerializedName("ConnectionType")
    private boolean connectionType = true;
    @Expose
    @SerializedName("DeviceOS")
    private boolean deviceOS = true;
    @Expose
    @SerializedName("LocationAccuracy")
    private boolean locationAccuracy = true;
    @Expose
    @SerializedName("signalThresholdCount")
    private int signalThresholdCount = 50;
    @Expose
    @SerializedName("IpAddress")
    private boolean ipAddress = true;
    @Expose
    @SerializedName("callDuration")
    private boolean callDuration = true;
    /**
     * Starts as null rather than an empty list, so without an "event" key getEvent returns null
     * and callers must check before iterating.
     */
    @Expose
    @SerializedName("event")
    private List<String> event = null;
    @Expose
    @SerializedName("ChargingType")
    private boolean chargingType = true;
    /**
     * Defaults to the string "ALL" when absent, as does operator below.
     */
    @Expose
    @SerializedName("technology")
    private String technology = "ALL";
    @Expose
    @SerializedName("SimDetail")
    private boolean simDetail = true;
    @Expose
    @SerializedName("DeviceSerialNumber")
    private boolean serialNo = true;
    @Expose
    @SerializedName("DownloadRate")
    private boolean dlRate = true;
    @Expose
    @SerializedName("CPUUsage")
    private boolean cpuUsage = true;
    @Expose
    @SerializedName("LinkSpeed")
    private boolean linkSpeed = true;
    @Expose
    @SerializedName("WiFiScanList")
    private boolean wifiScanList = true;
    @Expose
    @SerializedName("BatteryLevel")
    private boolean batteryLevel = true;
    @Expose
    @SerializedName("ApplicationVersion")
    private boolean versionName = true;
    @Expose
    @SerializedName("Baseband")
    private boolean baseband = true;
    @Expose
    @SerializedName("NetworkSubtype")
    private boolean networkSubtype = true;
    @Expose
    @SerializedName("Make")
    private boolean make = true;
    @Expose
    @SerializedName("UploadRate")
    private boolean ulRate = true;
    @Expose
    @SerializedName("MACAddress")
    private boolean macAddress = true;
    @Expose
    @SerializedName("Band")
    private boolean band = true;
    @Expose
    @SerializedName("Model")
    private boolean model = true;
    @Expose
    @SerializedName("operator")
    private String operator = "ALL";
    /**
     * Unlike the capture switches, the sync settings default to off: syncOnWiFi is false and the
     * "daysForSync" key, which fills numberOfDaysForSync, defaults to 0.
     */
    @Expose
    @SerializedName("syncOnWiFi")
    private boolean syncOnWiFi = false;
    @Expose
    @SerializedName("daysForSync")
    private int numberOfDaysForSync = 0;
    /**
     * Defaults to false, so this flag is off unless the JSON sends true.
     */
    @Expose
    @SerializedName("isRakutenOperatorOnly")
    private boolean isRakutenOperatorOnly = false;

    private boolean indoorOutdoorType = true;

    private boolean passiveEnabled = true;

    private boolean mifiDeviceCapturing = true;

    private boolean rsrp = true;

    private boolean sinr = true;

    private boolean rsrq = true;

    private boolean rssi = true;

    private boolean rxLevel = true;

    private boolean rxquality = true;

    private boolean rscp = true;

    private boolean ecno = true;

    private boolean networkType = true;

    private boolean capturedOn = true;

    private boolean mcc = true;

    private boolean mnc = true;

    private boolean pci = true;

    private boolean cellid = true;

    private boolean lac = true;

    private boolean psc = true;

    private boolean tac = true;

    private boolean modulename = true;

    private boolean neighBourJson = true;

    private boolean requesrte = true;

    private boolean isenterprise = true;

    private boolean volte = true;

    private boolean call = true;

    private boolean sdkVersion = true;

    private boolean deviceID = true;

    private boolean operatorNmae = true;

    private boolean isGwEnable = true;

    private boolean cgi = true;

    private boolean enodeB = true;

    private boolean profileId = true;

    private boolean profileStatus = true;

    private boolean date = true;

    private boolean earfcn = true;

    private boolean voiceNetworktype = true;

    private boolean voiceMcc = true;

    private boolean voiceMnc = true;

    private boolean voiceCellid = true;

    private boolean voiceLac = true;

    private boolean voiceOperatprNmae = true;

    private boolean voiceRxLevel = true;

    private boolean voiceRxQuality = true;

    private boolean voicePsc = true;

    private boolean voiceEcno = true;

    private boolean voicePci = true;

    private boolean voiceTac = true;

    private boolean voiceRsrp = true;

    private boolean voiceRssi = true;

    private boolean voiceSinr = true;

    private boolean voiceRsrq = true;

    private boolean voiceParam = true;

    private boolean bssid = true;

    private boolean ssid = true;

    private boolean snr = true;

    private boolean location = true;

    private boolean wifiFrequency = true;

    private boolean viberData = true;

    private boolean earfcnsim2 = true;

    private boolean pseudoUniqueId = true;

    private boolean eSIMEnabled = true;

    private boolean pingResult = true;

    private boolean dataConnectionStatus = true;

    private boolean deviceUptime = true;

    private boolean appsDataUsage = true;

    private boolean screenState = true;

    private boolean currentAPN = true;

    private boolean iccid = true;

    private boolean wifiState = true;

    private boolean mobilityState = true;

    private boolean vpnEnable = true;

    private boolean vpnIP = true;

    private boolean hasCarrierPrivileges = true;

    private boolean identifierSim1 = true;

    private boolean identifierSim2 = true;

    private boolean imeiSim1 = true;

    private boolean imeiSim2 = true;

    private boolean isTransitionGap = true;

    private boolean isSwitchTime = true;

    private boolean isCarrierConfigDetail = true;

    private boolean isShutdownTime = true;

    private boolean callAnalyticsData = true;

    private boolean arfcn = true;

    private boolean gnb = true;

    private boolean beamId = true;

    private boolean dataUsageList = true;

    private boolean baroMeterDetail = true;

    private boolean isSignalValueChanging = true;

    private boolean isLocationPermissionAllowAllTheTime = true;

    /**
     * The last exposed field, placed after the unannotated block; it defaults to true like the
     * other exposed switches.
     */
    @Expose
    @SerializedName("Altitude")
    private boolean altitude = true;

    /**
     * Each getter below returns its field as stored, so callers see either the JSON value or, when
     * the key was missing, the field's initializer.
     */
    public boolean getCgi() {
        return cgi;
    }

    public boolean getRsrq() {
        return rsrq;
    }

    /**
     * Returns the value sent under the JSON key "ChargingStatus", not "ChargerConnectedStatus".
     */
    public boolean getCharger() {
        return charger;
    }

    public boolean getRssi() {
        return rssi;
    }

    /**
     * Returns the value sent under "ChargerConnectedStatus"; the "ChargingStatus" key is read by
     * getCharger.
     */
    public boolean getChargingStatus() {
        return chargingStatus;
    }

    public boolean getRxLevel() {
        return rxLevel;
    }

    public boolean getChargingType() {
        return chargingType;
    }

    public boolean getRxquality() {
        return rxquality;
    }

    public boolean getChipSet() {
        return chipSet;
    }

    public boolean getSdkVersion() {
        return sdkVersion;
    }

    public boolean getConnectionType() {
        return connectionType;
    }

    public boolean getSerialNo() {
        return serialNo;
    }

    public boolean getCoreArchitecture() {
        return coreArchitecture;
    }

    public boolean getSimDetail() {
        return simDetail;
    }

    public boolean getCpuUsage() {
        return cpuUsage;
    }

    public boolean getSimType() {
        return simType;
    }

    public boolean getDataUsageList() {
        return dataUsageList;
    }

    public boolean getSinr() {
        return sinr;
    }

    public boolean getDate() {
        return date;
    }

    public boolean getSnr() {
        return snr;
    }

    public boolean getDeviceID() {
        return deviceID;
    }

    public boolean getSsid() {
        return ssid;
    }

    public boolean getDeviceOS() {
        return deviceOS;
    }

    /**
     * Returns false unless the JSON sends true for "syncOnWiFi".
     */
    public boolean getSyncOnWiFi() {
        return syncOnWiFi;
    }

    public boolean getDualSimEnable() {
        return dualSimEnable;
    }

    public boolean getTac() {
        return tac;
    }

    public boolean getEarfcn() {
        return earfcn;
    }

    public boolean getVersionName() {
        return versionName;
    }

    public boolean getEcno() {
        return ecno;
    }

    public boolean getVoiceParam() {
        return voiceParam;
    }

    public boolean getEnodeB() {
        return enodeB;
    }

    public boolean getVolte() {
        return volte;
    }

    public boolean getFingerPrint() {
        return fingerPrint;
    }

    public boolean getWifiFrequency() {
        return wifiFrequency;
    }

    public boolean getFlightModeOnOff() {
        return flightModeOnOff;
    }

    public boolean getWifiScanList() {
        return wifiScanList;
    }

    public boolean getGPSEnabled() {
        return gPSEnabled;
    }

    public boolean getIsenterprise() {
        return isenterprise;
    }

    public boolean getGnb() {
        return gnb;
    }

    public boolean getSOCModel() {
        return sOCModel;
    }

    public boolean getIsGwEnable() {
        return isGwEnable;
    }

    public boolean getIndoorOutdoorType() {
        return indoorOutdoorType;
    }

    public boolean getIpAddress() {
        return ipAddress;
    }

    public boolean getIpV4() {
        return ipV4;
    }

    public boolean getIpV6() {
        return ipV6;
    }

    public boolean getLac() {
        return lac;
    }

    /**
     * Returns 0 when the key was absent, since the field has no initializer.
     */
    public int getCallAnalyticsCallTime() {
        return callAnalyticsCallTime;
    }

    public boolean getLinkSpeed() {
        return linkSpeed;
    }

    /**
     * Returns 15 unless the JSON supplies "capturingFrequency".
     */
    public int getCapturingFrequency() {
        return capturingFrequency;
    }

    public boolean getLocation() {
        return location;
    }

    /**
     * Returns the stored list itself, or null when no "event" key arrived; changes made to the
     * returned list change this profile's list.
     */
    public List<String> getEvent() {
        return event;
    }

    public boolean getLocationAccuracy() {
        return locationAccuracy;
    }

    public String getId() {
        return id;
    }

    public boolean getMake() {
        return make;
    }

    /**
     * Returns 0 unless the JSON supplies "daysForSync", whose key name differs from the field
     * name.
     */
    public int getNumberOfDaysForSync() {
        return numberOfDaysForSync;
    }

    public boolean getMcc() {
        return mcc;
    }

    /**
     * Returns "ALL" when the "operator" key is absent.
     */
    public String getOperator() {
        return operator;
    }

    public boolean getMemoryUsage() {
        return memoryUsage;
    }

    /**
     * Returns 50 unless the JSON supplies "signalThresholdCount".
     */
    public int getSignalThresholdCount() {
        return signalThresholdCount;
    }

    public boolean getMifiDeviceCapturing() {
        return mifiDeviceCapturing;
    }

    /**
     * Returns -110 unless the JSON supplies "signalThresholdValue".
     */
    public int getSignalThresholdValue() {
        return signalThresholdValue;
    }

    public boolean getMnc() {
        return mnc;
    }

    /**
     * Returns "ALL" when the "technology" key is absent.
     */
    public String getTechnology() {
        return technology;
    }

    public boolean getMobileNumber() {
        return mobileNumber;
    }

    public boolean getAltitude() {
        return altitude;
    }

    public boolean getModel() {
        return model;
    }

    public boolean getAndroidID() {
        return androidID;
    }

    public boolean getModulename() {
        return modulename;
    }

    public boolean getArfcn() {
        return arfcn;
    }

    public boolean getNeighBourJson() {
        return neighBourJson;
    }

    public boolean getAutomaticDateTime() {
        return automaticDateTime;
    }

    public boolean getNetworkSubtype() {
        return networkSubtype;
    }

    public boolean getBand() {
        return band;
    }

    public boolean getNetworkType() {
        return networkType;
    }

    public boolean getBaroMeterDetail() {
        return baroMeterDetail;
    }

    public boolean getOperatorNmae() {
        return operatorNmae;
    }

    public boolean getBaseband() {
        return baseband;
    }

    public boolean getPassiveEnabled() {
        return passiveEnabled;
    }

    public boolean getBatteryLevel() {
        return batteryLevel;
    }

    public boolean getPci() {
        return pci;
    }

    public boolean getBatteryTemperature() {
        return batteryTemperature;
    }

    public boolean getProfileId() {
        return profileId;
    }

    public boolean getBatteryVoltage() {
        return batteryVoltage;
    }

    public boolean getProfileStatus() {
        return profileStatus;
    }

    public boolean getBeamId() {
        return beamId;
    }

    public boolean getPsc() {
        return psc;
    }

    public boolean getBssid() {
        return bssid;
    }

    public boolean getPseudoUniqueId() {
        return pseudoUniqueId;
    }

    public boolean getBuildNumber() {
        return buildNumber;
    }

    /**
     * Returns false unless the JSON sends true for this flag's key.
     */
    public boolean getIsRakutenOperatorOnly() {
        return isRakutenOperatorOnly;
    }

    public boolean getCall() {
        return call;
    }

    public boolean getRequesrte() {
        return requesrte;
    }

    public boolean getCallDuration() {
        return callDuration;
    }

    /**
     * Reads the switch filled from the "RaomingStatus" key.
     */
    public boolean getRoamingSatus() {
        return roamingSatus;
    }

    public boolean getCapturedOn() {
        return capturedOn;
    }

    public boolean getRscp() {
        return rscp;
    }

    public boolean getCellid() {
        return cellid;
    }

    public boolean getRsrp() {
        return rsrp;
    }

}

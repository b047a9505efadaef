package com.welvador.activetest.holder;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Serializable holder of per-item on/off flags plus an id and two string filters. Every boolean
 * starts true and both filters start at "ALL", so a new instance has everything switched on until
 * setters turn items off.
 */
public class Active implements Serializable {

    /**
     * Fixed stream id for Java serialization. Changing it makes instances serialized before the
     * change fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -5761281394883132709L;

    /**
     * Stays null until setId is called; no default is assigned.
     */
    private String id;

    /**
     * Each annotated flag carries a c_2 key string that differs from the field name in spelling or
     * case, for example "GPSStatus" for gpsStatus. Renaming the field leaves that key unchanged,
     * but editing the key string changes it.
     */
    @Expose
    @SerializedName(value = "GPSStatus")
    private boolean gpsStatus = true;

    @Expose
    @SerializedName(value = "BatteryLevel")
    private boolean batteryLevel = true;

    @Expose
    @SerializedName(value = "IPV4")
    private boolean deviceIPV4Status = true;

    @Expose
    @SerializedName(value = "DeviceFingerprint")
    private boolean fingerPrint = true;

    @Expose
    @SerializedName(value = "BatteryVoltage")
    private boolean voltage = true;

    @Expose
    @SerializedName(value = "MemoryUsage")
    private boolean memoryUsage = true;

    @Expose
    @SerializedName(value = "Altitude")
    private boolean altitude = true;

    @Expose
    @SerializedName(value = "LocationAccuracy")
    private boolean locationAccuracy = true;

    @Expose
    @SerializedName(value = "IPV6")
    private boolean deviceIPV6Status = true;

    @Expose
    @SerializedName(value = "MobileNumber")
    private boolean mobileNumber = true;

    @Expose
    @SerializedName(value = "NearestServerIP")
    private boolean nearestServerIP = true;

    @Expose
    @SerializedName(value = "BuildNumber")
    private boolean buildNumber = true;

    @Expose
    @SerializedName(value = "DeviceOS")
    private boolean deviceOS = true;

    @Expose
    @SerializedName(value = "NearestServerCity")
    private boolean nearestServerCity = true;

    /**
     * This key and "time", "operator", "technology" and "timeStamp" start lowercase while most
     * others are capitalised. Keep the exact spelling when editing.
     */
    @Expose
    @SerializedName(value = "address")
    private boolean address = true;

    @Expose
    @SerializedName(value = "BatteryTemperature")
    private boolean temperature = true;

    @Expose
    @SerializedName(value = "LinkSpeed")
    private boolean linkspeed = true;

    @Expose
    @SerializedName(value = "StarRating")
    private boolean starRating = true;

    @Expose
    @SerializedName(value = "time")
    private boolean time = true;

    @Expose
    @SerializedName(value = "ChargerConnectedStatus")
    private boolean chargerConnectedStatus = true;

    @Expose
    @SerializedName(value = "DeviceChipset")
    private boolean deviceChipSet = true;

    @Expose
    @SerializedName(value = "LocationSource")
    private boolean locationSource = true;

    @Expose
    @SerializedName(value = "DualSimEnable")
    private boolean isDualSimCardReady = true;

    @Expose
    @SerializedName(value = "DeviceCoreArchitecture")
    private boolean deviceCoreArch = true;

    @Expose
    @SerializedName(value = "AutoDateandTime")
    private boolean autoDateAndTime = true;

    @Expose
    @SerializedName(value = "DeviceSOCModel")
    private boolean deviceSocModel = true;

    @Expose
    @SerializedName(value = "CPUUsage")
    private boolean cpuUsage = true;

    @Expose
    @SerializedName(value = "WiFiScanList")
    private boolean wifiScanList = true;

    @Expose
    @SerializedName(value = "ApplicationVersion")
    private boolean versionName = true;

    @Expose
    @SerializedName(value = "NetworkSubtype")
    private boolean networkSubtype = true;

    @Expose
    @SerializedName(value = "Baseband")
    private boolean baseband = true;

    @Expose
    @SerializedName(value = "Make")
    private boolean make = true;

    @Expose
    @SerializedName(value = "MACAddress")
    private boolean macAddress = true;

    @Expose
    @SerializedName(value = "DeviceSerialNumber")
    private boolean deviceSerialNo = true;

    @Expose
    @SerializedName(value = "Model")
    private boolean model = true;

    /**
     * Unlike the neighbouring fields this is a String, and it defaults to "ALL" rather than true.
     * A null assigned through the setter is stored as is.
     */
    @Expose
    @SerializedName(value = "operator")
    private String operator = "ALL";

    /**
     * String defaulting to "ALL", like operator. No other value is checked or normalised here.
     */
    @Expose
    @SerializedName(value = "technology")
    private String technology = "ALL";

    @Expose
    @SerializedName(value = "UlRate")
    private boolean ulRate = true;

    @Expose
    @SerializedName(value = "DlRate")
    private boolean dlRate = true;
    /**
     * From here on most flags carry neither annotation. Only androidId and band below get a c_2
     * key, and neither gets a_2.
     */
    private boolean rsrp = true;
    private boolean sinr = true;
    private boolean rsrq = true;
    private boolean rsssi = true;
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
    private boolean volte = true;
    private boolean call = true;
    private boolean sdkVersion = true;
    private boolean operatorNmae = true;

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

    private boolean latency = true;
    private boolean pcktTransmitted = true;
    private boolean pcktReceived = true;
    private boolean pcktLoss = true;
    private boolean jitter = true;
    private boolean clientPingIpAddress = true;
    private boolean destinationPingIpAddress = true;
    private boolean url = true;
    private boolean urlResponseCode = true;
    private boolean urlBrowseTime = true;
    private boolean nearestServerFrom = true;
    private boolean nearestServerFetchTime = true;
    /**
     * Field names starting with "is" get accessors named without the extra prefix, such as
     * isDciEnabled() and setDciEnabled().
     */
    private boolean isDciEnabled = true;
    private boolean arfcn = true;
    private boolean userId = true;
    private boolean netvelocityId = true;
    private boolean nvModule = true;
    private boolean userComment = true;
    private boolean activeTestType = true;
    private boolean neighboursInfo = true;
    private boolean testNotificationId = true;
    private boolean isEnterprise = true;
    private boolean isManual = true;
    private boolean deviceId = true;

    /**
     * Annotated with c_2 only, without the a_2 that the upper block of flags carries.
     */
    @SerializedName(value = "AndroidID")
    private boolean androidId = true;

    private boolean isgwEnabled = true;
    private boolean failureCause = true;
    private boolean date = true;
    private boolean simSlot = true;
    private boolean chargerType = true;
    private boolean uarfcn = true;
    private boolean earfcn = true;
    private boolean cgi = true;
    private boolean enodeB = true;

    /**
     * Like androidId, this has a c_2 key but no a_2.
     */
    @SerializedName(value = "Band")
    private boolean band = true;
    private boolean location = true;
    private boolean profileId = true;
    private boolean woRecipeMappingId = true;
    private boolean bandLock = true;
    private boolean pciLock = true;
    private boolean earfcnLock = true;
    private boolean ratLock = true;
    private boolean pscLock = true;
    private boolean uarfcnLock = true;
    private boolean arfcnLock = true;
    private boolean mifiDeviceCapturing = true;
    private boolean romingStatus = true;
    private boolean testRunningStatus = true;
    private boolean isScreenOn = true;
    private boolean isScreenLocked = true;
    private boolean isDataEnabled = true;
    private boolean dataState = true;
    private boolean mockingLoc = true;
    private boolean preferredNetworkMode = true;
    /**
     * Capitalised field name. Its accessors use the lowercase form indoorOutdoorType, so the field
     * name and the accessor-derived name differ.
     */
    private boolean IndoorOutdoorType = true;
    private boolean networkountryIso = true;
    private boolean simCountryIso = true;
    private boolean phoneType = true;
    private boolean apiLevel = true;
    private boolean timingAdvance = true;
    private boolean cqi = true;
    private boolean voiceSim = true;
    private boolean dataSim = true;
    private boolean apnName = true;
    private boolean homenetworkMccMnc = true;




    /**
     * Declared after the unannotated block but annotated like the upper group.
     */
    @Expose
    @SerializedName(value = "timeStamp")
    private boolean timeStamp = true;


    /**
     * @return serialversionuid
     */
    public static long getSerialVersionUID() {
        // Static accessor for the serialization id. It reads the constant and does not depend on
        // any instance.
        return serialVersionUID;
    }

    /**
     * Returns null if setId was never called.
     */
    public String getId() {
        return id;
    }


    /**
     * Returns "ALL" unless a setter replaced it. That replacement may be null.
     */
    public String getOperator() {
        return operator;
    }

    public String getTechnology() {
        return technology;
    }

    /**
     * @return activeTestType
     */
    public boolean isActiveTestType() {
        return activeTestType;
    }

    /**
     * @return address
     */
    public boolean isAddress() {
        return address;
    }

    /**
     * @return altitude
     */
    public boolean isAltitude() {
        return altitude;
    }

    /**
     * @return androidId
     */
    public boolean isAndroidId() {
        return androidId;
    }

    /**
     * @return apiLevel
     */
    public boolean isApiLevel() {
        return apiLevel;
    }

    /**
     * @return apnName
     */
    public boolean isApnName() {
        return apnName;
    }

    /**
     * @return arfcn
     */
    public boolean isArfcn() {
        return arfcn;
    }


    /**
     * @return arfcnLock
     */
    public boolean isArfcnLock() {
        return arfcnLock;
    }

    /**
     * @return autoDateAndTime
     */
    public boolean isAutoDateAndTime() {
        return autoDateAndTime;
    }


    /**
     * @return band
     */
    public boolean isBand() {
        return band;
    }

    /**
     * @return bandLock
     */
    public boolean isBandLock() {
        return bandLock;
    }


    /**
     * @return baseband
     */
    public boolean isBaseband() {
        return baseband;
    }

    /**
     * @return batteryLevel
     */
    public boolean isBatteryLevel() {
        return batteryLevel;
    }

    /**
     * @return bssid
     */
    public boolean isBssid() {
        return bssid;
    }

    /**
     * @return buildNumber
     */
    public boolean isBuildNumber() {
        return buildNumber;
    }

    /**
     * @return call
     */
    public boolean isCall() {
        return call;
    }


    /**
     * @return capturedOn
     */
    public boolean isCapturedOn() {
        return capturedOn;
    }

    /**
     * @return cellid
     */
    public boolean isCellid() {
        return cellid;
    }

    /**
     * @return cgi
     */
    public boolean isCgi() {
        return cgi;
    }

    /**
     * @return chargerConnectedStatus
     */
    public boolean isChargerConnectedStatus() {
        return chargerConnectedStatus;
    }


    /**
     * @return chargerType
     */
    public boolean isChargerType() {
        return chargerType;
    }

    /**
     * @return clientPingIpAddress
     */
    public boolean isClientPingIpAddress() {
        return clientPingIpAddress;
    }

    /**
     * @return cpuUsage
     */
    public boolean isCpuUsage() {
        return cpuUsage;
    }

    /**
     * @return cqi
     */
    public boolean isCqi() {
        return cqi;
    }

    /**
     * Returns the field isDataEnabled. Bean naming maps the getter to the property "dataEnabled".
     */
    public boolean isDataEnabled() {
        return isDataEnabled;
    }

    public boolean isDataSim() {
        return dataSim;
    }

    /**
     * @return dataState
     */
    public boolean isDataState() {
        return dataState;
    }

    /**
     * @return date
     */
    public boolean isDate() {
        return date;
    }

    public boolean isDciEnabled() {
        return isDciEnabled;
    }

    /**
     * @return destinationPingIpAddress
     */
    public boolean isDestinationPingIpAddress() {
        return destinationPingIpAddress;
    }

    /**
     * @return deviceChipSet
     */
    public boolean isDeviceChipSet() {
        return deviceChipSet;
    }

    /**
     * @return deviceCoreArch
     */
    public boolean isDeviceCoreArch() {
        return deviceCoreArch;
    }

    /**
     * @return deviceIPV4Status
     */
    public boolean isDeviceIPV4Status() {
        return deviceIPV4Status;
    }

    /**
     * @return deviceIPV6Status
     */
    public boolean isDeviceIPV6Status() {
        return deviceIPV6Status;
    }

    /**
     * @return deviceId
     */
    public boolean isDeviceId() {
        return deviceId;
    }

    /**
     * @return deviceOS
     */
    public boolean isDeviceOS() {
        return deviceOS;
    }

    /**
     * @return deviceSerialNo
     */
    public boolean isDeviceSerialNo() {
        return deviceSerialNo;
    }

    /**
     * @return deviceSocModel
     */
    public boolean isDeviceSocModel() {
        return deviceSocModel;
    }

    /**
     * @return dlRate
     */
    public boolean isDlRate() {
        return dlRate;
    }

    /**
     * Reads the same field as isIsDualSimCardReady, so the two getters always agree.
     */
    public boolean isDualSimCardReady() {
        return isDualSimCardReady;
    }

    /**
     * @return earfcn
     */
    public boolean isEarfcn() {
        return earfcn;
    }

    /**
     * @return earfcnLock
     */
    public boolean isEarfcnLock() {
        return earfcnLock;
    }

    /**
     * @return ecno
     */
    public boolean isEcno() {
        return ecno;
    }

    /**
     * @return enodeB
     */
    public boolean isEnodeB() {
        return enodeB;
    }

    /**
     * @return isEnterprise
     */
    public boolean isEnterprise() {
        // Reads the field isEnterprise, with the "is" prefix folded into the getter name.
        return isEnterprise;
    }

    /**
     * @return failureCause
     */
    public boolean isFailureCause() {
        return failureCause;
    }

    /**
     * @return fingerPrint
     */
    public boolean isFingerPrint() {
        return fingerPrint;
    }

    /**
     * @return gpsStatus
     */
    public boolean isGpsStatus() {
        return gpsStatus;
    }


    public boolean isHomenetworkMccMnc() {
        return homenetworkMccMnc;
    }

    /**
     * @return indoorOutdoorType
     */
    public boolean isIndoorOutdoorType() {
        // Returns the capitalised field IndoorOutdoorType.
        return IndoorOutdoorType;
    }


    /**
     * @return isDualSimCardReady
     */
    public boolean isIsDualSimCardReady() {
        // Second getter for isDualSimCardReady. It is identical to isDualSimCardReady().
        return isDualSimCardReady;
    }


    /**
     * @return jitter
     */
    public boolean isJitter() {
        return jitter;
    }

    /**
     * @return lac
     */
    public boolean isLac() {
        return lac;
    }

    /**
     * @return latency
     */
    public boolean isLatency() {
        return latency;
    }

    /**
     * @return linkspeed
     */
    public boolean isLinkspeed() {
        return linkspeed;
    }

    /**
     * @return location
     */
    public boolean isLocation() {
        return location;
    }

    /**
     * @return locationAccuracy
     */
    public boolean isLocationAccuracy() {
        return locationAccuracy;
    }

    /**
     * @return locationSource
     */
    public boolean isLocationSource() {
        return locationSource;
    }

    /**
     * @return macAddress
     */
    public boolean isMacAddress() {
        return macAddress;
    }


    /**
     * @return make
     */
    public boolean isMake() {
        return make;
    }

    /**
     * @return isManual
     */
    public boolean isManual() {
        // Reads the field isManual, with the "is" prefix folded into the getter name.
        return isManual;
    }

    /**
     * @return mcc
     */
    public boolean isMcc() {
        return mcc;
    }

    /**
     * @return memoryUsage
     */
    public boolean isMemoryUsage() {
        return memoryUsage;
    }


    /**
     * @return mifiDeviceCapturing
     */
    public boolean isMifiDeviceCapturing() {
        return mifiDeviceCapturing;
    }

    /**
     * @return mnc
     */
    public boolean isMnc() {
        return mnc;
    }

    /**
     * @return mobileNumber
     */
    public boolean isMobileNumber() {
        return mobileNumber;
    }

    /**
     * @return mockingLoc
     */
    public boolean isMockingLoc() {
        return mockingLoc;
    }

    /**
     * @return model
     */
    public boolean isModel() {
        return model;
    }

    /**
     * @return modulename
     */
    public boolean isModulename() {
        return modulename;
    }


    /**
     * @return nearestServerCity
     */
    public boolean isNearestServerCity() {
        return nearestServerCity;
    }

    /**
     * @return nearestServerFetchTime
     */
    public boolean isNearestServerFetchTime() {
        return nearestServerFetchTime;
    }

    /**
     * @return nearestServerFrom
     */
    public boolean isNearestServerFrom() {
        return nearestServerFrom;
    }


    /**
     * @return nearestServerIP
     */
    public boolean isNearestServerIP() {
        return nearestServerIP;
    }

    /**
     * @return neighBourJson
     */
    public boolean isNeighBourJson() {
        return neighBourJson;
    }

    /**
     * @return neighboursInfo
     */
    public boolean isNeighboursInfo() {
        return neighboursInfo;
    }

    /**
     * @return netvelocityId
     */
    public boolean isNetvelocityId() {
        return netvelocityId;
    }


    /**
     * @return networkSubtype
     */
    public boolean isNetworkSubtype() {
        return networkSubtype;
    }

    /**
     * @return networkType
     */
    public boolean isNetworkType() {
        return networkType;
    }

    public boolean isNetworkountryIso() {
        return networkountryIso;
    }




    /**
     * @return nvModule
     */
    public boolean isNvModule() {
        return nvModule;
    }

    /**
     * @return operatorNmae
     */
    public boolean isOperatorNmae() {
        return operatorNmae;
    }

    /**
     * @return pci
     */
    public boolean isPci() {
        return pci;
    }

    /**
     * @return pciLock
     */

    public boolean isPciLock() {
        return pciLock;
    }

    /**
     * @return pcktLoss
     */
    public boolean isPcktLoss() {
        return pcktLoss;
    }

    /**
     * @return pcktReceived
     */
    public boolean isPcktReceived() {
        return pcktReceived;
    }

    /**
     * @return pcktTransmitted
     */
    public boolean isPcktTransmitted() {
        return pcktTransmitted;
    }



    /**
     * @return phoneType
     */
    public boolean isPhoneType() {
        return phoneType;
    }

    /**
     * @return preferredNetworkMode
     */
    public boolean isPreferredNetworkMode() {
        return preferredNetworkMode;
    }

    /**
     * @return profileId
     */
    public boolean isProfileId() {
        return profileId;
    }

    /**
     * @return psc
     */
    public boolean isPsc() {
        return psc;
    }

    /**
     * @return pscLock
     */
    public boolean isPscLock() {
        return pscLock;
    }

    /**
     * @return ratLock
     */
    public boolean isRatLock() {
        return ratLock;
    }

    /**
     * @return requesrte
     */
    public boolean isRequesrte() {
        return requesrte;
    }

    /**
     * @return romingStatus
     */
    public boolean isRomingStatus() {
        return romingStatus;
    }

    /**
     * @return rscp
     */
    public boolean isRscp() {
        return rscp;
    }

    /**
     * @return rsrp
     */
    public boolean isRsrp() {
        return rsrp;
    }

    /**
     * @return rsrq
     */
    public boolean isRsrq() {
        return rsrq;
    }

    /**
     * @return rsssi
     */
    public boolean isRsssi() {
        return rsssi;
    }

    /**
     * @return rxLevel
     */
    public boolean isRxLevel() {
        return rxLevel;
    }

    /**
     * @return rxquality
     */
    public boolean isRxquality() {
        return rxquality;
    }

    /**
     * Reads the field isScreenLocked, whose setter is setScreenLocked.
     */
    public boolean isScreenLocked() {
        return isScreenLocked;
    }

    /**
     * @return isScreenOn
     */
    public boolean isScreenOn() {
        // Reads the field isScreenOn, whose setter is setScreenOn.
        return isScreenOn;
    }

    /**
     * @return sdkVersion
     */
    public boolean isSdkVersion() {
        return sdkVersion;
    }



    public boolean isSimCountryIso() {
        return simCountryIso;
    }

    /**
     * @return simSlot
     */
    public boolean isSimSlot() {
        return simSlot;
    }

    /**
     * @return sinr
     */
    public boolean isSinr() {
        return sinr;
    }

    /**
     * @return snr
     */
    public boolean isSnr() {
        return snr;
    }

    /**
     * @return ssid
     */
    public boolean isSsid() {
        return ssid;
    }

    /**
     * @return starRating
     */
    public boolean isStarRating() {
        return starRating;
    }

    /**
     * @return tac
     */
    public boolean isTac() {
        return tac;
    }


    /**
     * @return temperature
     */
    public boolean isTemperature() {
        return temperature;
    }

    /**
     * @return testNotificationId
     */
    public boolean isTestNotificationId() {
        return testNotificationId;
    }

    /**
     * @return testRunningStatus
     */
    public boolean isTestRunningStatus() {
        return testRunningStatus;
    }

    /**
     * @return time
     */
    public boolean isTime() {
        return time;
    }

    /**
     * @return timeStamp
     */
    public boolean isTimeStamp() {
        return timeStamp;
    }
    /**
     * @return timingAdvance
     */
    public boolean isTimingAdvance() {
        return timingAdvance;
    }

    /**
     * @return uarfcn
     */
    public boolean isUarfcn() {
        return uarfcn;
    }

    /**
     * @return uarfcnLock
     */
    public boolean isUarfcnLock() {
        return uarfcnLock;
    }

    /**
     * @return ulRate
     */
    public boolean isUlRate() {
        return ulRate;
    }

    /**
     * @return url
     */
    public boolean isUrl() {
        return url;
    }


    /**
     * @return urlBrowseTime
     */

    public boolean isUrlBrowseTime() {
        return urlBrowseTime;
    }
    /**
     * @return urlResponseCode
     */
    public boolean isUrlResponseCode() {
        return urlResponseCode;
    }

    /**
     * @return userComment
     */
    public boolean isUserComment() {
        return userComment;
    }

    /**
     * @return userId
     */
    public boolean isUserId() {
        return userId;
    }


    /**
     * @return versionName
     */
    public boolean isVersionName() {
        return versionName;
    }

    /**
     * @return voiceCellid
     */
    public boolean isVoiceCellid() {
        return voiceCellid;
    }

    /**
     * @return voiceEcno
     */
    public boolean isVoiceEcno() {
        return voiceEcno;
    }

    /**
     * @return voiceLac
     */
    public boolean isVoiceLac() {
        return voiceLac;
    }

    /**
     * @return voiceMcc
     */
    public boolean isVoiceMcc() {
        return voiceMcc;
    }

    /**
     * @return voiceMnc
     */
    public boolean isVoiceMnc() {
        return voiceMnc;
    }

    /**
     * @return voiceNetworktype
     */
    public boolean isVoiceNetworktype() {
        return voiceNetworktype;
    }

    /**
     * @return voiceOperatprNmae
     */
    public boolean isVoiceOperatprNmae() {
        return voiceOperatprNmae;
    }

    /**
     * @return voiceParam
     */
    public boolean isVoiceParam() {
        return voiceParam;
    }

    /**
     * @return voicePci
     */
    public boolean isVoicePci() {
        return voicePci;
    }

    /**
     * @return voicePsc
     */
    public boolean isVoicePsc() {
        return voicePsc;
    }

    /**
     * @return voiceRsrp
     */
    public boolean isVoiceRsrp() {
        return voiceRsrp;
    }

    /**
     * @return voiceRsrq
     */
    public boolean isVoiceRsrq() {
        return voiceRsrq;
    }

    /**
     * @return voiceRssi
     */
    public boolean isVoiceRssi() {
        return voiceRssi;
    }

    /**
     * @return voiceRxLevel
     */
    public boolean isVoiceRxLevel() {
        return voiceRxLevel;
    }

    /**
     * @return voiceRxQuality
     */
    public boolean isVoiceRxQuality() {
        return voiceRxQuality;
    }

    /**
     * @return voiceSim
     */
    public boolean isVoiceSim() {
        return voiceSim;
    }

    /**
     * @return voiceSinr
     */
    public boolean isVoiceSinr() {
        return voiceSinr;
    }

    /**
     * @return voiceTac
     */
    public boolean isVoiceTac() {
        return voiceTac;
    }

    /**
     * @return voltage
     */
    public boolean isVoltage() {
        return voltage;
    }

    /**
     * @return volte
     */
    public boolean isVolte() {
        return volte;
    }

    /**
     * @return wifiScanList
     */
    public boolean isWifiScanList() {
        return wifiScanList;
    }

    /**
     * @return woRecipeMappingId
     */
    public boolean isWoRecipeMappingId() {
        return woRecipeMappingId;
    }

    /**
     * @return isgwEnabled
     */
    public boolean isgwEnabled() {
        // Getter named exactly like its field, isgwEnabled. Its setter is setIsgwEnabled, so the
        // two names do not pair up by the usual is/set prefix rule.
        return isgwEnabled;
    }


    /**
     * @param activeTestType the activeTestType to set
     */
    public void setActiveTestType(boolean activeTestType) {
        this.activeTestType = activeTestType;
    }

    /**
     * @param address the address to set
     */
    public void setAddress(boolean address) {
        this.address = address;
    }

    /**
     * @param altitude the altitude to set
     */
    public void setAltitude(boolean altitude) {
        this.altitude = altitude;
    }

    /**
     * @param androidId the androidId to set
     */
    public void setAndroidId(boolean androidId) {
        this.androidId = androidId;
    }

    /**
     * @param apiLevel the apiLevel to set
     */
    public void setApiLevel(boolean apiLevel) {
        this.apiLevel = apiLevel;
    }

    /**
     * @param apnName the apnName to set
     */
    public void setApnName(boolean apnName) {
        this.apnName = apnName;
    }

    /**
     * @param arfcn the arfcn to set
     */
    public void setArfcn(boolean arfcn) {
        this.arfcn = arfcn;
    }

    /**
     * @param arfcnLock the arfcnLock to set
     */
    public void setArfcnLock(boolean arfcnLock) {
        this.arfcnLock = arfcnLock;
    }

    /**
     * @param autoDateAndTime the autoDateAndTime to set
     */
    public void setAutoDateAndTime(boolean autoDateAndTime) {
        this.autoDateAndTime = autoDateAndTime;
    }

    /**
     * @param band the band to set
     */
    public void setBand(boolean band) {
        this.band = band;
    }

    /**
     * @param bandLock the bandLock to set
     */
    public void setBandLock(boolean bandLock) {
        this.bandLock = bandLock;
    }

    /**
     * @param baseband the baseband to set
     */
    public void setBaseband(boolean baseband) {
        this.baseband = baseband;
    }

    /**
     * @param batteryLevel the batteryLevel to set
     */
    public void setBatteryLevel(boolean batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    /**
     * @param bssid the bssid to set
     */
    public void setBssid(boolean bssid) {
        this.bssid = bssid;
    }

    /**
     * @param buildNumber the buildNumber to set
     */
    public void setBuildNumber(boolean buildNumber) {
        this.buildNumber = buildNumber;
    }

    /**
     * @param call the call to set
     */
    public void setCall(boolean call) {
        this.call = call;
    }

    /**
     * @param capturedOn the capturedOn to set
     */
    public void setCapturedOn(boolean capturedOn) {
        this.capturedOn = capturedOn;
    }

    /**
     * @param cellid the cellid to set
     */
    public void setCellid(boolean cellid) {
        this.cellid = cellid;
    }

    /**
     * @param cgi the cgi to set
     */
    public void setCgi(boolean cgi) {
        this.cgi = cgi;
    }

    /**
     * @param chargerConnectedStatus the chargerConnectedStatus to set
     */
    public void setChargerConnectedStatus(boolean chargerConnectedStatus) {
        this.chargerConnectedStatus = chargerConnectedStatus;
    }

    /**
     * @param chargerType the chargerType to set
     */
    public void setChargerType(boolean chargerType) {
        this.chargerType = chargerType;
    }

    /**
     * @param clientPingIpAddress the clientPingIpAddress to set
     */
    public void setClientPingIpAddress(boolean clientPingIpAddress) {
        this.clientPingIpAddress = clientPingIpAddress;
    }

    /**
     * @param cpuUsage the cpuUsage to set
     */
    public void setCpuUsage(boolean cpuUsage) {
        this.cpuUsage = cpuUsage;
    }

    /**
     * @param cqi the cqi to set
     */
    public void setCqi(boolean cqi) {
        this.cqi = cqi;
    }

    /**
     * @param isDataEnabled the isDataEnabled to set
     */
    public void setDataEnabled(boolean isDataEnabled) {
        // Parameter keeps the field's "is" name, so the assignment needs the explicit this to
        // write the field.
        this.isDataEnabled = isDataEnabled;
    }

    /**
     * @param dataSim the dataSim to set
     */
    public void setDataSim(boolean dataSim) {
        this.dataSim = dataSim;
    }

    /**
     * @param dataState the dataState to set
     */
    public void setDataState(boolean dataState) {
        this.dataState = dataState;
    }

    /**
     * @param date the date to set
     */
    public void setDate(boolean date) {
        this.date = date;
    }

    /**
     * @param isDciEnabled the isDciEnabled to set
     */
    public void setDciEnabled(boolean isDciEnabled) {
        this.isDciEnabled = isDciEnabled;
    }

    /**
     * @param destinationPingIpAddress the destinationPingIpAddress to set
     */
    public void setDestinationPingIpAddress(boolean destinationPingIpAddress) {
        this.destinationPingIpAddress = destinationPingIpAddress;
    }

    /**
     * @param deviceChipSet the deviceChipSet to set
     */
    public void setDeviceChipSet(boolean deviceChipSet) {
        this.deviceChipSet = deviceChipSet;
    }

    /**
     * @param deviceCoreArch the deviceCoreArch to set
     */
    public void setDeviceCoreArch(boolean deviceCoreArch) {
        this.deviceCoreArch = deviceCoreArch;
    }

    /**
     * @param deviceIPV4Status the deviceIPV4Status to set
     */
    public void setDeviceIPV4Status(boolean deviceIPV4Status) {
        this.deviceIPV4Status = deviceIPV4Status;
    }

    /**
     * @param deviceIPV6Status the deviceIPV6Status to set
     */
    public void setDeviceIPV6Status(boolean deviceIPV6Status) {
        this.deviceIPV6Status = deviceIPV6Status;
    }

    /**
     * @param deviceId the deviceId to set
     */
    public void setDeviceId(boolean deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * @param deviceOS the deviceOS to set
     */
    public void setDeviceOS(boolean deviceOS) {
        this.deviceOS = deviceOS;
    }

    /**
     * @param deviceSerialNo the deviceSerialNo to set
     */
    public void setDeviceSerialNo(boolean deviceSerialNo) {
        this.deviceSerialNo = deviceSerialNo;
    }

    /**
     * @param deviceSocModel the deviceSocModel to set
     */
    public void setDeviceSocModel(boolean deviceSocModel) {
        this.deviceSocModel = deviceSocModel;
    }

    /**
     * @param dlRate the dlRate to set
     */
    public void setDlRate(boolean dlRate) {
        this.dlRate = dlRate;
    }

    /**
     * @param isDualSimCardReady the isDualSimCardReady to set
     */
    public void setDualSimCardReady(boolean isDualSimCardReady) {
        // Writes the same field as setIsDualSimCardReady. Either setter changes what both getters
        // return.
        this.isDualSimCardReady = isDualSimCardReady;
    }

    /**
     * @param earfcn the earfcn to set
     */
    public void setEarfcn(boolean earfcn) {
        this.earfcn = earfcn;
    }

    /**
     * @param earfcnLock the earfcnLock to set
     */
    public void setEarfcnLock(boolean earfcnLock) {
        this.earfcnLock = earfcnLock;
    }

    /**
     * @param ecno the ecno to set
     */
    public void setEcno(boolean ecno) {
        this.ecno = ecno;
    }

    /**
     * @param enodeB the enodeB to set
     */
    public void setEnodeB(boolean enodeB) {
        this.enodeB = enodeB;
    }

    /**
     * @param isEnterprise the isEnterprise to set
     */
    public void setEnterprise(boolean isEnterprise) {
        this.isEnterprise = isEnterprise;
    }

    /**
     * @param failureCause the failureCause to set
     */
    public void setFailureCause(boolean failureCause) {
        this.failureCause = failureCause;
    }

    /**
     * @param fingerPrint the fingerPrint to set
     */
    public void setFingerPrint(boolean fingerPrint) {
        this.fingerPrint = fingerPrint;
    }

    /**
     * @param gpsStatus the gpsStatus to set
     */
    public void setGpsStatus(boolean gpsStatus) {
        this.gpsStatus = gpsStatus;
    }


    public void setHomenetworkMccMnc(boolean homenetworkMccMnc) {
        this.homenetworkMccMnc = homenetworkMccMnc;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        // Accepts null and stores it unchanged.
        this.id = id;
    }

    /**
     * @param indoorOutdoorType the indoorOutdoorType to set
     */
    public void setIndoorOutdoorType(boolean indoorOutdoorType) {
        // No "this." is needed because the lowercase parameter does not shadow the capitalised
        // field.
        IndoorOutdoorType = indoorOutdoorType;
    }

    /**
     * @param isDualSimCardReady the isDualSimCardReady to set
     */
    public void setIsDualSimCardReady(boolean isDualSimCardReady) {
        // Second setter for isDualSimCardReady. It is equivalent to setDualSimCardReady.
        this.isDualSimCardReady = isDualSimCardReady;
    }


    /**
     * @param isgwEnabled the isgwEnabled to set
     */
    public void setIsgwEnabled(boolean isgwEnabled) {
        this.isgwEnabled = isgwEnabled;
    }

    /**
     * @param jitter the jitter to set
     */
    public void setJitter(boolean jitter) {
        this.jitter = jitter;
    }

    /**
     * @param lac the lac to set
     */
    public void setLac(boolean lac) {
        this.lac = lac;
    }

    /**
     * @param latency the latency to set
     */
    public void setLatency(boolean latency) {
        this.latency = latency;
    }

    /**
     * @param linkspeed the linkspeed to set
     */
    public void setLinkspeed(boolean linkspeed) {
        this.linkspeed = linkspeed;
    }

    /**
     * @param location the location to set
     */
    public void setLocation(boolean location) {
        this.location = location;
    }

    /**
     * @param locationAccuracy the locationAccuracy to set
     */
    public void setLocationAccuracy(boolean locationAccuracy) {
        this.locationAccuracy = locationAccuracy;
    }

    /**
     * @param locationSource the locationSource to set
     */
    public void setLocationSource(boolean locationSource) {
        this.locationSource = locationSource;
    }

    /**
     * @param macAddress the macAddress to set
     */
    public void setMacAddress(boolean macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * @param make the make to set
     */
    public void setMake(boolean make) {
        this.make = make;
    }

    /**
     * @param isManual the isManual to set
     */
    public void setManual(boolean isManual) {
        this.isManual = isManual;
    }

    /**
     * @param mcc the mcc to set
     */
    public void setMcc(boolean mcc) {
        this.mcc = mcc;
    }

    /**
     * @param memoryUsage the memoryUsage to set
     */
    public void setMemoryUsage(boolean memoryUsage) {
        this.memoryUsage = memoryUsage;
    }

    /**
     * @param mifiDeviceCapturing the mifiDeviceCapturing to set
     */
    public void setMifiDeviceCapturing(boolean mifiDeviceCapturing) {
        this.mifiDeviceCapturing = mifiDeviceCapturing;
    }

    /**
     * @param mnc the mnc to set
     */
    public void setMnc(boolean mnc) {
        this.mnc = mnc;
    }

    /**
     * @param mobileNumber the mobileNumber to set
     */
    public void setMobileNumber(boolean mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    /**
     * @param mockingLoc the mockingLoc to set
     */
    public void setMockingLoc(boolean mockingLoc) {
        this.mockingLoc = mockingLoc;
    }

    /**
     * @param model the model to set
     */
    public void setModel(boolean model) {
        this.model = model;
    }

    /**
     * @param modulename the modulename to set
     */
    public void setModulename(boolean modulename) {
        this.modulename = modulename;
    }

    /**
     * @param nearestServerCity the nearestServerCity to set
     */
    public void setNearestServerCity(boolean nearestServerCity) {
        this.nearestServerCity = nearestServerCity;
    }

    /**
     * @param nearestServerFetchTime the nearestServerFetchTime to set
     */
    public void setNearestServerFetchTime(boolean nearestServerFetchTime) {
        this.nearestServerFetchTime = nearestServerFetchTime;
    }

    /**
     * @param nearestServerFrom the nearestServerFrom to set
     */
    public void setNearestServerFrom(boolean nearestServerFrom) {
        this.nearestServerFrom = nearestServerFrom;
    }

    /**
     * @param nearestServerIP the nearestServerIP to set
     */
    public void setNearestServerIP(boolean nearestServerIP) {
        this.nearestServerIP = nearestServerIP;
    }

    /**
     * @param neighBourJson the neighBourJson to set
     */
    public void setNeighBourJson(boolean neighBourJson) {
        this.neighBourJson = neighBourJson;
    }

    /**
     * @param neighboursInfo the neighboursInfo to set
     */
    public void setNeighboursInfo(boolean neighboursInfo) {
        this.neighboursInfo = neighboursInfo;
    }

    /**
     * @param netvelocityId the netvelocityId to set
     */
    public void setNetvelocityId(boolean netvelocityId) {
        this.netvelocityId = netvelocityId;
    }



    /**
     * @param networkSubtype the networkSubtype to set
     */
    public void setNetworkSubtype(boolean networkSubtype) {
        this.networkSubtype = networkSubtype;
    }

    /**
     * @param networkType the networkType to set
     */
    public void setNetworkType(boolean networkType) {
        this.networkType = networkType;
    }

    public void setNetworkountryIso(boolean networkountryIso) {
        this.networkountryIso = networkountryIso;
    }

    /**
     * @param nvModule the nvModule to set
     */
    public void setNvModule(boolean nvModule) {
        this.nvModule = nvModule;
    }

    /**
     * @param operator the operator to set
     */
    public void setOperator(String operator) {
        // Stores the value unchanged, so null or an empty string replaces the "ALL" default as
        // given.
        this.operator = operator;
    }

    /**
     * @param operatorNmae the operatorNmae to set
     */
    public void setOperatorNmae(boolean operatorNmae) {
        this.operatorNmae = operatorNmae;
    }

    /**
     * @param pci the pci to set
     */
    public void setPci(boolean pci) {
        this.pci = pci;
    }

    /**
     * @param pciLock the pciLock to set
     */
    public void setPciLock(boolean pciLock) {
        this.pciLock = pciLock;
    }

    /**
     * @param pcktLoss the pcktLoss to set
     */
    public void setPcktLoss(boolean pcktLoss) {
        this.pcktLoss = pcktLoss;
    }

    /**
     * @param pcktReceived the pcktReceived to set
     */
    public void setPcktReceived(boolean pcktReceived) {
        this.pcktReceived = pcktReceived;
    }

    /**
     * @param pcktTransmitted the pcktTransmitted to set
     */
    public void setPcktTransmitted(boolean pcktTransmitted) {
        this.pcktTransmitted = pcktTransmitted;
    }




    /**
     * @param phoneType the phoneType to set
     */
    public void setPhoneType(boolean phoneType) {
        this.phoneType = phoneType;
    }

    /**
     * @param preferredNetworkMode the preferredNetworkMode to set
     */
    public void setPreferredNetworkMode(boolean preferredNetworkMode) {
        this.preferredNetworkMode = preferredNetworkMode;
    }

    /**
     * @param profileId the profileId to set
     */
    public void setProfileId(boolean profileId) {
        this.profileId = profileId;
    }

    /**
     * @param psc the psc to set
     */
    public void setPsc(boolean psc) {
        this.psc = psc;
    }

    /**
     * @param pscLock the pscLock to set
     */
    public void setPscLock(boolean pscLock) {
        this.pscLock = pscLock;
    }

    /**
     * @param ratLock the ratLock to set
     */
    public void setRatLock(boolean ratLock) {
        this.ratLock = ratLock;
    }

    /**
     * @param requesrte the requesrte to set
     */
    public void setRequesrte(boolean requesrte) {
        this.requesrte = requesrte;
    }

    /**
     * @param romingStatus the romingStatus to set
     */
    public void setRomingStatus(boolean romingStatus) {
        this.romingStatus = romingStatus;
    }

    /**
     * @param rscp the rscp to set
     */
    public void setRscp(boolean rscp) {
        this.rscp = rscp;
    }

    /**
     * @param rsrp the rsrp to set
     */
    public void setRsrp(boolean rsrp) {
        this.rsrp = rsrp;
    }

    /**
     * @param rsrq the rsrq to set
     */
    public void setRsrq(boolean rsrq) {
        this.rsrq = rsrq;
    }

    /**
     * @param rsssi the rsssi to set
     */
    public void setRsssi(boolean rsssi) {
        this.rsssi = rsssi;
    }

    /**
     * @param rxLevel the rxLevel to set
     */
    public void setRxLevel(boolean rxLevel) {
        this.rxLevel = rxLevel;
    }

    /**
     * @param rxquality the rxquality to set
     */
    public void setRxquality(boolean rxquality) {
        this.rxquality = rxquality;
    }


    public void setScreenLocked(boolean isScreenLocked) {
        this.isScreenLocked = isScreenLocked;
    }


    /**
     * @param isScreenOn the isScreenOn to set
     */
    public void setScreenOn(boolean isScreenOn) {
        this.isScreenOn = isScreenOn;
    }

    /**
     * @param sdkVersion the sdkVersion to set
     */
    public void setSdkVersion(boolean sdkVersion) {
        this.sdkVersion = sdkVersion;
    }


    public void setSimCountryIso(boolean simCountryIso) {
        this.simCountryIso = simCountryIso;
    }

    /**
     * @param simSlot the simSlot to set
     */
    public void setSimSlot(boolean simSlot) {
        this.simSlot = simSlot;
    }

    /**
     * @param sinr the sinr to set
     */
    public void setSinr(boolean sinr) {
        this.sinr = sinr;
    }

    /**
     * @param snr the snr to set
     */
    public void setSnr(boolean snr) {
        this.snr = snr;
    }

    /**
     * @param ssid the ssid to set
     */
    public void setSsid(boolean ssid) {
        this.ssid = ssid;
    }

    /**
     * @param starRating the starRating to set
     */
    public void setStarRating(boolean starRating) {
        this.starRating = starRating;
    }


    /**
     * @param tac the tac to set
     */
    public void setTac(boolean tac) {
        this.tac = tac;
    }

    /**
     * @param technology the technology to set
     */
    public void setTechnology(String technology) {
        // Stores the value unchanged, so null or an empty string replaces the "ALL" default as
        // given.
        this.technology = technology;
    }

    /**
     * @param temperature the temperature to set
     */
    public void setTemperature(boolean temperature) {
        this.temperature = temperature;
    }

    /**
     * @param testNotificationId the testNotificationId to set
     */
    public void setTestNotificationId(boolean testNotificationId) {
        this.testNotificationId = testNotificationId;
    }

    /**
     * @param testRunningStatus the testRunningStatus to set
     */
    public void setTestRunningStatus(boolean testRunningStatus) {
        this.testRunningStatus = testRunningStatus;
    }


    /**
     * @param time the time to set
     */
    public void setTime(boolean time) {
        this.time = time;
    }

    /**
     * @param timeStamp the timeStamp to set
     */
    public void setTimeStamp(boolean timeStamp) {
        this.timeStamp = timeStamp;
    }
    /**
     * @param timingAdvance the timingAdvance to set
     */
    public void setTimingAdvance(boolean timingAdvance) {
        this.timingAdvance = timingAdvance;
    }

    /**
     * @param uarfcn the uarfcn to set
     */
    public void setUarfcn(boolean uarfcn) {
        this.uarfcn = uarfcn;
    }

    /**
     * @param uarfcnLock the uarfcnLock to set
     */
    public void setUarfcnLock(boolean uarfcnLock) {
        this.uarfcnLock = uarfcnLock;
    }


    /**
     * @param ulRate the ulRate to set
     */
    public void setUlRate(boolean ulRate) {
        this.ulRate = ulRate;
    }

    /**
     * @param url the url to set
     */
    public void setUrl(boolean url) {
        this.url = url;
    }

    /**
     * @param urlBrowseTime the urlBrowseTime to set
     */
    public void setUrlBrowseTime(boolean urlBrowseTime) {
        this.urlBrowseTime = urlBrowseTime;
    }

    /**
     * @param urlResponseCode the urlResponseCode to set
     */
    public void setUrlResponseCode(boolean urlResponseCode) {
        this.urlResponseCode = urlResponseCode;
    }


    /**
     * @param userComment the userComment to set
     */
    public void setUserComment(boolean userComment) {
        this.userComment = userComment;
    }

    /**
     * @param userId the userId to set
     */
    public void setUserId(boolean userId) {
        this.userId = userId;
    }

    /**
     * @param versionName the versionName to set
     */
    public void setVersionName(boolean versionName) {
        this.versionName = versionName;
    }

    /**
     * @param voiceCellid the voiceCellid to set
     */
    public void setVoiceCellid(boolean voiceCellid) {
        this.voiceCellid = voiceCellid;
    }

    /**
     * @param voiceEcno the voiceEcno to set
     */
    public void setVoiceEcno(boolean voiceEcno) {
        this.voiceEcno = voiceEcno;
    }

    /**
     * @param voiceLac the voiceLac to set
     */
    public void setVoiceLac(boolean voiceLac) {
        this.voiceLac = voiceLac;
    }

    /**
     * @param voiceMcc the voiceMcc to set
     */
    public void setVoiceMcc(boolean voiceMcc) {
        this.voiceMcc = voiceMcc;
    }

    /**
     * @param voiceMnc the voiceMnc to set
     */
    public void setVoiceMnc(boolean voiceMnc) {
        this.voiceMnc = voiceMnc;
    }

    /**
     * @param voiceNetworktype the voiceNetworktype to set
     */
    public void setVoiceNetworktype(boolean voiceNetworktype) {
        this.voiceNetworktype = voiceNetworktype;
    }

    /**
     * @param voiceOperatprNmae the voiceOperatprNmae to set
     */
    public void setVoiceOperatprNmae(boolean voiceOperatprNmae) {
        this.voiceOperatprNmae = voiceOperatprNmae;
    }

    /**
     * @param voiceParam the voiceParam to set
     */
    public void setVoiceParam(boolean voiceParam) {
        this.voiceParam = voiceParam;
    }

    /**
     * @param voicePci the voicePci to set
     */
    public void setVoicePci(boolean voicePci) {
        this.voicePci = voicePci;
    }

    /**
     * @param voicePsc the voicePsc to set
     */
    public void setVoicePsc(boolean voicePsc) {
        this.voicePsc = voicePsc;
    }

    /**
     * @param voiceRsrp the voiceRsrp to set
     */
    public void setVoiceRsrp(boolean voiceRsrp) {
        this.voiceRsrp = voiceRsrp;
    }

    /**
     * @param voiceRsrq the voiceRsrq to set
     */
    public void setVoiceRsrq(boolean voiceRsrq) {
        this.voiceRsrq = voiceRsrq;
    }

    /**
     * @param voiceRssi the voiceRssi to set
     */
    public void setVoiceRssi(boolean voiceRssi) {
        this.voiceRssi = voiceRssi;
    }

    /**
     * @param voiceRxLevel the voiceRxLevel to set
     */
    public void setVoiceRxLevel(boolean voiceRxLevel) {
        this.voiceRxLevel = voiceRxLevel;
    }

    /**
     * @param voiceRxQuality the voiceRxQuality to set
     */
    public void setVoiceRxQuality(boolean voiceRxQuality) {
        this.voiceRxQuality = voiceRxQuality;
    }

    /**
     * @param voiceSim the voiceSim to set
     */
    public void setVoiceSim(boolean voiceSim) {
        this.voiceSim = voiceSim;
    }

    /**
     * @param voiceSinr the voiceSinr to set
     */
    public void setVoiceSinr(boolean voiceSinr) {
        this.voiceSinr = voiceSinr;
    }

    /**
     * @param voiceTac the voiceTac to set
     */
    public void setVoiceTac(boolean voiceTac) {
        this.voiceTac = voiceTac;
    }

    /**
     * @param voltage the voltage to set
     */
    public void setVoltage(boolean voltage) {
        this.voltage = voltage;
    }

    /**
     * @param volte the volte to set
     */
    public void setVolte(boolean volte) {
        this.volte = volte;
    }

    /**
     * @param wifiScanList the wifiScanList to set
     */
    public void setWifiScanList(boolean wifiScanList) {
        this.wifiScanList = wifiScanList;
    }

    /**
     * @param woRecipeMappingId the woRecipeMappingId to set
     */
    public void setWoRecipeMappingId(boolean woRecipeMappingId) {
        this.woRecipeMappingId = woRecipeMappingId;
    }

    /**
     * The output lists only the first thirty-five flags, in declaration order, from gpsStatus
     * through model. id, operator, technology and every later flag do not appear, so two instances
     * that differ only in those fields print the same text.
     */
    @Override
    public String toString() {

        // Built by plain concatenation, so boolean values print as "true" or "false" with no
        // quoting.
        return "Active{" +
                "gpsStatus=" + gpsStatus +
                ", batteryLevel=" + batteryLevel +
                ", deviceIPV4Status=" + deviceIPV4Status +
                ", fingerPrint=" + fingerPrint +
                ", voltage=" + voltage +
                ", memoryUsage=" + memoryUsage +
                ", altitude=" + altitude +
                ", locationAccuracy=" + locationAccuracy +
                ", deviceIPV6Status=" + deviceIPV6Status +
                ", mobileNumber=" + mobileNumber +
                ", nearestServerIP=" + nearestServerIP +
                ", buildNumber=" + buildNumber +
                ", deviceOS=" + deviceOS +
                ", nearestServerCity=" + nearestServerCity +
                ", address=" + address +
                ", temperature=" + temperature +
                ", linkspeed=" + linkspeed +
                ", starRating=" + starRating +
                ", time=" + time +
                ", chargerConnectedStatus=" + chargerConnectedStatus +
                ", deviceChipSet=" + deviceChipSet +
                ", locationSource=" + locationSource +
                ", isDualSimCardReady=" + isDualSimCardReady +
                ", deviceCoreArch=" + deviceCoreArch +
                ", autoDateAndTime=" + autoDateAndTime +
                ", deviceSocModel=" + deviceSocModel +
                ", cpuUsage=" + cpuUsage +
                ", wifiScanList=" + wifiScanList +
                ", versionName=" + versionName +
                ", networkSubtype=" + networkSubtype +
                ", baseband=" + baseband +
                ", make=" + make +
                ", macAddress=" + macAddress +
                ", deviceSerialNo=" + deviceSerialNo +
                ", model=" + model +
                '}';
    }
}

/*
 * Holds one feedback report as a flat, mutable bean: problem flags, text descriptors, radio
 * readings, location, ratings and identifiers, each kept in its own field. Each getter returns one
 * field unchanged, and each setter stores its argument with no validation, conversion or default.
 * Every wrapper-typed field stays null until it is set, and feedbacktime starts at 0. The class
 * implements Serializable and marks parentFeedbackId with Gson's @Expose, so it can move through
 * Java serialization or Gson. Which fields Gson writes depends on how the Gson instance is built.
 * No call order is needed, because no method reads a field other than its own.
 */
package com.welvador.feedback.holder;

import java.io.Serializable;

import com.google.gson.annotations.Expose;

/**
 * Declares no constructor, so only the implicit no-arg one exists, and a new instance has every
 * field unset. It implements Serializable without a serialVersionUID, so the JVM derives one from
 * the class's shape. Adding, removing or retyping a field changes that value, and bytes written
 * before the change then fail to read back with InvalidClassException. Instances are mutable and
 * unsynchronized, so sharing one across threads while setters run needs outside coordination.
 */
public class FeedBack implements Serializable {

    /**
     * These flags are boxed Boolean, not boolean, so each has three states: true, false, or null
     * for not set. Test one with Boolean.TRUE.equals(flag) or a null check; if (getVoiceMute())
     * unboxes the value and throws NullPointerException when the flag was never set. They share
     * one declaration, so changing the type here changes all of them at once.
     */
    private Boolean isLayer3Enabled, dataUnableToConnect, dataSlowSpeed, voicePoorAudio, voiceUnableToMakeCall, voiceCallDrop,
            voiceOneWayAudio, voiceMute, coveragePoorCoverageIndoor, coveragePoorCoverageOutdoor,
            voIpWhatsAppPoorAudio, voIpWhatsAppOneWayAudio,voIpWhatsAppCallDrop,voIpWhatsAppMute,voIpWhatsAppUnableToMakeCall,
            voIpSkypePoorAudio,voIpSkypeOneWayAudio,voIpSkypeCallDrop,voIpSkypeMute,voIpSkypeUnableToMakeCall,
            voIpViberUnableToMakeCall,voIpViberPoorAudio,voIpViberOneWayAudio,voIpViberCallDrop,voIpViberMute,
            voIpRcsUTMCToNonRcs,voIpRcsUTMCToRcs,voIpRcsUTMGroupCall,voIpRcsUTMGroupChat,voIpRcsUTSMsgToNonRcs,voIpRcsUTSMsgToRcs,
                voIpRcsUTSMultimedia,voIpRcsCallDisconnect,voIpRcsPoorAudio;
    /**
     * All of these are plain text, including values whose names suggest numbers or flags, such as
     * batteryLevel, voltage, isGpsEnabled and floorNo. The class never parses them, so any format
     * is accepted, and readers must parse the text and handle failures themselves. Each starts as
     * null.
     */
    private String data, notes, feedbackType, feedbacklocation, androidId, deviceId, chargerConnectedStatus, batteryLevel, temperature, voltage, wifiConnected,
            wifiName, bssid, networkTypeWhenWifi, operatorNameWhenWifi, neighbourInfo, networkType, nvModule, operatorName,
            deviceFingerprint, model, internalIp, macAddress, versionName, buildNumber, sdkVersion, baseband, avgLinkSpeed, profileId,
            serialNumber, deviceOS, locationAltitude, locationAccuracy, chipset, coreArchitecture, socModel, make, isGpsEnabled,
            isAutoDateTimeEnabled, networkSubType, mobileNumber, band, nrBand, floorNo, isPhoneDualSim, problemType, problemSubtype;

    /**
     * Declared apart from the other String fields but handled the same way: it stays null until
     * setTestArea runs.
     */
    private String testArea;

    /**
     * Boxed Double, so null marks an absent reading. Nothing checks the range of latitude or
     * longitude, so a value such as 200.0 is stored unchanged.
     */
    private Double latitude, longitude, ulRate,dlRate,sinrLTE;

    /**
     * Boxed Integer, so null means not recorded, and a real reading of 0 can be told apart from a
     * missing one. Unboxing a null value, as in int x = getPci(), throws NullPointerException. The
     * range is that of int, up to 2147483647.
     */
    private Integer feedBackId,mcc,mnc,tac,cellId,pci,eNodeBLTE,cgiLTE,rssiLTE,rsrpLTE,rsrqLTE,ecno3G,rscp3G,rxQuality2G,rxLevel2G,nrBeamId,nrRsrq,
            nrRsrp,nrRssi,nrSinr,nrEnodeB,nrTac,nrPci,nrEarfcn,rssiWifi,snrWifi;

    /**
     * These two use Long instead of Integer, so they can hold values above 2147483647; 5000000000,
     * for example, fits here but would overflow an int. Calling intValue() on them silently
     * truncates large values, so keep them as long from end to end.
     */
    private Long nrCgi,nrCellId;

    /**
     * The only primitive field: it can't be null and reads 0 until setFeedbacktime runs, so
     * callers can't tell an unset time from a stored 0. The class doesn't fix its unit or epoch.
     */
    private long feedbacktime;

    /**
     * Ratings are boxed Float with no range enforced, so any value, including a negative or NaN,
     * is kept as given, and null means no rating. Float keeps about seven significant digits, so a
     * rating such as 4.5 is exact but a long decimal gets rounded.
     */
    private Float starRating,starRatingCoverage,starRatingData,starRatingVoIp;

    /**
     * Uses the same three-state Boolean as the other flags. Its accessors are getEnterprise and
     * setEnterprise, without the is prefix. Gson reads fields by reflection, so the JSON key is
     * isEnterprise, whatever the accessor is called.
     */
    private Boolean isEnterprise;

    @Expose
    private String parentFeedbackId;

    /**
     * Each getter returns its field as stored, with no copy, default or conversion, and a
     * wrapper-typed getter returns null for a field never set. Strings and boxed numbers are
     * immutable, so handing out the reference can't let callers change the stored value.
     */
    public String getAndroidId() {
        return androidId;
    }

    public String getAvgLinkSpeed() {
        return avgLinkSpeed;
    }

    public String getBand() {
        return band;
    }

    public String getBaseband() {
        return baseband;
    }

    public String getBatteryLevel() {
        return batteryLevel;
    }

    public String getBssid() {
        return bssid;
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    public Integer getCellId() {
        return cellId;
    }

    public Integer getCgiLTE() {
        return cgiLTE;
    }

    public String getChargerConnectedStatus() {
        return chargerConnectedStatus;
    }

    public String getChipset() {
        return chipset;
    }

    public String getCoreArchitecture() {
        return coreArchitecture;
    }

    public Boolean getCoveragePoorCoverageIndoor() {
        return coveragePoorCoverageIndoor;
    }

    public Boolean getCoveragePoorCoverageOutdoor() {
        return coveragePoorCoverageOutdoor;
    }

    public String getData() {
        return data;
    }

    public Boolean getDataSlowSpeed() {
        return dataSlowSpeed;
    }

    public Boolean getDataUnableToConnect() {
        return dataUnableToConnect;
    }

    public String getDeviceFingerprint() {
        return deviceFingerprint;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public Double getDlRate() {
        return dlRate;
    }

    public Integer getEcno3G() {
        return ecno3G;
    }

    /**
     * Reads isEnterprise; the accessor name drops the is prefix, so a search for isEnterprise
     * won't find callers.
     */
    public Boolean getEnterprise() {
        return isEnterprise;
    }

    public Integer getFeedBackId() {
        return feedBackId;
    }

    public String getFeedbackType() {
        return feedbackType;
    }

    public String getFeedbacklocation() {
        return feedbacklocation;
    }

    /**
     * Returns a primitive long, so it never yields null; an unset time comes back as 0.
     */
    public long getFeedbacktime() {
        return feedbacktime;
    }

    public String getFloorNo() {
        return floorNo;
    }

    public String getInternalIp() {
        return internalIp;
    }

    /**
     * Returns text, not a Boolean, though the name reads like a flag, so compare it as a string
     * and expect null if it was never set.
     */
    public String getIsAutoDateTimeEnabled() {
        return isAutoDateTimeEnabled;
    }

    /**
     * Also text: any string passed to setIsGpsEnabled comes back unchanged.
     */
    public String getIsGpsEnabled() {
        return isGpsEnabled;
    }

    public String getIsPhoneDualSim() {
        return isPhoneDualSim;
    }

    public Double getLatitude() {
        return latitude;
    }

    /**
     * Reads isLayer3Enabled; like getEnterprise, it drops the is prefix and returns a boxed
     * Boolean that may be null.
     */
    public Boolean getLayer3Enabled() {
        return isLayer3Enabled;
    }

    public String getLocationAccuracy() {
        return locationAccuracy;
    }

    public String getLocationAltitude() {
        return locationAltitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getMake() {
        return make;
    }

    public Integer getMcc() {
        return mcc;
    }

    public Integer getMnc() {
        return mnc;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getModel() {
        return model;
    }

    public String getNeighbourInfo() {
        return neighbourInfo;
    }

    public String getNetworkSubType() {
        return networkSubType;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getNetworkTypeWhenWifi() {
        return networkTypeWhenWifi;
    }

    public String getNotes() {
        return notes;
    }

    public String getNrBand() {
        return nrBand;
    }

    public Integer getNrBeamId() {
        return nrBeamId;
    }

    /**
     * Returns a Long; calling longValue() on a null result throws, and narrowing it to int loses
     * values above 2147483647.
     */
    public Long getNrCellId() {
        return nrCellId;
    }

    public Long getNrCgi() {
        return nrCgi;
    }

    public Integer getNrEarfcn() {
        return nrEarfcn;
    }

    public Integer getNrEnodeB() {
        return nrEnodeB;
    }

    public Integer getNrPci() {
        return nrPci;
    }

    public Integer getNrRsrp() {
        return nrRsrp;
    }

    public Integer getNrRsrq() {
        return nrRsrq;
    }

    public Integer getNrRssi() {
        return nrRssi;
    }

    public Integer getNrSinr() {
        return nrSinr;
    }

    public Integer getNrTac() {
        return nrTac;
    }

    public String getNvModule() {
        return nvModule;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getOperatorNameWhenWifi() {
        return operatorNameWhenWifi;
    }

    public String getParentFeedbackId() {
        return parentFeedbackId;
    }

    public Integer getPci() {
        return pci;
    }

    public String getProblemSubtype() {
        return problemSubtype;
    }

    public String getProblemType() {
        return problemType;
    }

    public String getProfileId() {
        return profileId;
    }

    public Integer getRscp3G() {
        return rscp3G;
    }

    public Integer getRsrpLTE() {
        return rsrpLTE;
    }

    public Integer getRsrqLTE() {
        return rsrqLTE;
    }

    public Integer getRssiLTE() {
        return rssiLTE;
    }

    public Integer getRssiWifi() {
        return rssiWifi;
    }

    public Integer getRxLevel2G() {
        return rxLevel2G;
    }

    public Integer getRxQuality2G() {
        return rxQuality2G;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public Double getSinrLTE() {
        return sinrLTE;
    }

    public Integer getSnrWifi() {
        return snrWifi;
    }

    public String getSocModel() {
        return socModel;
    }

    /**
     * Returns the overall rating exactly as it was set. Nothing here averages it from
     * starRatingCoverage, starRatingData or starRatingVoIp, so the four ratings can disagree.
     */
    public Float getStarRating() {
        return starRating;
    }

    public Float getStarRatingCoverage() {
        return starRatingCoverage;
    }

    public Float getStarRatingData() {
        return starRatingData;
    }

    public Float getStarRatingVoIp() {
        return starRatingVoIp;
    }

    public Integer getTac() {
        return tac;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getTestArea() {
        return testArea;
    }

    public Double getUlRate() {
        return ulRate;
    }

    public String getVersionName() {
        return versionName;
    }

    public Boolean getVoIpRcsCallDisconnect() {
        return voIpRcsCallDisconnect;
    }

    public Boolean getVoIpRcsPoorAudio() {
        return voIpRcsPoorAudio;
    }

    public Boolean getVoIpRcsUTMCToNonRcs() {
        return voIpRcsUTMCToNonRcs;
    }

    public Boolean getVoIpRcsUTMCToRcs() {
        return voIpRcsUTMCToRcs;
    }

    public Boolean getVoIpRcsUTMGroupCall() {
        return voIpRcsUTMGroupCall;
    }

    public Boolean getVoIpRcsUTMGroupChat() {
        return voIpRcsUTMGroupChat;
    }

    public Boolean getVoIpRcsUTSMsgToNonRcs() {
        return voIpRcsUTSMsgToNonRcs;
    }

    public Boolean getVoIpRcsUTSMsgToRcs() {
        return voIpRcsUTSMsgToRcs;
    }

    public Boolean getVoIpRcsUTSMultimedia() {
        return voIpRcsUTSMultimedia;
    }

    public Boolean getVoIpSkypeCallDrop() {
        return voIpSkypeCallDrop;
    }

    public Boolean getVoIpSkypeMute() {
        return voIpSkypeMute;
    }

    public Boolean getVoIpSkypeOneWayAudio() {
        return voIpSkypeOneWayAudio;
    }

    public Boolean getVoIpSkypePoorAudio() {
        return voIpSkypePoorAudio;
    }

    public Boolean getVoIpSkypeUnableToMakeCall() {
        return voIpSkypeUnableToMakeCall;
    }

    public Boolean getVoIpViberCallDrop() {
        return voIpViberCallDrop;
    }

    public Boolean getVoIpViberMute() {
        return voIpViberMute;
    }

    public Boolean getVoIpViberOneWayAudio() {
        return voIpViberOneWayAudio;
    }

    public Boolean getVoIpViberPoorAudio() {
        return voIpViberPoorAudio;
    }

    public Boolean getVoIpViberUnableToMakeCall() {
        return voIpViberUnableToMakeCall;
    }

    public Boolean getVoIpWhatsAppCallDrop() {
        return voIpWhatsAppCallDrop;
    }

    public Boolean getVoIpWhatsAppMute() {
        return voIpWhatsAppMute;
    }

    public Boolean getVoIpWhatsAppOneWayAudio() {
        return voIpWhatsAppOneWayAudio;
    }

    public Boolean getVoIpWhatsAppPoorAudio() {
        return voIpWhatsAppPoorAudio;
    }

    public Boolean getVoIpWhatsAppUnableToMakeCall() {
        return voIpWhatsAppUnableToMakeCall;
    }

    /**
     * The voice flags and the per-app VoIp flags are separate fields, so a dropped call can be
     * recorded under either group, or both, without one affecting the other.
     */
    public Boolean getVoiceCallDrop() {
        return voiceCallDrop;
    }

    public Boolean getVoiceMute() {
        return voiceMute;
    }

    public Boolean getVoiceOneWayAudio() {
        return voiceOneWayAudio;
    }

    public Boolean getVoicePoorAudio() {
        return voicePoorAudio;
    }

    public Boolean getVoiceUnableToMakeCall() {
        return voiceUnableToMakeCall;
    }

    public String getVoltage() {
        return voltage;
    }

    public String getWifiConnected() {
        return wifiConnected;
    }

    public String getWifiName() {
        return wifiName;
    }

    /**
     * The lower-case e after get follows the field name eNodeBLTE. Gson keys the JSON on the
     * field, so renaming only the accessor leaves the JSON key unchanged.
     */
    public Integer geteNodeBLTE() {
        return eNodeBLTE;
    }

    /**
     * Each setter stores its argument as given, with no validation, trimming or copying. Passing
     * null puts the field back in the unset state. A later call overwrites an earlier one, so the
     * last value set wins.
     */
    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setAvgLinkSpeed(String avgLinkSpeed) {
        this.avgLinkSpeed = avgLinkSpeed;
    }

    public void setBand(String band) {
        this.band = band;
    }

    public void setBaseband(String baseband) {
        this.baseband = baseband;
    }

    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
    }

    public void setCellId(Integer cellId) {
        this.cellId = cellId;
    }

    public void setCgiLTE(Integer cgiLTE) {
        this.cgiLTE = cgiLTE;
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

    public void setCoveragePoorCoverageIndoor(Boolean coveragePoorCoverageIndoor) {
        this.coveragePoorCoverageIndoor = coveragePoorCoverageIndoor;
    }

    public void setCoveragePoorCoverageOutdoor(Boolean coveragePoorCoverageOutdoor) {
        this.coveragePoorCoverageOutdoor = coveragePoorCoverageOutdoor;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDataSlowSpeed(Boolean dataSlowSpeed) {
        this.dataSlowSpeed = dataSlowSpeed;
    }

    public void setDataUnableToConnect(Boolean dataUnableToConnect) {
        this.dataUnableToConnect = dataUnableToConnect;
    }

    public void setDeviceFingerprint(String deviceFingerprint) {
        this.deviceFingerprint = deviceFingerprint;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public void setDlRate(Double dlRate) {
        this.dlRate = dlRate;
    }

    public void setEcno3G(Integer ecno3G) {
        this.ecno3G = ecno3G;
    }

    /**
     * Writes isEnterprise from the parameter enterprise; because the names differ, the assignment
     * needs no this prefix.
     */
    public void setEnterprise(Boolean enterprise) {
        isEnterprise = enterprise;
    }

    public void setFeedBackId(Integer feedBackId) {
        this.feedBackId = feedBackId;
    }

    public void setFeedbackType(String feedbackType) {
        this.feedbackType = feedbackType;
    }

    public void setFeedbacklocation(String feedbacklocation) {
        this.feedbacklocation = feedbacklocation;
    }

    /**
     * Takes a primitive long, so null can't be passed directly; a null Long throws
     * NullPointerException when it is unboxed at the call site.
     */
    public void setFeedbacktime(long feedbacktime) {
        this.feedbacktime = feedbacktime;
    }

    public void setFloorNo(String floorNo) {
        this.floorNo = floorNo;
    }

    public void setInternalIp(String internalIp) {
        this.internalIp = internalIp;
    }

    /**
     * Takes any string; nothing checks that it reads as true or false, so a value like yes or 1 is
     * stored as it is.
     */
    public void setIsAutoDateTimeEnabled(String isAutoDateTimeEnabled) {
        this.isAutoDateTimeEnabled = isAutoDateTimeEnabled;
    }

    public void setIsGpsEnabled(String isGpsEnabled) {
        this.isGpsEnabled = isGpsEnabled;
    }

    public void setIsPhoneDualSim(String isPhoneDualSim) {
        this.isPhoneDualSim = isPhoneDualSim;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    /**
     * Writes isLayer3Enabled from a parameter named layer3Enabled; passing null sets the flag back
     * to unset.
     */
    public void setLayer3Enabled(Boolean layer3Enabled) {
        isLayer3Enabled = layer3Enabled;
    }

    public void setLocationAccuracy(String locationAccuracy) {
        this.locationAccuracy = locationAccuracy;
    }

    public void setLocationAltitude(String locationAltitude) {
        this.locationAltitude = locationAltitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public void setMnc(Integer mnc) {
        this.mnc = mnc;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNeighbourInfo(String neighbourInfo) {
        this.neighbourInfo = neighbourInfo;
    }

    public void setNetworkSubType(String networkSubType) {
        this.networkSubType = networkSubType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setNetworkTypeWhenWifi(String networkTypeWhenWifi) {
        this.networkTypeWhenWifi = networkTypeWhenWifi;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setNrBand(String nrBand) {
        this.nrBand = nrBand;
    }

    public void setNrBeamId(Integer nrBeamId) {
        this.nrBeamId = nrBeamId;
    }

    /**
     * Needs a long or Long argument: Java won't widen an int and then box it, so setNrCellId(5)
     * fails to compile while setNrCellId(5L) works.
     */
    public void setNrCellId(Long nrCellId) {
        this.nrCellId = nrCellId;
    }

    /**
     * The same Long rule applies: pass 5000000000L, because the bare literal 5000000000 doesn't
     * compile as an int.
     */
    public void setNrCgi(Long nrCgi) {
        this.nrCgi = nrCgi;
    }

    public void setNrEarfcn(Integer nrEarfcn) {
        this.nrEarfcn = nrEarfcn;
    }

    public void setNrEnodeB(Integer nrEnodeB) {
        this.nrEnodeB = nrEnodeB;
    }

    public void setNrPci(Integer nrPci) {
        this.nrPci = nrPci;
    }

    public void setNrRsrp(Integer nrRsrp) {
        this.nrRsrp = nrRsrp;
    }

    public void setNrRsrq(Integer nrRsrq) {
        this.nrRsrq = nrRsrq;
    }

    public void setNrRssi(Integer nrRssi) {
        this.nrRssi = nrRssi;
    }

    public void setNrSinr(Integer nrSinr) {
        this.nrSinr = nrSinr;
    }

    public void setNrTac(Integer nrTac) {
        this.nrTac = nrTac;
    }

    public void setNvModule(String nvModule) {
        this.nvModule = nvModule;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setOperatorNameWhenWifi(String operatorNameWhenWifi) {
        this.operatorNameWhenWifi = operatorNameWhenWifi;
    }

    public void setParentFeedbackId(String parentFeedbackId) {
        this.parentFeedbackId = parentFeedbackId;
    }

    public void setPci(Integer pci) {
        this.pci = pci;
    }

    public void setProblemSubtype(String problemSubtype) {
        this.problemSubtype = problemSubtype;
    }

    public void setProblemType(String problemType) {
        this.problemType = problemType;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public void setRscp3G(Integer rscp3G) {
        this.rscp3G = rscp3G;
    }

    public void setRsrpLTE(Integer rsrpLTE) {
        this.rsrpLTE = rsrpLTE;
    }

    public void setRsrqLTE(Integer rsrqLTE) {
        this.rsrqLTE = rsrqLTE;
    }

    public void setRssiLTE(Integer rssiLTE) {
        this.rssiLTE = rssiLTE;
    }

    public void setRssiWifi(Integer rssiWifi) {
        this.rssiWifi = rssiWifi;
    }

    public void setRxLevel2G(Integer rxLevel2G) {
        this.rxLevel2G = rxLevel2G;
    }

    public void setRxQuality2G(Integer rxQuality2G) {
        this.rxQuality2G = rxQuality2G;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setSinrLTE(Double sinrLTE) {
        this.sinrLTE = sinrLTE;
    }

    public void setSnrWifi(Integer snrWifi) {
        this.snrWifi = snrWifi;
    }

    public void setSocModel(String socModel) {
        this.socModel = socModel;
    }

    /**
     * No range check: 7.5f or a negative value is kept as given, and the coverage, data and VoIp
     * sub-ratings aren't updated to match.
     */
    public void setStarRating(Float starRating) {
        this.starRating = starRating;
    }

    public void setStarRatingCoverage(Float starRatingCoverage) {
        this.starRatingCoverage = starRatingCoverage;
    }

    public void setStarRatingData(Float starRatingData) {
        this.starRatingData = starRatingData;
    }

    public void setStarRatingVoIp(Float starRatingVoIp) {
        this.starRatingVoIp = starRatingVoIp;
    }

    public void setTac(Integer tac) {
        this.tac = tac;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setTestArea(String testArea) {
        this.testArea = testArea;
    }

    /**
     * Stores the rate with no fixed unit, and nothing ties ulRate to dlRate.
     */
    public void setUlRate(Double ulRate) {
        this.ulRate = ulRate;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Each VoIp setter changes only its own flag. Setting one RCS flag to true leaves the others
     * alone, so several problems can be flagged at once and nothing clears a sibling flag.
     */
    public void setVoIpRcsCallDisconnect(Boolean voIpRcsCallDisconnect) {
        this.voIpRcsCallDisconnect = voIpRcsCallDisconnect;
    }

    public void setVoIpRcsPoorAudio(Boolean voIpRcsPoorAudio) {
        this.voIpRcsPoorAudio = voIpRcsPoorAudio;
    }

    public void setVoIpRcsUTMCToNonRcs(Boolean voIpRcsUTMCToNonRcs) {
        this.voIpRcsUTMCToNonRcs = voIpRcsUTMCToNonRcs;
    }

    public void setVoIpRcsUTMCToRcs(Boolean voIpRcsUTMCToRcs) {
        this.voIpRcsUTMCToRcs = voIpRcsUTMCToRcs;
    }

    public void setVoIpRcsUTMGroupCall(Boolean voIpRcsUTMGroupCall) {
        this.voIpRcsUTMGroupCall = voIpRcsUTMGroupCall;
    }

    public void setVoIpRcsUTMGroupChat(Boolean voIpRcsUTMGroupChat) {
        this.voIpRcsUTMGroupChat = voIpRcsUTMGroupChat;
    }

    public void setVoIpRcsUTSMsgToNonRcs(Boolean voIpRcsUTSMsgToNonRcs) {
        this.voIpRcsUTSMsgToNonRcs = voIpRcsUTSMsgToNonRcs;
    }

    public void setVoIpRcsUTSMsgToRcs(Boolean voIpRcsUTSMsgToRcs) {
        this.voIpRcsUTSMsgToRcs = voIpRcsUTSMsgToRcs;
    }

    public void setVoIpRcsUTSMultimedia(Boolean voIpRcsUTSMultimedia) {
        this.voIpRcsUTSMultimedia = voIpRcsUTSMultimedia;
    }

    public void setVoIpSkypeCallDrop(Boolean voIpSkypeCallDrop) {
        this.voIpSkypeCallDrop = voIpSkypeCallDrop;
    }

    public void setVoIpSkypeMute(Boolean voIpSkypeMute) {
        this.voIpSkypeMute = voIpSkypeMute;
    }

    public void setVoIpSkypeOneWayAudio(Boolean voIpSkypeOneWayAudio) {
        this.voIpSkypeOneWayAudio = voIpSkypeOneWayAudio;
    }

    public void setVoIpSkypePoorAudio(Boolean voIpSkypePoorAudio) {
        this.voIpSkypePoorAudio = voIpSkypePoorAudio;
    }

    public void setVoIpSkypeUnableToMakeCall(Boolean voIpSkypeUnableToMakeCall) {
        this.voIpSkypeUnableToMakeCall = voIpSkypeUnableToMakeCall;
    }

    public void setVoIpViberCallDrop(Boolean voIpViberCallDrop) {
        this.voIpViberCallDrop = voIpViberCallDrop;
    }

    public void setVoIpViberMute(Boolean voIpViberMute) {
        this.voIpViberMute = voIpViberMute;
    }

    public void setVoIpViberOneWayAudio(Boolean voIpViberOneWayAudio) {
        this.voIpViberOneWayAudio = voIpViberOneWayAudio;
    }

    public void setVoIpViberPoorAudio(Boolean voIpViberPoorAudio) {
        this.voIpViberPoorAudio = voIpViberPoorAudio;
    }

    public void setVoIpViberUnableToMakeCall(Boolean voIpViberUnableToMakeCall) {
        this.voIpViberUnableToMakeCall = voIpViberUnableToMakeCall;
    }

    public void setVoIpWhatsAppCallDrop(Boolean voIpWhatsAppCallDrop) {
        this.voIpWhatsAppCallDrop = voIpWhatsAppCallDrop;
    }

    public void setVoIpWhatsAppMute(Boolean voIpWhatsAppMute) {
        this.voIpWhatsAppMute = voIpWhatsAppMute;
    }

    public void setVoIpWhatsAppOneWayAudio(Boolean voIpWhatsAppOneWayAudio) {
        this.voIpWhatsAppOneWayAudio = voIpWhatsAppOneWayAudio;
    }

    public void setVoIpWhatsAppPoorAudio(Boolean voIpWhatsAppPoorAudio) {
        this.voIpWhatsAppPoorAudio = voIpWhatsAppPoorAudio;
    }

    public void setVoIpWhatsAppUnableToMakeCall(Boolean voIpWhatsAppUnableToMakeCall) {
        this.voIpWhatsAppUnableToMakeCall = voIpWhatsAppUnableToMakeCall;
    }

    public void setVoiceCallDrop(Boolean voiceCallDrop) {
        this.voiceCallDrop = voiceCallDrop;
    }

    public void setVoiceMute(Boolean voiceMute) {
        this.voiceMute = voiceMute;
    }

    public void setVoiceOneWayAudio(Boolean voiceOneWayAudio) {
        this.voiceOneWayAudio = voiceOneWayAudio;
    }

    public void setVoicePoorAudio(Boolean voicePoorAudio) {
        this.voicePoorAudio = voicePoorAudio;
    }

    public void setVoiceUnableToMakeCall(Boolean voiceUnableToMakeCall) {
        this.voiceUnableToMakeCall = voiceUnableToMakeCall;
    }

    /**
     * Voltage is kept as text like the other device readings, so 4.2 and 4200 are both accepted
     * and must be told apart by the reader.
     */
    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public void setWifiConnected(String wifiConnected) {
        this.wifiConnected = wifiConnected;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    /**
     * Writes eNodeBLTE, which has no check against nrEnodeB, a separate field stored
     * independently.
     */
    public void seteNodeBLTE(Integer eNodeBLTE) {
        this.eNodeBLTE = eNodeBLTE;
    }
}

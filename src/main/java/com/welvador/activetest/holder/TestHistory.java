/*
 * Holds the results and device context of one active network test and renders them as one
 * comma-separated row whose columns depend on the recorded network type. The public getValuesInCsv
 * checks type, then passes a new Active to a private dispatcher that picks the 2G, 3G, LTE, WiFi
 * or 5G builder by a case-insensitive match on type. Each builder concatenates fields in a fixed
 * order and writes NA where an Active flag is off. It also replaces commas inside text values,
 * decrypts deviceId when CsvDataStore reports it encrypted, calls CsvDataStore.refresh and appends
 * a last Android column.
 */
package com.welvador.activetest.holder;

import android.content.Context;
import android.text.TextUtils;

import com.welvador.passivesdk.core.CsvDataStore;
import com.welvador.passivesdk.service.SdkLogger;

import java.io.Serializable;

import common.SharedState;
import crypto.CryptoHelper;

/**
 * Mutable, serializable record of one test. Almost every field is a boxed type or a String, so a
 * value that was never captured stays null and later prints as the text null, both in a CSV row
 * and in toString. The few primitive fields, such as chargerConnected, gpsTime, the captured flags
 * and isNetworkChangeDuringSpeedTest, default to false or 0 instead.
 */
public class TestHistory implements Serializable {

    private Integer id;
    /**
     * User number, written as the third column of every row. The cellular builders gate it on
     * isUserId, while the WiFi row writes it without a flag, so a null userid shows as null there
     * rather than NA.
     */
    private Integer userid;
    /**
     * Start time of the test, written as the fourth column of every row. The cellular builders
     * gate it on isTimeStamp, and the WiFi row always writes it.
     */
    private Long startedOn;
    private Long endedOn;
    /**
     * Network code of the serving cell. Cellular rows write mnc before mcc, each under its own
     * flag, while the WiFi row writes mcc before mnc with no flag, between networkTypeWhenWifi and
     * operatorNameWhenWifi.
     */
    private Integer mnc;
    private Integer mcc;
    /**
     * LTE physical cell id. It fills a column of the LTE row under isPci, a column in the LTE tail
     * of the 5G row under the same flag, and an unconditional column in the WiFi row's
     * serving-cell block.
     */
    private Integer pci;
    /**
     * Serving cell id. The LTE row and the 5G tail write it under isCellid, and the WiFi row
     * writes it without a flag; the 2G and 3G rows fill their isCellid column from cgi instead.
     */
    private Integer cellId;
    private Integer tac;
    private Integer lac;
    /**
     * GSM receive level triplet (min, max, avg). All three go into the 2G row under the one
     * isRxLevel flag; the WiFi row carries only avgRxLevel, without a flag.
     */
    private Integer minRxLevel;
    private Integer maxRxLevel;
    private Integer avgRxLevel;
    /**
     * GSM receive quality triplet, written in the 2G row under isRxquality; only the average
     * appears in the WiFi row.
     */
    private Integer minRxquality;
    private Integer maxRxquality;
    private Integer avgRxquality;
    /**
     * Scrambling code column of the 3G row, gated on isPsc, and an unconditional column of the
     * WiFi row's serving-cell block.
     */
    private Integer psc;
    /**
     * Device position. latitude and longitude share the single isLocation flag in cellular rows,
     * so both become NA or both carry values; the WiFi row writes both unconditionally.
     */
    private Double latitude;
    private Double longitude;
    private Double serverlatitude;
    private Double serverlongitude;
    /**
     * Free-text address. Every row passes it through replaceCommaWithSpace so a comma inside it
     * cannot split the column; for example "Main St, Block 4" is written as "Main St  Block 4".
     */
    private String address;
    /**
     * Location accuracy, boxed as Float. Every row writes it under isLocationAccuracy, the WiFi
     * row included.
     */
    private Float gpsAccuracy;
    /**
     * LTE RSRP triplet. isRsrp gates it in the LTE row, and the same flag gates it again, in the
     * same order, in the tail of the 5G row; the WiFi row carries only avgRsrp.
     */
    private Integer minRsrp;
    private Integer maxRsrp;
    private Integer avgRsrp;
    /**
     * LTE RSRQ triplet, handled like the RSRP triplet: isRsrq gates it in the LTE row and the 5G
     * tail, and only avgRsrq appears in the WiFi row.
     */
    private Integer minRsrq;
    private Integer maxRsrq;
    private Integer avgRsrq;
    /**
     * Cellular RSSI triplet, gated by the flag named isRsssi in the LTE row and the 5G tail. It is
     * separate from the wifiMinRssi group, which the WiFi row uses for its own readings.
     */
    private Integer minRssi;
    private Integer maxRssi;
    private Integer avgRssi;
    /**
     * SINR triplet held as Double, gated by isSinr in the LTE row and the 5G tail; avgSinr alone
     * is written in the WiFi row.
     */
    private Double minSinr;
    private Double maxSinr;
    private Double avgSinr;
    /**
     * RSCP triplet, written only by the 3G builder under isRscp; avgRscp also appears in the WiFi
     * row.
     */
    private Integer minRscp;
    private Integer maxRscp;
    private Integer avgRscp;
    /**
     * EcNo triplet of the 3G row under isEcno; avgEcNo also appears in the WiFi row.
     */
    private Integer minEcNo;
    private Integer maxEcNo;
    private Integer avgEcNo;
    private Integer minEcIo;
    private Integer maxEcIo;
    private Integer avgEcIo;
    /**
     * WiFi signal triplet, written unconditionally in the WiFi row right after userComment.
     */
    private Integer wifiMinRssi;
    private Integer wifiMaxRssi;
    private Integer wifiAvgRssi;
    /**
     * Network type that selects the row layout. The dispatcher compares it case-insensitively
     * against 2G, 3G, LTE, WiFi and 5G in that order. A null value makes both getValuesInCsv
     * methods return null; otherwise the value, with commas replaced, becomes the first column.
     */
    private String type;
    /**
     * Network subtype. Every row writes it as the second column under isNetworkSubtype, with
     * commas replaced.
     */
    private String networkSubtype;
    /**
     * Upload rate triplet. The cellular rows gate all three values on isUlRate, and the WiFi row
     * writes them with no flag.
     */
    private Double minUlRate;
    private Double maxUlRate;
    private Double avgUlRate;
    /**
     * Download rate triplet, handled like the upload triplet but under isDlRate.
     */
    private Double minDlRate;
    private Double maxDlRate;
    private Double avgDlRate;
    private String dlPoints;
    private String ulPoints;
    /**
     * Latency triplet. The cellular rows gate it on isLatency, and the WiFi row writes it
     * unconditionally.
     */
    private Double minLatency;
    private Double maxLatency;
    private Double avgLatency;
    /**
     * Packet counters. The 2G, LTE and 5G rows gate each counter on its own flag
     * (isPcktTransmitted, isPcktReceived, isPcktLoss), and the WiFi row writes all three without
     * flags.
     */
    private Double pcktTransmitted;
    private Double pcktReceived;
    private Double pcktLoss;
    /**
     * Test duration column, gated by isTime in every row, the WiFi row included.
     */
    private Double time;
    /**
     * Jitter column, under isJitter in cellular rows and unconditional in the WiFi row.
     */
    private Double jitter;
    /**
     * Client-side operator name. Cellular rows gate it on the flag spelled isOperatorNmae; the
     * WiFi row leaves it out and writes operatorNameWhenWifi instead.
     */
    private String clientOperatorName;
    /**
     * Ping endpoints. Cellular rows gate each one on its own flag, while the WiFi row always
     * writes both, right after ssid.
     */
    private String clientPingIpAddress;
    private String destinationPingIpAddress;
    /**
     * WiFi network name, written with commas replaced as the first WiFi-specific column of the
     * WiFi row; cellular rows do not carry it.
     */
    private String ssid;
    /**
     * Access point id, written unconditionally late in the WiFi row, just before wifiScanList.
     */
    private String bssid;
    /**
     * WiFi link speed triplet. It is the only WiFi radio triplet that a flag (isLinkspeed) gates
     * in the WiFi row.
     */
    private Double minLinkspeed;
    private Double maxLinkspeed;
    private Double avgLinkspeed;
    private String securityType;
    /**
     * WiFi channel number, written unconditionally after securityType and before the SNR triplet.
     */
    private Integer channel;
    /**
     * WiFi SNR triplet, written unconditionally right after channel.
     */
    private Integer minSnr;
    private Integer maxSnr;
    private Integer avgSnr;
    private Double minNoise;
    private Double maxNoise;
    private Double avgNoise;
    private Integer frequency;
    /**
     * Up to three browsed addresses. Every row writes url1, url2 and url3 as three adjacent
     * columns, followed by their three response codes and then their three browse times, so the
     * nth entry of each triplet refers to the same URL.
     */
    private String url1;
    private String url2;
    private String url3;
    /**
     * Response code for each URL. A null code prints as null when isUrlResponseCode is on, and the
     * WiFi row writes the codes with no flag.
     */
    private Integer url1ResponseCode;
    private Integer url2ResponseCode;
    private Integer url3ResponseCode;
    /**
     * Browse time for each URL, gated by isUrlBrowseTime in cellular rows and unconditional in the
     * WiFi row.
     */
    private Double url1BrowseTime;
    private Double url2BrowseTime;
    private Double url3BrowseTime;
    private Double avgBrowseTime;
    private Integer isUploaded;

    private String imsi;
    /**
     * Device IMEI. Only the WiFi row writes it, with no flag, as the column right after the URL
     * browse times.
     */
    private String imei;
    /**
     * Device make, model and OS go into every row under isMake, isModel and isDeviceOS, each with
     * commas replaced.
     */
    private String make;
    private String model;
    private String deviceOS;
    private String pinName;
    private Double youtubeDlAvg;
    /**
     * User rating, boxed so that a missing rating stays null. Every row writes it under
     * isStarRating.
     */
    private Integer starRating;
    /**
     * Written under isNetvelocityId in cellular rows and without a flag in the WiFi row, with
     * commas replaced in both.
     */
    private String netvelocityId;
    /**
     * Every row writes it under isVersionName, with commas replaced.
     */
    private String versionName;
    /**
     * Written under isNvModule in cellular rows and unconditionally in the WiFi row.
     */
    private String nvModule;
    private String baseband;
    private String buildNumber;
    /**
     * CPU and memory usage are held as strings and written as they are, with commas replaced,
     * under isCpuUsage and isMemoryUsage in every row.
     */
    private String cpuUsage;
    private String memoryUsage;

    /**
     * MAC address, written only in the WiFi row, under isMacAddress.
     */
    private String macAddress;
    /**
     * Tri-state value: null when unknown, otherwise true or false. Cellular rows print it under
     * isIsDualSimCardReady, so the column can read null, true, false or NA.
     */
    private Boolean isDualSimCardReady;
    /**
     * Phone number, written only in cellular rows, under isMobileNumber, with commas replaced.
     */
    private String mobileNumber;
    private boolean isEcNoCaptured;
    private boolean isEcIoCaptured;
    private boolean isRxQualityCaptured;
    private boolean isWiFiSnrCapturedHistory;
    private boolean isWiFiRssiCapturedHistory;
    private String internalIp;
    /**
     * Free-text comment. Cellular rows gate it on isUserComment, the WiFi row writes it
     * unconditionally, and both replace its commas.
     */
    private String userComment;
    /**
     * Primitive, so an unset value prints as false rather than null. Every row gates it on
     * isChargerConnectedStatus.
     */
    private boolean chargerConnected;
    /**
     * Battery level, voltage and temperature are held as strings, and every row writes them with
     * commas replaced, each under its own flag.
     */
    private String batteryLevel;
    private String voltage;
    private String temperature;
    private Integer sectorId;
    private Integer eNodeBId;
    /**
     * Primitive long, so it reads 0 until setGpsTime is called.
     */
    private long gpsTime;
    /**
     * Kind of active test. The 5G row replaces underscores and then commas with spaces, so
     * "SPEED_TEST,A" becomes "SPEED TEST A". The 2G, 3G and LTE rows replace only commas under
     * isActiveTestType, and the WiFi row replaces commas with no flag.
     */
    private String activeTestType;
    /**
     * Neighbour cell text, written only in cellular rows, under isNeighboursInfo, with commas
     * replaced.
     */
    private String neighboursInfo;
    /**
     * City and IP of the nearest test server. Every row writes them as two adjacent columns, each
     * under its own flag.
     */
    private String nearestServerCity;
    private String nearestServerIP;
    /**
     * Location source. Every row writes it under isLocationSource, with commas replaced.
     */
    private String locationSource;
    /**
     * Held as a String rather than a boolean, so whatever text was set is written as it stands,
     * with commas replaced. Cellular rows gate it on isEnterprise; the WiFi row writes it without
     * a flag.
     */
    private String isEnterprise;
    /**
     * Written under isTestNotificationId in cellular rows and unconditionally in the WiFi row.
     */
    private String testNotificationId;
    /**
     * Chip set, serial number, SoC model and core architecture are written in every row, each
     * under its own flag.
     */
    private String deviceChipSet;
    private String deviceSerialNo;
    private String deviceCoreArch;
    private String deviceSocModel;
    /**
     * Held as a String, not a boolean. Cellular rows write it under the Active method isManual,
     * and the WiFi row writes it without a flag.
     */
    private String isManual;
    //Operator information on which Wifi speed test was connected
    private String networkTypeWhenWifi;
    private String operatorNameWhenWifi;
    /**
     * IPv4 and IPv6 addresses, written only in cellular rows, under isDeviceIPV4Status and
     * isDeviceIPV6Status.
     */
    private String ipV4;
    private String ipV6;
    /**
     * The LTE and 5G rows write this unconditionally, with commas replaced, and follow it with
     * ueCellType; the 2G, 3G and WiFi rows do not carry either.
     */
    private String ueLocationIndoorOutdoor;
    private String ueCellType;
    /**
     * Source of the nearest server, paired with nearestServerFetchTime. Cellular rows gate them on
     * isNearestServerFrom and isNearestServerFetchTime; the WiFi row writes both without flags.
     */
    private String nearestServerFrom;
    private Long nearestServerFetchTime;
    /**
     * WiFi scan result text. Every row writes it under isWifiScanList, with commas replaced.
     */
    private String wifiScanList;
    /**
     * A true value sends any type other than 2G, 3G, LTE and WiFi to the 5G layout. For those four
     * types it has no effect on which builder runs.
     */
    private boolean isNetworkChangeDuringSpeedTest;
    /**
     * Primitive boolean that both isAutoDateTimeEnable and getAutoDateTimeEnable read. Every row
     * writes it under isAutoDateAndTime.
     */
    private boolean isAutoDateTimeEnable;
    /**
     * Boxed, so it can be null. Cellular rows write it under isDciEnabled, and the WiFi row writes
     * it without a flag.
     */
    private Boolean isDciEnabled;
    private String networkTypeWhenSpeedTestStart;

    /**
     * Radio channel numbers per technology. The LTE row writes earfcn under isEarfcn, the 3G row
     * writes uarfcn under isUarfcn, and the 2G row writes arfcn under isArfcn. uarfcn is a Long,
     * while the other two are Integer.
     */
    private Integer earfcn;
    private Long uarfcn;
    private Integer arfcn;
    /**
     * SIM slot and charger type. Cellular rows gate them on isSimSlot and isChargerType; the WiFi
     * row writes both unconditionally.
     */
    private String simSlot;
    private String chargerType;
    /**
     * Every row writes this under isFingerPrint, with commas replaced.
     */
    private String deviceFingerPrint;
    /**
     * Device id, which may be stored encrypted. No row writes the field directly: each builder
     * first passes it through getDecryptedDeviceId, so the CSV holds plain text whenever
     * decryption succeeds and the stored value otherwise.
     */
    private String deviceId;
    /**
     * Written under isAndroidId in cellular rows and unconditionally in the WiFi row.
     */
    private String androidId;
    /**
     * The boolean overload setDeviceId(boolean) sets this flag and isDeviceId() reads it, so it
     * shares its setter name with the String deviceId field.
     */
    private boolean isDeviceId;

    /**
     * Voice-network snapshot, written only in the WiFi row, unconditionally, after androidId. The
     * order is type, mcc, mnc and operator name, then cell id, pci, tac, lac, psc, RSRP, RSRQ,
     * RSSI, SINR, RSCP, EcNo, and finally rxLevel and rxquality.
     */
    private String voiceNetworkType;
    private Integer voiceMcc;
    private Integer voiceMnc;
    private String voiceOperatorName;
    private Integer voicePci;
    private Integer voiceCellId;
    private Integer voiceTac;
    private Integer voiceLac;
    private Integer voicePsc;
    private Integer voiceRxLevel;
    private Integer voiceRxquality;
    private Integer voiceRsrp;
    private Integer voiceRsrq;
    private Integer voiceRssi;
    private Double voiceSinr;
    private Integer voiceRscp;
    private Integer voiceEcNo;
    /**
     * Capitalised field name; getAltitude and setAltitude map to it. Every row writes it under
     * isAltitude.
     */
    private Double Altitude;

    /**
     * Held as a String. Cellular rows gate it on the Active method isgwEnabled(), and the WiFi row
     * writes it unconditionally.
     */
    private String isgwEnabled;
    /**
     * Failure cause. Cellular rows write it under isFailureCause and the WiFi row writes it
     * without a flag, with commas replaced in both.
     */
    private String failureCause;
    /**
     * Cell global id. The 2G and 3G rows use it for their isCellid column, and the LTE row writes
     * it under isCgi after failureCause. The 5G row writes it under isCgi at the start of its LTE
     * tail, and the WiFi row writes it unconditionally.
     */
    private Integer cgi;
    /**
     * The LTE row writes this under isEnodeB right after cgi, and the 5G tail does the same at the
     * end of its cell ids; the WiFi row writes it unconditionally, also after cgi.
     */
    private Integer enodeB;
    /**
     * Held as a String. Cellular rows write it under isDate, and the WiFi row writes it without a
     * flag.
     */
    private String date;
    /**
     * Profile id and work-order mapping id. Every row writes them under isProfileId and
     * isWoRecipeMappingId.
     */
    private String profileId;
    private String woRecipeMappingId;
    /**
     * Lock settings. bandLock fills the isBandLock column of the LTE and 5G rows, and band2G3GLock
     * fills that flag's column in the 2G and 3G rows. pciLock and earfcnLock belong to LTE and 5G,
     * pscLock and uarfcnLock to 3G, arfcnLock to 2G, and ratLock to every cellular row.
     */
    private String bandLock;
    private String band2G3GLock;
    private String pciLock;
    private String earfcnLock;
    private String ratLock;
    private String pscLock;
    private String uarfcnLock;
    private String arfcnLock;

    /**
     * MiFi radio details, written only in the LTE row as twelve columns, from ULFREQ through
     * TimeoutMiFi, all under the single isMifiDeviceCapturing flag.
     */
    private String ULFREQ;
    private String ULBW;
    private String ULEARFCN;
    private String DLFREQ;
    private String DLBW;
    private String DLEARFCN;
    private String operationMode;
    private String PLMN;
    private String ECGI;
    private String DeviceType;
    private String LoginMiFi;
    private String TimeoutMiFi;

    /**
     * GPS status. Every row writes it under isGpsStatus.
     */
    private String gpsStatus;
    /**
     * Cellular band, written under isBand in the LTE and 5G rows; the same flag also gates nrBand
     * at the end of the 5G row. wifiBand is written only in the WiFi row, without a flag.
     */
    private String band;
    private String wifiBand;
    /**
     * Boxed roaming flag, so it prints as null, true or false. Every cellular row writes it under
     * isRomingStatus.
     */
    private Boolean romingStatus;
    /**
     * Indoor/outdoor classification, with its source and accuracy. In every row all three columns
     * depend on the one isIndoorOutdoorType flag, so they are all NA or all values together.
     */
    private String IndoorOutdoorType;
    private String IndoorOutdoorSource;

    /**
     * Every row writes this under isTestRunningStatus.
     */
    private String testRunningStatus;
    /**
     * Voice and data SIM. Every row writes them under isVoiceSim and isDataSim.
     */
    private String voiceSim;
    private String dataSim;
    private String IndoorOutdoorAccuracy;
    /**
     * The LTE and 5G rows write this unconditionally, with commas replaced, just before apnName.
     */
    private String caModeValue;
    /**
     * Every row writes this under isApnName.
     */
    private String apnName;
    /**
     * Home network codes. Rows write mcc first and then mnc, under the single isHomenetworkMccMnc
     * flag; these are the last columns before Android in the 2G, 3G and LTE rows.
     */
    private Integer homeNetworkMnc;
    private Integer homeNetworkMcc;

    /**
     * Last data column of the WiFi row, written just before Android with no flag.
     */
    private String wifiSerialNumber;

    //nr 5g

    private Integer nrPci;
    /**
     * NR cell id, held as a Long. The 5G row writes it unconditionally, right after mcc, together
     * with nrPci and nrTac.
     */
    private Long nrCellId;
    private Integer nrTac;
    /**
     * NR SS-RSRP, SS-RSRQ and SS-SINR triplets. The 5G row writes them unconditionally, between
     * the location columns and the upload rates.
     */
    private Integer minSsRsrp;
    private Integer maxSsRsrp;
    private Integer avgSsRsrp;
    private Integer minSsRsrq;
    private Integer maxSsRsrq;
    private Integer avgSsRsrq;
    private Double minSsSinr;
    private Double maxSsSinr;
    private Double avgSsSinr;
    /**
     * Last data column of the 5G row, under the same isBand flag as the earlier band column.
     */
    private String nrBand;

    /**
     * NR channel numbers. The 5G row writes them in the order nrEarfcn, nrUlEarfcn, nrDlEarfcn.
     */
    private Integer nrEarfcn;
    private Integer nrBeamId;
    private Integer nrDlEarfcn;
    private Integer nrUlEarfcn;

    /**
     * The 5G row writes nrCgi and then nrEnodeB, unconditionally, right after nrDlEarfcn.
     */
    private Integer nrEnodeB;
    private Long nrCgi;

    /**
     * Accessor pair for eNodeBId, named with a lower-case e after get and set; it returns null
     * until set.
     */
    public Integer geteNodeBId() {
        return eNodeBId;
    }

    public void seteNodeBId(Integer eNodeBId) {
        this.eNodeBId = eNodeBId;
    }

    public long getGpsTime() {
        return gpsTime;
    }

    /**
     * Takes a primitive long, so gpsTime can never be set back to null; 0 is its unset value.
     */
    public void setGpsTime(long gpsTime) {
        this.gpsTime = gpsTime;
    }

    public Integer getSectorId() {
        return sectorId;
    }

    public void setSectorId(Integer sectorId) {
        this.sectorId = sectorId;
    }

    /**
     * Reads the primitive flag, which is false both when the charger is not connected and when the
     * flag was never set.
     */
    public boolean isChargerConnected() {
        return chargerConnected;
    }

    public void setChargerConnected(boolean chargerConnected) {
        this.chargerConnected = chargerConnected;
    }

    /**
     * Returns the string as stored; nothing in this class parses it as a number.
     */
    public String getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public String getVoltage() {
        return voltage;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getCpuUsage() {
        return cpuUsage;
    }

    public void setCpuUsage(String cpuUsage) {
        this.cpuUsage = cpuUsage;
    }

    public String getMemoryUsage() {
        return memoryUsage;
    }

    public void setMemoryUsage(String memoryUsage) {
        this.memoryUsage = memoryUsage;
    }

    public String getInternalIp() {
        return internalIp;
    }

    public void setInternalIp(String internalIp) {
        this.internalIp = internalIp;
    }

    public String getUserComment() {
        return userComment;
    }

    public void setUserComment(String userComment) {
        this.userComment = userComment;
    }

    /**
     * Returns the boxed flag as it is, so a caller that unboxes it into a boolean must check for
     * null first.
     */
    public Boolean getIsDualSimCardReady() {
        return isDualSimCardReady;
    }

    public void setIsDualSimCardReady(Boolean isDualSimCardReady) {
        this.isDualSimCardReady = isDualSimCardReady;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getStarRating() {
        return starRating;
    }

    public void setStarRating(Integer starRating) {
        this.starRating = starRating;
    }

    public String getNetvelocityId() {
        return netvelocityId;
    }

    public void setNetvelocityId(String netvelocityId) {
        this.netvelocityId = netvelocityId;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public Double getPcktTransmitted() {
        return pcktTransmitted;
    }

    public void setPcktTransmitted(Double pcktTransmitted) {
        this.pcktTransmitted = pcktTransmitted;
    }

    public Double getPcktReceived() {
        return pcktReceived;
    }

    public void setPcktReceived(Double pcktReceived) {
        this.pcktReceived = pcktReceived;
    }

    public Double getPcktLoss() {
        return pcktLoss;
    }

    public void setPcktLoss(Double pcktLoss) {
        this.pcktLoss = pcktLoss;
    }

    public Double getTime() {
        return time;
    }

    public void setTime(Double time) {
        this.time = time;
    }

    /**
     * Boxed Long, so callers comparing times must handle null before unboxing.
     */
    public Long getStartedOn() {
        return startedOn;
    }

    public void setStartedOn(Long startedOn) {
        this.startedOn = startedOn;
    }

    public Long getEndedOn() {
        return endedOn;
    }

    public void setEndedOn(Long endedOn) {
        this.endedOn = endedOn;
    }

    public void setNetworkSubtype(String networkSubtype) {
        this.networkSubtype = networkSubtype;
    }

    public Integer getMnc() {
        return mnc;
    }

    public void setMnc(Integer mnc) {
        this.mnc = mnc;
    }

    public Integer getMcc() {
        return mcc;
    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public Integer getPci() {
        return pci;
    }

    public void setPci(Integer pci) {
        this.pci = pci;
    }

    public Integer getCellId() {
        return cellId;
    }

    public void setCellId(Integer cellId) {
        this.cellId = cellId;
    }

    public Integer getTac() {
        return tac;
    }

    public void setTac(Integer tac) {
        this.tac = tac;
    }

    public Integer getLac() {
        return lac;
    }

    public void setLac(Integer lac) {
        this.lac = lac;
    }

    public Integer getMinRxLevel() {
        return minRxLevel;
    }

    public void setMinRxLevel(Integer minRxLevel) {
        this.minRxLevel = minRxLevel;
    }

    public Integer getMaxRxLevel() {
        return maxRxLevel;
    }

    public void setMaxRxLevel(Integer maxRxLevel) {
        this.maxRxLevel = maxRxLevel;
    }

    public Integer getAvgRxLevel() {
        return avgRxLevel;
    }

    public void setAvgRxLevel(Integer avgRxLevel) {
        this.avgRxLevel = avgRxLevel;
    }

    public Integer getPsc() {
        return psc;
    }

    public void setPsc(Integer psc) {
        this.psc = psc;
    }

    public Integer getMinRxquality() {
        return minRxquality;
    }

    public void setMinRxquality(Integer minRxquality) {
        this.minRxquality = minRxquality;
    }

    public Integer getMaxRxquality() {
        return maxRxquality;
    }

    public void setMaxRxquality(Integer maxRxquality) {
        this.maxRxquality = maxRxquality;
    }

    public Integer getAvgRxquality() {
        return avgRxquality;
    }

    public void setAvgRxquality(Integer avgRxquality) {
        this.avgRxquality = avgRxquality;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getServerlatitude() {
        return serverlatitude;
    }

    public void setServerlatitude(Double serverlatitude) {
        this.serverlatitude = serverlatitude;
    }

    public Double getServerlongitude() {
        return serverlongitude;
    }

    public void setServerlongitude(Double serverlongitude) {
        this.serverlongitude = serverlongitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns a boxed Float, which is null when no accuracy was recorded.
     */
    public Float getGpsAccuracy() {
        return gpsAccuracy;
    }

    public void setGpsAccuracy(Float gpsAccuracy) {
        this.gpsAccuracy = gpsAccuracy;
    }

    public Integer getMinRsrp() {
        return minRsrp;
    }

    public void setMinRsrp(Integer minRsrp) {
        this.minRsrp = minRsrp;
    }

    public Integer getMaxRsrp() {
        return maxRsrp;
    }

    public void setMaxRsrp(Integer maxRsrp) {
        this.maxRsrp = maxRsrp;
    }

    public Integer getAvgRsrp() {
        return avgRsrp;
    }

    public void setAvgRsrp(Integer avgRsrp) {
        this.avgRsrp = avgRsrp;
    }

    public Integer getMinRsrq() {
        return minRsrq;
    }

    public void setMinRsrq(Integer minRsrq) {
        this.minRsrq = minRsrq;
    }

    public Integer getMaxRsrq() {
        return maxRsrq;
    }

    public void setMaxRsrq(Integer maxRsrq) {
        this.maxRsrq = maxRsrq;
    }

    public Integer getAvgRsrq() {
        return avgRsrq;
    }

    public void setAvgRsrq(Integer avgRsrq) {
        this.avgRsrq = avgRsrq;
    }

    public Integer getMinRssi() {
        return minRssi;
    }

    public void setMinRssi(Integer minRssi) {
        this.minRssi = minRssi;
    }

    public Integer getMaxRssi() {
        return maxRssi;
    }

    public void setMaxRssi(Integer maxRssi) {
        this.maxRssi = maxRssi;
    }

    public Integer getAvgRssi() {
        return avgRssi;
    }

    public void setAvgRssi(Integer avgRssi) {
        this.avgRssi = avgRssi;
    }

    public Integer getWifiMinRssi() {
        return wifiMinRssi;
    }

    public void setWifiMinRssi(Integer wifiMinRssi) {
        this.wifiMinRssi = wifiMinRssi;
    }

    public Integer getWifiMaxRssi() {
        return wifiMaxRssi;
    }

    public void setWifiMaxRssi(Integer wifiMaxRssi) {
        this.wifiMaxRssi = wifiMaxRssi;
    }

    public Integer getWifiAvgRssi() {
        return wifiAvgRssi;
    }

    public void setWifiAvgRssi(Integer wifiAvgRssi) {
        this.wifiAvgRssi = wifiAvgRssi;
    }

    public Double getMinSinr() {
        return minSinr;
    }

    public void setMinSinr(Double minSinr) {
        this.minSinr = minSinr;
    }

    public Double getMaxSinr() {
        return maxSinr;
    }

    public void setMaxSinr(Double maxSinr) {
        this.maxSinr = maxSinr;
    }

    public Double getAvgSinr() {
        return avgSinr;
    }

    public void setAvgSinr(Double avgSinr) {
        this.avgSinr = avgSinr;
    }

    public Integer getMinRscp() {
        return minRscp;
    }

    public void setMinRscp(Integer minRscp) {
        this.minRscp = minRscp;
    }

    public Integer getMaxRscp() {
        return maxRscp;
    }

    public void setMaxRscp(Integer maxRscp) {
        this.maxRscp = maxRscp;
    }

    public Integer getAvgRscp() {
        return avgRscp;
    }

    public void setAvgRscp(Integer avgRscp) {
        this.avgRscp = avgRscp;
    }

    public Integer getMinEcNo() {
        return minEcNo;
    }

    public void setMinEcNo(Integer minEcNo) {
        this.minEcNo = minEcNo;
    }

    public Integer getMaxEcNo() {
        return maxEcNo;
    }

    public void setMaxEcNo(Integer maxEcNo) {
        this.maxEcNo = maxEcNo;
    }

    public Integer getAvgEcNo() {
        return avgEcNo;
    }

    public void setAvgEcNo(Integer avgEcNo) {
        this.avgEcNo = avgEcNo;
    }

    public Integer getMinEcIo() {
        return minEcIo;
    }

    public void setMinEcIo(Integer minEcIo) {
        this.minEcIo = minEcIo;
    }

    public Integer getMaxEcIo() {
        return maxEcIo;
    }

    public void setMaxEcIo(Integer maxEcIo) {
        this.maxEcIo = maxEcIo;
    }

    public Integer getAvgEcIo() {
        return avgEcIo;
    }

    public void setAvgEcIo(Integer avgEcIo) {
        this.avgEcIo = avgEcIo;
    }

    /**
     * Returns the raw value. The dispatcher compares it case-insensitively, so a caller predicting
     * the chosen layout should do the same.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNetworkSubtype() {
        return networkSubtype;
    }

    public Double getMinUlRate() {
        return minUlRate;
    }

    public void setMinUlRate(Double minUlRate) {
        this.minUlRate = minUlRate;
    }

    public Double getMaxUlRate() {
        return maxUlRate;
    }

    public void setMaxUlRate(Double maxUlRate) {
        this.maxUlRate = maxUlRate;
    }

    public Double getAvgUlRate() {
        return avgUlRate;
    }

    public void setAvgUlRate(Double avgUlRate) {
        this.avgUlRate = avgUlRate;
    }

    public Double getMinDlRate() {
        return minDlRate;
    }

    public void setMinDlRate(Double minDlRate) {
        this.minDlRate = minDlRate;
    }

    public Double getMaxDlRate() {
        return maxDlRate;
    }

    public void setMaxDlRate(Double maxDlRate) {
        this.maxDlRate = maxDlRate;
    }

    public Double getAvgDlRate() {
        return avgDlRate;
    }

    public void setAvgDlRate(Double avgDlRate) {
        this.avgDlRate = avgDlRate;
    }

    public String getDlPoints() {
        return dlPoints;
    }

    public void setDlPoints(String dlPoints) {
        this.dlPoints = dlPoints;
    }

    public String getUlPoints() {
        return ulPoints;
    }

    public void setUlPoints(String ulPoints) {
        this.ulPoints = ulPoints;
    }

    public Double getMinLatency() {
        return minLatency;
    }

    public void setMinLatency(Double minLatency) {
        this.minLatency = minLatency;
    }

    public Double getMaxLatency() {
        return maxLatency;
    }

    public void setMaxLatency(Double maxLatency) {
        this.maxLatency = maxLatency;
    }

    public Double getAvgLatency() {
        return avgLatency;
    }

    public void setAvgLatency(Double avgLatency) {
        this.avgLatency = avgLatency;
    }

    public Double getJitter() {
        return jitter;
    }

    public void setJitter(Double jitter) {
        this.jitter = jitter;
    }

    public String getClientOperatorName() {
        return clientOperatorName;
    }

    public void setClientOperatorName(String clientOperatorName) {
        this.clientOperatorName = clientOperatorName;
    }

    public String getClientPingIpAddress() {
        return clientPingIpAddress;
    }

    public void setClientPingIpAddress(String clientPingIpAddress) {
        this.clientPingIpAddress = clientPingIpAddress;
    }

    public String getDestinationPingIpAddress() {
        return destinationPingIpAddress;
    }

    public void setDestinationPingIpAddress(String destinationPingIpAddress) {
        this.destinationPingIpAddress = destinationPingIpAddress;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public Double getMinLinkspeed() {
        return minLinkspeed;
    }

    public void setMinLinkspeed(Double minLinkspeed) {
        this.minLinkspeed = minLinkspeed;
    }

    public Double getMaxLinkspeed() {
        return maxLinkspeed;
    }

    public void setMaxLinkspeed(Double maxLinkspeed) {
        this.maxLinkspeed = maxLinkspeed;
    }

    public Double getAvgLinkspeed() {
        return avgLinkspeed;
    }

    public void setAvgLinkspeed(Double avgLinkspeed) {
        this.avgLinkspeed = avgLinkspeed;
    }

    public String getSecurityType() {
        return securityType;
    }

    public void setSecurityType(String securityType) {
        this.securityType = securityType;
    }

    public Integer getChannel() {
        return channel;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public Integer getMinSnr() {
        return minSnr;
    }

    public void setMinSnr(Integer minSnr) {
        this.minSnr = minSnr;
    }

    public Integer getMaxSnr() {
        return maxSnr;
    }

    public void setMaxSnr(Integer maxSnr) {
        this.maxSnr = maxSnr;
    }

    public Integer getAvgSnr() {
        return avgSnr;
    }

    public void setAvgSnr(Integer avgSnr) {
        this.avgSnr = avgSnr;
    }

    public Double getMinNoise() {
        return minNoise;
    }

    public void setMinNoise(Double minNoise) {
        this.minNoise = minNoise;
    }

    public Double getMaxNoise() {
        return maxNoise;
    }

    public void setMaxNoise(Double maxNoise) {
        this.maxNoise = maxNoise;
    }

    public Double getAvgNoise() {
        return avgNoise;
    }

    public void setAvgNoise(Double avgNoise) {
        this.avgNoise = avgNoise;
    }

    public Integer getFrequency() {
        return frequency;
    }

    public void setFrequency(Integer frequency) {
        this.frequency = frequency;
    }

    public String getUrl1() {
        return url1;
    }

    public void setUrl1(String url1) {
        this.url1 = url1;
    }

    public String getUrl2() {
        return url2;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }

    public String getUrl3() {
        return url3;
    }

    public void setUrl3(String url3) {
        this.url3 = url3;
    }

    public Integer getUrl1ResponseCode() {
        return url1ResponseCode;
    }

    public void setUrl1ResponseCode(Integer url1ResponseCode) {
        this.url1ResponseCode = url1ResponseCode;
    }

    public Integer getUrl2ResponseCode() {
        return url2ResponseCode;
    }

    public void setUrl2ResponseCode(Integer url2ResponseCode) {
        this.url2ResponseCode = url2ResponseCode;
    }

    public Integer getUrl3ResponseCode() {
        return url3ResponseCode;
    }

    public void setUrl3ResponseCode(Integer url3ResponseCode) {
        this.url3ResponseCode = url3ResponseCode;
    }

    public Double getUrl1BrowseTime() {
        return url1BrowseTime;
    }

    public void setUrl1BrowseTime(Double url1BrowseTime) {
        this.url1BrowseTime = url1BrowseTime;
    }

    public Double getUrl2BrowseTime() {
        return url2BrowseTime;
    }

    public void setUrl2BrowseTime(Double url2BrowseTime) {
        this.url2BrowseTime = url2BrowseTime;
    }

    public Double getUrl3BrowseTime() {
        return url3BrowseTime;
    }

    public void setUrl3BrowseTime(Double url3BrowseTime) {
        this.url3BrowseTime = url3BrowseTime;
    }

    public Double getAvgBrowseTime() {
        return avgBrowseTime;
    }

    public void setAvgBrowseTime(Double avgBrowseTime) {
        this.avgBrowseTime = avgBrowseTime;
    }

    public Integer getIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(Integer isUploaded) {
        this.isUploaded = isUploaded;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public String getPinName() {
        return pinName;
    }

    public void setPinName(String pinName) {
        this.pinName = pinName;
    }


    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public Double getYoutubeDlAvg() {
        return youtubeDlAvg;
    }

    public void setYoutubeDlAvg(Double youtubeDlAvg) {
        this.youtubeDlAvg = youtubeDlAvg;
    }

    public String getNvModule() {
        return nvModule;
    }

    public void setNvModule(String nvModule) {
        this.nvModule = nvModule;
    }

    public String getBaseband() {
        return baseband;
    }

    public void setBaseband(String baseband) {
        this.baseband = baseband;
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    public void setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
    }
    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * Accessors for the primitive captured flags drop the is prefix in the setter name; for
     * example, setEcNoCaptured writes isEcNoCaptured.
     */
    public boolean isEcNoCaptured() {
        return isEcNoCaptured;
    }

    public void setEcNoCaptured(boolean ecNoCaptured) {
        isEcNoCaptured = ecNoCaptured;
    }

    public boolean isEcIoCaptured() {
        return isEcIoCaptured;
    }

    public void setEcIoCaptured(boolean ecIoCaptured) {
        isEcIoCaptured = ecIoCaptured;
    }

    public boolean isRxQualityCaptured() {
        return isRxQualityCaptured;
    }

    public void setRxQualityCaptured(boolean rxQualityCaptured) {
        isRxQualityCaptured = rxQualityCaptured;
    }

    public boolean isWiFiSnrCapturedHistory() {
        return isWiFiSnrCapturedHistory;
    }

    public void setWiFiSnrCapturedHistory(boolean wiFiSnrCapturedHistory) {
        isWiFiSnrCapturedHistory = wiFiSnrCapturedHistory;
    }

    public boolean isWiFiRssiCapturedHistory() {
        return isWiFiRssiCapturedHistory;
    }

    public void setWiFiRssiCapturedHistory(boolean wiFiRssiCapturedHistory) {
        isWiFiRssiCapturedHistory = wiFiRssiCapturedHistory;
    }

    public String getActiveTestType() {
        return activeTestType;
    }

    public void setActiveTestType(String activeTestType) {
        this.activeTestType = activeTestType;
    }

    public String getNeighboursInfo() {
        return neighboursInfo;
    }

    public void setNeighboursInfo(String neighboursInfo) {
        this.neighboursInfo = neighboursInfo;
    }

    public String getNearestServerCity() {
        return nearestServerCity;
    }

    public void setNearestServerCity(String nearestServerCity) {
        this.nearestServerCity = nearestServerCity;
    }

    public String getNearestServerIP() {
        return nearestServerIP;
    }

    public void setNearestServerIP(String nearestServerIP) {
        this.nearestServerIP = nearestServerIP;
    }

    public String getLocationSource() {
        return locationSource;
    }

    public void setLocationSource(String locationSource) {
        this.locationSource = locationSource;
    }

    public String getIsEnterprise() {
        return isEnterprise;
    }

    public void setIsEnterprise(String isEnterprise) {
        this.isEnterprise = isEnterprise;
    }

    public String getTestNotificationId() {
        return testNotificationId;
    }

    public void setTestNotificationId(String testNotificationId) {
        this.testNotificationId = testNotificationId;
    }

    public String getDeviceChipSet() {
        return deviceChipSet;
    }

    public void setDeviceChipSet(String deviceChipSet) {
        this.deviceChipSet = deviceChipSet;
    }

    public String getDeviceSerialNo() {
        return deviceSerialNo;
    }

    public void setDeviceSerialNo(String deviceSerialNo) {
        this.deviceSerialNo = deviceSerialNo;
    }

    public String getDeviceCoreArch() {
        return deviceCoreArch;
    }

    public void setDeviceCoreArch(String deviceCoreArch) {
        this.deviceCoreArch = deviceCoreArch;
    }

    public String getDeviceSocModel() {
        return deviceSocModel;
    }

    public void setDeviceSocModel(String deviceSocModel) {
        this.deviceSocModel = deviceSocModel;
    }

    public String getIsManual() {
        return isManual;
    }

    public void setIsManual(String isManual) {
        this.isManual = isManual;
    }


    public String getNetworkTypeWhenWifi() {
        return networkTypeWhenWifi;
    }

    /**
     * The parameter is named connectionTypeWhenWifi, but it is stored in networkTypeWhenWifi.
     */
    public void setNetworkTypeWhenWifi(String connectionTypeWhenWifi) {
        this.networkTypeWhenWifi = connectionTypeWhenWifi;
    }

    public String getOperatorNameWhenWifi() {
        return operatorNameWhenWifi;
    }

    public void setOperatorNameWhenWifi(String operatorNameWhenWifi) {
        this.operatorNameWhenWifi = operatorNameWhenWifi;
    }

    public String getIpV4() {
        return ipV4;
    }

    public void setIpV4(String ipV4) {
        this.ipV4 = ipV4;
    }

    public String getIpV6() {
        return ipV6;
    }

    public void setIpV6(String ipV6) {
        this.ipV6 = ipV6;
    }

    public String getUeLocationIndoorOutdoor() {
        return ueLocationIndoorOutdoor;
    }

    public void setUeLocationIndoorOutdoor(String ueLocationIndoorOutdoor) {
        this.ueLocationIndoorOutdoor = ueLocationIndoorOutdoor;
    }

    public String getUeCellType() {
        return ueCellType;
    }

    public void setUeCellType(String ueCellType) {
        this.ueCellType = ueCellType;
    }

    public String getNearestServerFrom() {
        return nearestServerFrom;
    }

    public void setNearestServerFrom(String nearestServerFrom) {
        this.nearestServerFrom = nearestServerFrom;
    }

    public Long getNearestServerFetchTime() {
        return nearestServerFetchTime;
    }

    public void setNearestServerFetchTime(Long nearestServerFetchTime) {
        this.nearestServerFetchTime = nearestServerFetchTime;
    }

    public String getWifiScanList() {
        return wifiScanList;
    }

    public void setWifiScanList(String wifiScanList) {
        this.wifiScanList = wifiScanList;
    }

    /**
     * Primitive, so it reads false until set. Only a true value changes the dispatcher's choice,
     * and only for types outside 2G, 3G, LTE and WiFi.
     */
    public boolean isNetworkChangeDuringSpeedTest() {
        return isNetworkChangeDuringSpeedTest;
    }

    public void setNetworkChangeDuringSpeedTest(boolean networkChangeDuringSpeedTest) {
        isNetworkChangeDuringSpeedTest = networkChangeDuringSpeedTest;
    }

    public String getNetworkTypeWhenSpeedTestStart() {
        return networkTypeWhenSpeedTestStart;
    }

    public void setNetworkTypeWhenSpeedTestStart(String networkTypeWhenSpeedTestStart) {
        this.networkTypeWhenSpeedTestStart = networkTypeWhenSpeedTestStart;
    }

    /**
     * Two getters return the same primitive field, so isAutoDateTimeEnable and
     * getAutoDateTimeEnable always agree.
     */
    public boolean isAutoDateTimeEnable() {
        return isAutoDateTimeEnable;
    }

    public boolean getAutoDateTimeEnable() {
        return isAutoDateTimeEnable;
    }

    public void setAutoDateTimeEnable(boolean autoDateTimeEnable) {
        isAutoDateTimeEnable = autoDateTimeEnable;
    }

    /**
     * Returns the boxed field isDciEnabled, which may be null.
     */
    public Boolean getDciEnabled() {
        return isDciEnabled;
    }

    public void setDciEnabled(Boolean dciEnabled) {
        isDciEnabled = dciEnabled;
    }

    public Integer getEarfcn() {
        return earfcn;
    }

    public void setEarfcn(Integer earfcn) {
        this.earfcn = earfcn;
    }

    /**
     * Returns a Long, unlike the Integer earfcn and arfcn getters.
     */
    public Long getUarfcn() {
        return uarfcn;
    }

    public void setUarfcn(Long uarfcn) {
        this.uarfcn = uarfcn;
    }

    public Integer getArfcn() {
        return arfcn;
    }

    public void setArfcn(Integer arfcn) {
        this.arfcn = arfcn;
    }

    public String getSimSlot() {
        return simSlot;
    }

    public void setSimSlot(String simSlot) {
        this.simSlot = simSlot;
    }

    public String getChargerType() {
        return chargerType;
    }

    public void setChargerType(String chargerType) {
        this.chargerType = chargerType;
    }

    public String getDeviceFingerPrint() {
        return deviceFingerPrint;
    }

    public void setDeviceFingerPrint(String deviceFingerPrint) {
        this.deviceFingerPrint = deviceFingerPrint;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * setDeviceId has two overloads. A String argument sets deviceId, and a boolean or a Boolean
     * (through unboxing) sets isDeviceId. A null literal goes to this String overload, because a
     * primitive boolean cannot take null.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public boolean isDeviceId() {
        return isDeviceId;
    }

    /**
     * Boolean overload: it writes the isDeviceId flag, not the deviceId string.
     */
    public void setDeviceId(boolean deviceId) {
        isDeviceId = deviceId;
    }

    public String getVoiceNetworkType() {
        return voiceNetworkType;
    }

    public void setVoiceNetworkType(String voiceNetworkType) {
        this.voiceNetworkType = voiceNetworkType;
    }

    public Integer getVoiceMcc() {
        return voiceMcc;
    }

    public void setVoiceMcc(Integer voiceMcc) {
        this.voiceMcc = voiceMcc;
    }

    public Integer getVoiceMnc() {
        return voiceMnc;
    }

    public void setVoiceMnc(Integer voiceMnc) {
        this.voiceMnc = voiceMnc;
    }

    public String getVoiceOperatorName() {
        return voiceOperatorName;
    }

    public void setVoiceOperatorName(String voiceOperatorName) {
        this.voiceOperatorName = voiceOperatorName;
    }

    public Integer getVoicePci() {
        return voicePci;
    }

    public void setVoicePci(Integer voicePci) {
        this.voicePci = voicePci;
    }

    public Integer getVoiceCellId() {
        return voiceCellId;
    }

    public void setVoiceCellId(Integer voiceCellId) {
        this.voiceCellId = voiceCellId;
    }

    public Integer getVoiceTac() {
        return voiceTac;
    }

    public void setVoiceTac(Integer voiceTac) {
        this.voiceTac = voiceTac;
    }

    public Integer getVoiceLac() {
        return voiceLac;
    }

    public void setVoiceLac(Integer voiceLac) {
        this.voiceLac = voiceLac;
    }

    public Integer getVoicePsc() {
        return voicePsc;
    }

    public void setVoicePsc(Integer voicePsc) {
        this.voicePsc = voicePsc;
    }

    public Integer getVoiceRxLevel() {
        return voiceRxLevel;
    }

    public void setVoiceRxLevel(Integer voiceRxLevel) {
        this.voiceRxLevel = voiceRxLevel;
    }

    public Integer getVoiceRxquality() {
        return voiceRxquality;
    }

    public void setVoiceRxquality(Integer voiceRxquality) {
        this.voiceRxquality = voiceRxquality;
    }

    public Integer getVoiceRsrp() {
        return voiceRsrp;
    }

    public void setVoiceRsrp(Integer voiceRsrp) {
        this.voiceRsrp = voiceRsrp;
    }

    public Integer getVoiceRsrq() {
        return voiceRsrq;
    }

    public void setVoiceRsrq(Integer voiceRsrq) {
        this.voiceRsrq = voiceRsrq;
    }

    public Integer getVoiceRssi() {
        return voiceRssi;
    }

    public void setVoiceRssi(Integer voiceRssi) {
        this.voiceRssi = voiceRssi;
    }

    public Double getVoiceSinr() {
        return voiceSinr;
    }

    public void setVoiceSinr(Double voiceSinr) {
        this.voiceSinr = voiceSinr;
    }

    public Integer getVoiceRscp() {
        return voiceRscp;
    }

    public void setVoiceRscp(Integer voiceRscp) {
        this.voiceRscp = voiceRscp;
    }

    public Integer getVoiceEcNo() {
        return voiceEcNo;
    }

    public void setVoiceEcNo(Integer voiceEcNo) {
        this.voiceEcNo = voiceEcNo;
    }

    public Double getAltitude() {
        return Altitude;
    }

    /**
     * Writes the capitalised field Altitude.
     */
    public void setAltitude(Double altitude) {
        Altitude = altitude;
    }

    /**
     * Returns a String, not a boolean, because that is how the field is held.
     */
    public String getIsgwEnabled() {
        return isgwEnabled;
    }

    public void setIsgwEnabled(String isgwEnabled) {
        this.isgwEnabled = isgwEnabled;
    }

    public String getFailureCause() {
        return failureCause;
    }

    public void setFailureCause(String failureCause) {
        this.failureCause = failureCause;
    }

    /**
     * Returns an Integer, while the NR counterpart getNrCgi returns a Long.
     */
    public Integer getCgi() {
        return cgi;
    }

    public void setCgi(Integer cgi) {
        this.cgi = cgi;
    }

    public Integer getEnodeB() {
        return enodeB;
    }

    public void setEnodeB(Integer enodeB) {
        this.enodeB = enodeB;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getWoRecipeMappingId() {
        return woRecipeMappingId;
    }

    public void setWoRecipeMappingId(String woRecipeMappingId) {
        this.woRecipeMappingId = woRecipeMappingId;
    }

    public String getBandLock() {
        return bandLock;
    }

    public void setBandLock(String bandLock) {
        this.bandLock = bandLock;
    }

    public String getBand2G3GLock() {
        return band2G3GLock;
    }

    public void setBand2G3GLock(String band2G3GLock) {
        this.band2G3GLock = band2G3GLock;
    }

    public String getPciLock() {
        return pciLock;
    }

    public void setPciLock(String pciLock) {
        this.pciLock = pciLock;
    }

    public String getEarfcnLock() {
        return earfcnLock;
    }

    public void setEarfcnLock(String earfcnLock) {
        this.earfcnLock = earfcnLock;
    }

    public String getRatLock() {
        return ratLock;
    }

    public void setRatLock(String ratLock) {
        this.ratLock = ratLock;
    }

    public String getPscLock() {
        return pscLock;
    }

    public void setPscLock(String pscLock) {
        this.pscLock = pscLock;
    }

    public String getUarfcnLock() {
        return uarfcnLock;
    }

    public void setUarfcnLock(String uarfcnLock) {
        this.uarfcnLock = uarfcnLock;
    }

    public String getArfcnLock() {
        return arfcnLock;
    }

    public void setArfcnLock(String arfcnLock) {
        this.arfcnLock = arfcnLock;
    }

    public String getULFREQ() {
        return ULFREQ;
    }

    public void setULFREQ(String ULFREQ) {
        this.ULFREQ = ULFREQ;
    }

    public String getULBW() {
        return ULBW;
    }

    public void setULBW(String ULBW) {
        this.ULBW = ULBW;
    }

    public String getULEARFCN() {
        return ULEARFCN;
    }

    public void setULEARFCN(String ULEARFCN) {
        this.ULEARFCN = ULEARFCN;
    }

    public String getDLFREQ() {
        return DLFREQ;
    }

    public void setDLFREQ(String DLFREQ) {
        this.DLFREQ = DLFREQ;
    }

    public String getDLBW() {
        return DLBW;
    }

    public void setDLBW(String DLBW) {
        this.DLBW = DLBW;
    }

    public String getDLEARFCN() {
        return DLEARFCN;
    }

    public void setDLEARFCN(String DLEARFCN) {
        this.DLEARFCN = DLEARFCN;
    }

    public String getOperationMode() {
        return operationMode;
    }

    public void setOperationMode(String operationMode) {
        this.operationMode = operationMode;
    }

    public String getPLMN() {
        return PLMN;
    }

    public void setPLMN(String PLMN) {
        this.PLMN = PLMN;
    }

    public String getECGI() {
        return ECGI;
    }

    public void setECGI(String ECGI) {
        this.ECGI = ECGI;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    /**
     * Writes the capitalised field DeviceType; the LoginMiFi and TimeoutMiFi setters follow the
     * same pattern.
     */
    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }

    public String getLoginMiFi() {
        return LoginMiFi;
    }

    public void setLoginMiFi(String loginMiFi) {
        LoginMiFi = loginMiFi;
    }

    public String getTimeoutMiFi() {
        return TimeoutMiFi;
    }

    public void setTimeoutMiFi(String timeoutMiFi) {
        TimeoutMiFi = timeoutMiFi;
    }

    public String getGpsStatus() {
        return gpsStatus;
    }

    public void setGpsStatus(String gpsStatus) {
        this.gpsStatus = gpsStatus;
    }

    public String getBand() {
        return band;
    }

    public void setBand(String band) {
        this.band = band;
    }

    public String getWifiBand() {
        return wifiBand;
    }

    public void setWifiBand(String wifiBand) {
        this.wifiBand = wifiBand;
    }

    /**
     * Returns the boxed roaming flag, which may be null.
     */
    public Boolean getRomingStatus() {
        return romingStatus;
    }

    public void setRomingStatus(Boolean romingStatus) {
        this.romingStatus = romingStatus;
    }

    public String getIndoorOutdoorType() {
        return IndoorOutdoorType;
    }

    public void setIndoorOutdoorType(String indoorOutdoorType) {
        IndoorOutdoorType = indoorOutdoorType;
    }

    public String getIndoorOutdoorSource() {
        return IndoorOutdoorSource;
    }

    public void setIndoorOutdoorSource(String indoorOutdoorSource) {
        IndoorOutdoorSource = indoorOutdoorSource;
    }

    public String getTestRunningStatus() {
        return testRunningStatus;
    }

    public void setTestRunningStatus(String testRunningStatus) {
        this.testRunningStatus = testRunningStatus;
    }

    public String getVoiceSim() {
        return voiceSim;
    }

    public void setVoiceSim(String voiceSim) {
        this.voiceSim = voiceSim;
    }

    public String getDataSim() {
        return dataSim;
    }

    public void setDataSim(String dataSim) {
        this.dataSim = dataSim;
    }

    public String getIndoorOutdoorAccuracy() {
        return IndoorOutdoorAccuracy;
    }

    public void setIndoorOutdoorAccuracy(String indoorOutdoorAccuracy) {
        IndoorOutdoorAccuracy = indoorOutdoorAccuracy;
    }

    public String getCaModeValue() {
        return caModeValue;
    }

    public void setCaModeValue(String caModeValue) {
        this.caModeValue = caModeValue;
    }

    public String getApnName() {
        return apnName;
    }

    public void setApnName(String apnName) {
        this.apnName = apnName;
    }

    public Integer getHomeNetworkMnc() {
        return homeNetworkMnc;
    }

    public void setHomeNetworkMnc(Integer homeNetworkMnc) {
        this.homeNetworkMnc = homeNetworkMnc;
    }

    public Integer getHomeNetworkMcc() {
        return homeNetworkMcc;
    }

    /**
     * Rows write this value before homeNetworkMnc, under the one isHomenetworkMccMnc flag.
     */
    public void setHomeNetworkMcc(Integer homeNetworkMcc) {
        this.homeNetworkMcc = homeNetworkMcc;
    }

    public String getWifiSerialNumber() {
        return wifiSerialNumber;
    }

    public void setWifiSerialNumber(String wifiSerialNumber) {
        this.wifiSerialNumber = wifiSerialNumber;
    }

    public Integer getNrPci() {
        return nrPci;
    }

    public void setNrPci(Integer nrPci) {
        this.nrPci = nrPci;
    }

    /**
     * Returns a Long; the other NR identifiers except nrCgi are Integer.
     */
    public Long getNrCellId() {
        return nrCellId;
    }

    public void setNrCellId(Long nrCellId) {
        this.nrCellId = nrCellId;
    }

    public Integer getNrTac() {
        return nrTac;
    }

    public void setNrTac(Integer nrTac) {
        this.nrTac = nrTac;
    }

    public Integer getMinSsRsrp() {
        return minSsRsrp;
    }

    public void setMinSsRsrp(Integer minSsRsrp) {
        this.minSsRsrp = minSsRsrp;
    }

    public Integer getMaxSsRsrp() {
        return maxSsRsrp;
    }

    public void setMaxSsRsrp(Integer maxSsRsrp) {
        this.maxSsRsrp = maxSsRsrp;
    }

    public Integer getAvgSsRsrp() {
        return avgSsRsrp;
    }

    public void setAvgSsRsrp(Integer avgSsRsrp) {
        this.avgSsRsrp = avgSsRsrp;
    }

    public Integer getMinSsRsrq() {
        return minSsRsrq;
    }

    public void setMinSsRsrq(Integer minSsRsrq) {
        this.minSsRsrq = minSsRsrq;
    }

    public Integer getMaxSsRsrq() {
        return maxSsRsrq;
    }

    public void setMaxSsRsrq(Integer maxSsRsrq) {
        this.maxSsRsrq = maxSsRsrq;
    }

    public Integer getAvgSsRsrq() {
        return avgSsRsrq;
    }

    public void setAvgSsRsrq(Integer avgSsRsrq) {
        this.avgSsRsrq = avgSsRsrq;
    }

    public Double getMinSsSinr() {
        return minSsSinr;
    }

    public void setMinSsSinr(Double minSsSinr) {
        this.minSsSinr = minSsSinr;
    }

    public Double getMaxSsSinr() {
        return maxSsSinr;
    }

    public void setMaxSsSinr(Double maxSsSinr) {
        this.maxSsSinr = maxSsSinr;
    }

    public Double getAvgSsSinr() {
        return avgSsSinr;
    }

    public void setAvgSsSinr(Double avgSsSinr) {
        this.avgSsSinr = avgSsSinr;
    }

    public String getNrBand() {
        return nrBand;
    }

    public void setNrBand(String nrBand) {
        this.nrBand = nrBand;
    }

    public Integer getNrEarfcn() {
        return nrEarfcn;
    }

    public void setNrEarfcn(Integer nrEarfcn) {
        this.nrEarfcn = nrEarfcn;
    }

    public Integer getNrBeamId() {
        return nrBeamId;
    }

    public void setNrBeamId(Integer nrBeamId) {
        this.nrBeamId = nrBeamId;
    }

    public Integer getNrDlEarfcn() {
        return nrDlEarfcn;
    }

    public void setNrDlEarfcn(Integer nrDlEarfcn) {
        this.nrDlEarfcn = nrDlEarfcn;
    }

    public Integer getNrUlEarfcn() {
        return nrUlEarfcn;
    }

    public void setNrUlEarfcn(Integer nrUlEarfcn) {
        this.nrUlEarfcn = nrUlEarfcn;
    }

    public Integer getNrEnodeB() {
        return nrEnodeB;
    }

    public void setNrEnodeB(Integer nrEnodeB) {
        this.nrEnodeB = nrEnodeB;
    }

    /**
     * Returns a Long, while the LTE cgi is an Integer.
     */
    public Long getNrCgi() {
        return nrCgi;
    }

    public void setNrCgi(Long nrCgi) {
        this.nrCgi = nrCgi;
    }

    /**
     * Public entry point for one CSV row. A null type returns null at once. Otherwise a new Active
     * is built on every call and handed to the private overload, so the column flags come from a
     * freshly constructed Active. To use a prepared Active, call one of the per-type builders
     * directly.
     */
    public String getValuesInCsv(Context context) {
        if(null != type) {
            return getValuesInCsv(context, new Active());
        } else {
            return null;
        }
    }

    /**
     * Returns null. The dispatcher reaches it when type matches none of the known names and no
     * network change was flagged, so such a record yields null just as a null type does.
     */
    public String getNoneValuesInCsv(Context context) {
        return null;
    }

    /**
     * Replaces every comma with a space so that a free-text value cannot add columns; for example
     * "a,b,c" becomes "a b c". Null passes through unchanged and later prints as null.
     */
    private String replaceCommaWithSpace(String data) {

        if (null != data) {
            // String.replace replaces every occurrence, not only the first.
            data = data.replace(",", " ");
        }
        return data;
    }

    /**
     * Replaces every underscore with a space. Only the 5G builder uses it, on activeTestType,
     * before replacing commas. Null passes through unchanged.
     */
    private String replaceUnderscoreWithSpace(String data) {

        if (null != data) {
            data = data.replace("_", " ");
        }
        return data;
    }

    /**
     * Returns a device id that can be read in a CSV column. It asks CsvDataStore whether the value
     * is encrypted and, if so, decrypts it with CryptoHelper. The input comes back unchanged when
     * it is not encrypted, when decryption yields null or an empty string, or when any Exception
     * is thrown, which is only logged.
     */
    private String getDecryptedDeviceId(Context context, String deviceId) {
        try {
            // Runs on every row build; this check decides whether decryption is attempted at all.
            if (CsvDataStore.getInstance(context).isEncrypted(deviceId)) {
                // The transformation name follows the JCA algorithm/mode/padding form: AES in GCM
                // mode with no padding.
                String decryptedId = CryptoHelper.decrypt(deviceId, "AES/GCM/NoPadding");
                // TextUtils.isEmpty is true for both null and an empty string, so either result
                // falls back to the stored value.
                if (!TextUtils.isEmpty(decryptedId)) {
                    return decryptedId;
                }
            }
        } catch (Exception e) {
            // Any Exception, including one thrown by getInstance or isEncrypted, is swallowed
            // after logging, so the row is still produced.
            SdkLogger.error("SpeedTest", "Exception in encryptDeviceId : " + e.getMessage());
        }
        // Reached when the value was not encrypted, when decryption produced nothing, or after an
        // exception was caught.
        return deviceId;
    }

    /**
     * Chooses the row layout from type. The checks run in a fixed order and the first match wins;
     * equalsIgnoreCase lets "lte", "Lte" and "LTE" all select the LTE builder.
     */
    private String getValuesInCsv(Context context, Active active) {
        if (type != null) {
            // Every branch below assigns data, so this empty initial value never reaches the
            // caller.
            String data = "";
            if (type.equalsIgnoreCase("2G") ) {
                data = get2gValuesInCsv(context, active);
            } else if( type.equalsIgnoreCase("3G") ){
                data = get3gValuesInCsv(context, active);
            } else if( type.equalsIgnoreCase("LTE")){
                data = getLteValuesInCsv(context, active);
            } else if( type.equalsIgnoreCase("WiFi")){
                data = getWiFiValuesInCsv(context, active);

            } else if (type.equalsIgnoreCase("5G")  || isNetworkChangeDuringSpeedTest) {
                // Reached for type 5G, or for any other unmatched type when
                // isNetworkChangeDuringSpeedTest is true. For example, type "NR" with the flag set
                // yields a 5G row, while type "LTE" with the flag set has already matched the LTE
                // branch.
                data = get5gValuesInCsv(context,active);
            } else {
                // Any remaining type receives getNoneValuesInCsv's result, which is null.
                data = getNoneValuesInCsv(context);
            }
            return data;
        } else {
            return null;
        }
    }

    /**
     * Builds the 5G row in two concatenations. The first writes 53 columns: six identity columns,
     * eight unconditional NR cell columns, four location columns and nine unconditional NR signal
     * columns. Rates, latency, packets, time, jitter, operator, ping endpoints and the three URL
     * triplets follow. The second part adds device and context columns, then a tail repeating the
     * LTE identifiers and signal triplets, ending with nrBand.
     */
    public String get5gValuesInCsv(Context context,Active active) {
        // Each conditional mixes a field with the string NA, so its type is a reference type and a
        // null field prints as null instead of throwing. NA therefore means the column is switched
        // off, and null means on but empty. For example, isUserId true with userid null gives
        // null, while isUserId false gives NA.
        String data = replaceCommaWithSpace(type) + "," +
                (active.isNetworkSubtype() ? replaceCommaWithSpace(networkSubtype) : "NA") + "," +
                (active.isUserId() ? userid : "NA") + "," +
                (active.isTimeStamp() ? startedOn : "NA") + "," +
                (active.isMnc() ? mnc : "NA") + "," +
                (active.isMcc() ? mcc : "NA") + "," +
                nrPci + "," +
                nrCellId + "," +
                nrTac + "," +
                nrEarfcn + "," +
                nrUlEarfcn + "," +
                nrDlEarfcn + "," +
                nrCgi + "," +
                nrEnodeB + "," +
                (active.isLocation() ? latitude : "NA") + "," +
                (active.isLocation() ? longitude : "NA") + "," +
                (active.isAddress() ? replaceCommaWithSpace(address) : "NA") + "," +
                (active.isLocationAccuracy() ? gpsAccuracy : "NA") + "," +
                minSsRsrp + "," +
                maxSsRsrp + "," +
                avgSsRsrp + "," +
                minSsRsrq + "," +
                maxSsRsrq + "," +
                avgSsRsrq + "," +
                minSsSinr + "," +
                maxSsSinr + "," +
                avgSsSinr + "," +
                (active.isUlRate() ? minUlRate : "NA") + "," +
                (active.isUlRate() ? maxUlRate : "NA") + "," +
                (active.isUlRate() ? avgUlRate : "NA") + "," +
                (active.isDlRate() ? minDlRate : "NA") + "," +
                (active.isDlRate() ? maxDlRate : "NA") + "," +
                (active.isDlRate() ? avgDlRate : "NA") + "," +
                (active.isLatency() ? minLatency : "NA") + "," +
                (active.isLatency() ? maxLatency : "NA") + "," +
                (active.isLatency() ? avgLatency : "NA") + "," +
                (active.isPcktTransmitted() ? pcktTransmitted : "NA") + "," +
                (active.isPcktReceived() ? pcktReceived : "NA") + "," +
                (active.isPcktLoss() ? pcktLoss : "NA") + "," +
                (active.isTime() ? time : "NA") + "," +
                (active.isJitter() ? jitter : "NA") + "," +
                (active.isOperatorNmae() ? replaceCommaWithSpace(clientOperatorName) : "NA") + "," +
                (active.isClientPingIpAddress() ? replaceCommaWithSpace(clientPingIpAddress) : "NA") + "," +
                (active.isDestinationPingIpAddress() ? replaceCommaWithSpace(destinationPingIpAddress) : "NA") + "," +
                (active.isUrl() ? replaceCommaWithSpace(url1) : "NA") + "," +
                (active.isUrl() ? replaceCommaWithSpace(url2) : "NA") + "," +
                (active.isUrl() ? replaceCommaWithSpace(url3) : "NA") + "," +
                (active.isUrlResponseCode() ? url1ResponseCode : "NA") + "," +
                (active.isUrlResponseCode() ? url2ResponseCode : "NA") + "," +
                (active.isUrlResponseCode() ? url3ResponseCode : "NA") + "," +
                (active.isUrlBrowseTime() ? url1BrowseTime : "NA") + "," +
                (active.isUrlBrowseTime() ? url2BrowseTime : "NA") + "," +
                (active.isUrlBrowseTime() ? url3BrowseTime : "NA") + ",";
        // value is read but not used
        Long sharedValue = SharedState.value;
        // Concatenating a null reference to a String appends the four characters null. The bare
        // null terms therefore make fixed columns that always read null: two at the start and two
        // after romingStatus. The middle largely follows the LTE row's order, without earfcn, the
        // MiFi columns, or cgi and enodeB after failureCause. It then ends with cgi, pci, tac,
        // cellId, enodeB, the RSRP, RSRQ, RSSI and SINR triplets, and nrBand.
        data = data + null + "," +
                null + "," +
                (active.isMake() ? replaceCommaWithSpace(make) : "NA") + "," +
                (active.isModel() ? replaceCommaWithSpace(model) : "NA") + "," +
                (active.isDeviceOS() ? replaceCommaWithSpace(deviceOS) : "NA") + "," +
                (active.isStarRating() ? starRating : "NA") + "," +
                (active.isNetvelocityId() ? replaceCommaWithSpace(netvelocityId) : "NA") + "," +
                (active.isVersionName() ? replaceCommaWithSpace(versionName) : "NA") + "," +
                (active.isNvModule() ? replaceCommaWithSpace(nvModule) : "NA") + "," +
                (active.isBaseband() ? replaceCommaWithSpace(baseband) : "NA") + "," +
                (active.isBuildNumber() ? replaceCommaWithSpace(buildNumber) : "NA") + "," +
                (active.isCpuUsage() ? replaceCommaWithSpace(cpuUsage) : "NA") + "," +
                (active.isMemoryUsage() ? replaceCommaWithSpace(memoryUsage) : "NA") + "," +
                (active.isIsDualSimCardReady() ? isDualSimCardReady : "NA") + "," +
                (active.isMobileNumber() ? replaceCommaWithSpace(mobileNumber) : "NA") + "," +
                (active.isUserComment() ? replaceCommaWithSpace(userComment) : "NA") + "," +
                (active.isChargerConnectedStatus() ? chargerConnected : "NA") + "," +
                (active.isBatteryLevel() ? replaceCommaWithSpace(batteryLevel) : "NA") + "," +
                (active.isVoltage() ? replaceCommaWithSpace(voltage) : "NA") + "," +
                (active.isTemperature() ? replaceCommaWithSpace(temperature) : "NA") + "," +
                (active.isBand() ? replaceCommaWithSpace(band) : "NA") + "," +
                (active.isActiveTestType() ? replaceCommaWithSpace(replaceUnderscoreWithSpace(activeTestType)) : "NA") + "," +
                (active.isNeighboursInfo() ? replaceCommaWithSpace(neighboursInfo) : "NA") + "," +
                (active.isNearestServerCity() ? replaceCommaWithSpace(nearestServerCity) : "NA") + "," +
                (active.isNearestServerIP() ? replaceCommaWithSpace(nearestServerIP) : "NA") + "," +
                (active.isGpsStatus() ? replaceCommaWithSpace(gpsStatus) : "NA") + "," +
                (active.isDeviceIPV4Status() ? replaceCommaWithSpace(ipV4) : "NA") + "," +
                (active.isDeviceIPV6Status() ? replaceCommaWithSpace(ipV6) : "NA") + "," +
                (active.isLocationSource() ? replaceCommaWithSpace(locationSource) : "NA") + "," +
                (active.isTestNotificationId() ? replaceCommaWithSpace(testNotificationId) : "NA") + "," +
                (active.isEnterprise() ? replaceCommaWithSpace(isEnterprise) : "NA") + "," +
                (active.isDeviceChipSet() ? replaceCommaWithSpace(deviceChipSet) : "NA") + "," +
                (active.isDeviceSerialNo() ? replaceCommaWithSpace(deviceSerialNo) : "NA") + "," +
                (active.isDeviceSocModel() ? replaceCommaWithSpace(deviceSocModel) : "NA") + "," +
                (active.isDeviceCoreArch() ? deviceCoreArch : "NA") + "," +
                (active.isManual() ? replaceCommaWithSpace(isManual) : "NA") + "," +
                replaceCommaWithSpace(ueLocationIndoorOutdoor) + "," +
                replaceCommaWithSpace(ueCellType) + "," +
                (active.isNearestServerFrom() ? nearestServerFrom : "NA") + "," +
                (active.isNearestServerFetchTime() ? nearestServerFetchTime : "NA") + "," +
                (active.isDciEnabled() ? isDciEnabled : "NA") + "," +
                (active.isWifiScanList() ? replaceCommaWithSpace(wifiScanList) : "NA") + "," +
                (active.isAutoDateAndTime() ? isAutoDateTimeEnable : "NA") + "," +
                (active.isSimSlot() ? replaceCommaWithSpace(simSlot) : "NA") + "," +
                (active.isChargerType() ? replaceCommaWithSpace(chargerType) : "NA") + "," +
                (active.isFingerPrint() ? replaceCommaWithSpace(deviceFingerPrint) : "NA") + "," +
                (active.isDeviceId() ? replaceCommaWithSpace(getDecryptedDeviceId(context,deviceId)) : "NA") + "," +
                (active.isAndroidId() ? replaceCommaWithSpace(androidId) : "NA") + "," +
                (active.isAltitude() ? Altitude : "NA") + "," +
                (active.isgwEnabled() ? replaceCommaWithSpace(isgwEnabled) : "NA") + "," +
                (active.isFailureCause() ? replaceCommaWithSpace(failureCause) : "NA") + "," +
                (active.isDate() ? replaceCommaWithSpace(date) : "NA") + "," +
                (active.isBandLock() ? replaceCommaWithSpace(bandLock) : "NA") + "," +
                (active.isPciLock() ? replaceCommaWithSpace(pciLock) : "NA") + "," +
                (active.isEarfcnLock() ? replaceCommaWithSpace(earfcnLock) : "NA") + "," +
                (active.isRatLock() ? replaceCommaWithSpace(ratLock) : "NA") + "," +
                (active.isProfileId() ? replaceCommaWithSpace(profileId) : "NA") + "," +
                (active.isWoRecipeMappingId() ? replaceCommaWithSpace(woRecipeMappingId) : "NA") + "," +
                (active.isTestRunningStatus() ? replaceCommaWithSpace(testRunningStatus) : "NA") + "," +
                (active.isRomingStatus() ? romingStatus : "NA") + "," +
                null + "," +
                null + "," +
                (active.isVoiceSim() ? replaceCommaWithSpace(voiceSim) : "NA") + "," +
                (active.isDataSim() ? replaceCommaWithSpace(dataSim) : "NA") + "," +
                (active.isIndoorOutdoorType() ? replaceCommaWithSpace(IndoorOutdoorType) : "NA") + "," +
                (active.isIndoorOutdoorType() ? replaceCommaWithSpace(IndoorOutdoorSource) : "NA") + "," +
                (active.isIndoorOutdoorType() ? replaceCommaWithSpace(IndoorOutdoorAccuracy) : "NA") + "," +
                replaceCommaWithSpace(caModeValue) + "," +
                (active.isApnName() ? replaceCommaWithSpace(apnName) : "NA") + "," +
                (active.isHomenetworkMccMnc() ? homeNetworkMcc : "NA") + "," +
                (active.isHomenetworkMccMnc() ? homeNetworkMnc : "NA") + "," +
                (active.isCgi() ? cgi : "NA") + "," +
                (active.isPci() ? pci : "NA") + "," +
                (active.isTac() ? tac : "NA") + "," +
                (active.isCellid() ? cellId : "NA") + "," +
                (active.isEnodeB() ? enodeB : "NA") + "," +
                (active.isRsrp() ? minRsrp : "NA") + "," +
                (active.isRsrp() ? maxRsrp : "NA") + "," +
                (active.isRsrp() ? avgRsrp : "NA") + "," +
                (active.isRsrq() ? minRsrq : "NA") + "," +
                (active.isRsrq() ? maxRsrq : "NA") + "," +
                (active.isRsrq() ? avgRsrq : "NA") + "," +
                (active.isRsssi() ? minRssi : "NA") + "," +
                (active.isRsssi() ? maxRssi : "NA") + "," +
                (active.isRsssi() ? avgRssi : "NA") + "," +
                (active.isSinr() ? minSinr : "NA") + "," +
                (active.isSinr() ? maxSinr : "NA") + "," +
                (active.isSinr() ? avgSinr : "NA") + "," +
                (active.isBand() ? nrBand : "NA");

        // Called once per row, after the string is complete and before the last column is added;
        // every builder ends with the same call.
        CsvDataStore.getInstance(context).refresh();
        // Every row ends with the constant Android column, so a complete row always closes with
        // ,Android.
        data = data + ",Android";
        return data;
    }

    /**
     * Builds the 3G row. Its first 45 columns hold six identity columns, cgi under the isCellid
     * flag, lac, psc and four location columns. The RSCP and EcNo triplets come next, then rates,
     * latency, packets, time, jitter, operator, ping endpoints and the URL triplets. The second
     * part mirrors the 2G row but writes uarfcn where 2G writes arfcn, and uses pscLock and
     * uarfcnLock as its lock columns.
     */
    public String get3gValuesInCsv(Context context,Active active) {
        // The same NA-versus-null rule as in the other builders applies: a disabled flag writes
        // NA, and an enabled flag with a null field writes null.
        String data = replaceCommaWithSpace(type) + "," +
                (active.isNetworkSubtype() ? replaceCommaWithSpace(networkSubtype) : "NA") + "," +
                (active.isUserId() ? userid : "NA") + "," +
                (active.isTimeStamp() ? startedOn : "NA") + "," +
                (active.isMnc() ? mnc : "NA") + "," +
                (active.isMcc() ? mcc : "NA") + "," +
                (active.isCellid() ? cgi : "NA") + "," +
                (active.isLac() ? lac : "NA") + "," +
                (active.isPsc() ? psc : "NA") + "," +
                (active.isLocation() ? latitude : "NA") + "," +
                (active.isLocation() ? longitude : "NA") + "," +
                (active.isAddress() ? replaceCommaWithSpace(address) : "NA") + "," +
                (active.isLocationAccuracy() ? gpsAccuracy : "NA") + "," +
                (active.isRscp() ? minRscp : "NA") + "," +
                (active.isRscp() ? maxRscp : "NA") + "," +
                (active.isRscp() ? avgRscp : "NA") + "," +
                (active.isEcno() ? minEcNo : "NA") + "," +
                (active.isEcno() ? maxEcNo : "NA") + "," +
                (active.isEcno() ? avgEcNo : "NA") + "," +
                (active.isUlRate() ? minUlRate : "NA") + "," +
                (active.isUlRate() ? maxUlRate : "NA") + "," +
                (active.isUlRate() ? avgUlRate : "NA") + "," +
                (active.isDlRate() ? minDlRate : "NA") + "," +
                (active.isDlRate() ? maxDlRate : "NA") + "," +
                (active.isDlRate() ? avgDlRate : "NA") + "," +
                (active.isLatency() ? minLatency : "NA") + "," +
                (active.isLatency() ? maxLatency : "NA") + "," +
                (active.isLatency() ? avgLatency : "NA") + "," +
                (active.isPcktTransmitted() ? pcktTransmitted : "NA") + "," +
                (active.isPcktTransmitted() ? pcktReceived : "NA") + "," +
                (active.isPcktTransmitted() ? pcktLoss : "NA") + "," +
                (active.isTime() ? time : "NA") + "," +
                (active.isJitter() ? jitter : "NA") + "," +
                (active.isOperatorNmae() ? replaceCommaWithSpace(clientOperatorName) : "NA") + "," +
                (active.isClientPingIpAddress() ? replaceCommaWithSpace(clientPingIpAddress) : "NA") + "," +
                (active.isDestinationPingIpAddress() ? replaceCommaWithSpace(destinationPingIpAddress) : "NA") + "," +
                (active.isUrl() ? replaceCommaWithSpace(url1) : "NA") + "," +
                (active.isUrl() ? replaceCommaWithSpace(url2) : "NA") + "," +
                (active.isUrl() ? replaceCommaWithSpace(url3) : "NA") + "," +
                (active.isUrlResponseCode() ? url1ResponseCode : "NA") + "," +
                (active.isUrlResponseCode() ? url2ResponseCode : "NA") + "," +
                (active.isUrlResponseCode() ? url3ResponseCode : "NA") + "," +
                (active.isUrlBrowseTime() ? url1BrowseTime : "NA") + "," +
                (active.isUrlBrowseTime() ? url2BrowseTime : "NA") + "," +
                (active.isUrlBrowseTime() ? url3BrowseTime : "NA") + ",";
        // value is read but not used
        Long sharedValue = SharedState.value;
        // Two fixed null columns open the second part. Unlike the LTE and 5G rows, this layout has
        // no band column after temperature and no ueLocationIndoorOutdoor, ueCellType or
        // caModeValue columns. Two more fixed null columns follow romingStatus, and the row ends
        // with the home-network mcc and mnc.
        data = data + null + "," +
                null + "," +
                (active.isMake() ? replaceCommaWithSpace(make) : "NA") + "," +
                (active.isModel() ? replaceCommaWithSpace(model) : "NA") + "," +
                (active.isDeviceOS() ? replaceCommaWithSpace(deviceOS) : "NA") + "," +
                (active.isStarRating() ? starRating : "NA") + "," +
                (active.isNetvelocityId() ? replaceCommaWithSpace(netvelocityId) : "NA") + "," +
                (active.isVersionName() ? replaceCommaWithSpace(versionName) : "NA") + "," +
                (active.isNvModule() ? replaceCommaWithSpace(nvModule) : "NA") + "," +
                (active.isBaseband() ? replaceCommaWithSpace(baseband) : "NA") + "," +
                (active.isBuildNumber() ? replaceCommaWithSpace(buildNumber) : "NA") + "," +
                (active.isCpuUsage() ? replaceCommaWithSpace(cpuUsage) : "NA") + "," +
                (active.isMemoryUsage() ? replaceCommaWithSpace(memoryUsage) : "NA") + "," +
                (active.isIsDualSimCardReady() ? isDualSimCardReady : "NA") + "," +
                (active.isMobileNumber() ? replaceCommaWithSpace(mobileNumber) : "NA") + "," +
                (active.isUserComment() ? replaceCommaWithSpace(userComment) : "NA") + "," +
                (active.isChargerConnectedStatus() ? chargerConnected : "NA") + "," +
                (active.isBatteryLevel() ? replaceCommaWithSpace(batteryLevel) : "NA") + "," +
                (active.isVoltage() ? replaceCommaWithSpace(voltage) : "NA") + "," +
                (active.isTemperature() ? replaceCommaWithSpace(temperature) : "NA") + "," +
                (active.isActiveTestType() ? replaceCommaWithSpace(activeTestType) : "NA") + "," +
                (active.isNeighboursInfo() ? replaceCommaWithSpace(neighboursInfo) : "NA") + "," +
                (active.isNearestServerCity() ? replaceCommaWithSpace(nearestServerCity) : "NA") + "," +
                (active.isNearestServerIP() ? replaceCommaWithSpace(nearestServerIP) : "NA") + "," +
                (active.isGpsStatus() ? replaceCommaWithSpace(gpsStatus) : "NA") + "," +
                (active.isDeviceIPV4Status() ? replaceCommaWithSpace(ipV4) : "NA") + "," +
                (active.isDeviceIPV6Status() ? replaceCommaWithSpace(ipV6) : "NA") + "," +
                (active.isLocationSource() ? replaceCommaWithSpace(locationSource) : "NA") + "," +
                (active.isTestNotificationId() ? replaceCommaWithSpace(testNotificationId) : "NA") + "," +
                (active.isEnterprise() ? replaceCommaWithSpace(isEnterprise) : "NA") + "," +
                (active.isDeviceChipSet() ? replaceCommaWithSpace(deviceChipSet) : "NA") + "," +
                (active.isDeviceSerialNo() ? replaceCommaWithSpace(deviceSerialNo) : "NA") + "," +
                (active.isDeviceSocModel() ? replaceCommaWithSpace(deviceSocModel) : "NA") + "," +
                (active.isDeviceCoreArch() ? deviceCoreArch : "NA") + "," +
                (active.isManual() ? replaceCommaWithSpace(isManual) : "NA") + "," +
                (active.isNearestServerFrom() ? nearestServerFrom : "NA") + "," +
                (active.isNearestServerFetchTime() ? nearestServerFetchTime : "NA") + "," +
                (active.isDciEnabled() ? isDciEnabled : "NA") + "," +
                (active.isWifiScanList() ? replaceCommaWithSpace(wifiScanList) : "NA") + "," +
                (active.isUarfcn() ? uarfcn : "NA") + "," +
                (active.isAutoDateAndTime() ? isAutoDateTimeEnable : "NA") + "," +
                (active.isSimSlot() ? replaceCommaWithSpace(simSlot) : "NA") + "," +
                (active.isChargerType() ? replaceCommaWithSpace(chargerType) : "NA") + "," +
                (active.isFingerPrint() ? replaceCommaWithSpace(deviceFingerPrint) : "NA") + "," +
                (active.isDeviceId() ? replaceCommaWithSpace(getDecryptedDeviceId(context,deviceId)) : "NA") + "," +
                (active.isAndroidId() ? replaceCommaWithSpace(androidId) : "NA") + "," +
                (active.isAltitude() ? Altitude : "NA") + "," +
                (active.isgwEnabled() ? replaceCommaWithSpace(isgwEnabled) : "NA") + "," +
                (active.isFailureCause() ? replaceCommaWithSpace(failureCause) : "NA") + "," +
                (active.isDate() ? replaceCommaWithSpace(date) : "NA") + "," +
                (active.isBandLock() ? replaceCommaWithSpace(band2G3GLock) : "NA") + "," +
                (active.isPscLock() ? replaceCommaWithSpace(pscLock) : "NA") + "," +
                (active.isUarfcnLock() ? replaceCommaWithSpace(uarfcnLock) : "NA") + "," +
                (active.isRatLock() ? replaceCommaWithSpace(ratLock) : "NA") + "," +
                (active.isProfileId() ? replaceCommaWithSpace(profileId) : "NA") + "," +
                (active.isWoRecipeMappingId() ? replaceCommaWithSpace(woRecipeMappingId) : "NA") + "," +
                (active.isTestRunningStatus() ? replaceCommaWithSpace(testRunningStatus) : "NA") + "," +
                (active.isRomingStatus() ? romingStatus : "NA") + "," +
                null + "," +
                null + "," +
                (active.isVoiceSim() ? replaceCommaWithSpace(voiceSim) : "NA") + "," +
                (active.isDataSim() ? replaceCommaWithSpace(dataSim) : "NA") + "," +
                (active.isIndoorOutdoorType() ? replaceCommaWithSpace(IndoorOutdoorType) : "NA") + "," +
                (active.isIndoorOutdoorType() ? replaceCommaWithSpace(IndoorOutdoorSource) : "NA") + "," +
                (active.isIndoorOutdoorType() ? replaceCommaWithSpace(IndoorOutdoorAccuracy) : "NA") + "," +
                (active.isApnName() ? replaceCommaWithSpace(apnName) : "NA") + "," +
                (active.isHomenetworkMccMnc() ? homeNetworkMcc : "NA") + "," +
                (active.isHomenetworkMccMnc() ? homeNetworkMnc : "NA");

        // The same closing steps as every builder: refresh, then the Android column.
        CsvDataStore.getInstance(context).refresh();
        data = data + ",Android";
        return data;
    }

    /**
     * Builds the 2G row. Its first 44 columns hold six identity columns, cgi under isCellid, lac,
     * and the RxLevel and RxQuality triplets. Four location columns follow, then rates, latency,
     * packets, time, jitter, operator, ping endpoints and the URL triplets. The second part
     * carries arfcn after wifiScanList and uses band2G3GLock, arfcnLock and ratLock as its lock
     * columns.
     */
    public String get2gValuesInCsv(Context context,Active active) {
        // In this layout the location columns come after the signal triplets, while the LTE and 3G
        // rows put them between the cell identifiers and the signal triplets.
        String data = replaceCommaWithSpace(type) + "," +
                (active.isNetworkSubtype() ? replaceCommaWithSpace(networkSubtype) : "NA") + "," +
                (active.isUserId() ? userid : "NA") + "," +
                (active.isTimeStamp() ? startedOn : "NA") + "," +
                (active.isMnc() ? mnc : "NA") + "," +
                (active.isMcc() ? mcc : "NA") + "," +
                (active.isCellid() ? cgi : "NA") + "," +
                (active.isLac() ? lac : "NA") + "," +
                (active.isRxLevel() ? minRxLevel : "NA") + "," +
                (active.isRxLevel() ? maxRxLevel : "NA") + "," +
                (active.isRxLevel() ? avgRxLevel : "NA") + "," +
                (active.isRxquality() ? minRxquality : "NA") + "," +
                (active.isRxquality() ? maxRxquality : "NA") + "," +
                (active.isRxquality() ? avgRxquality : "NA") + "," +
                (active.isLocation() ? latitude : "NA") + "," +
                (active.isLocation() ? longitude : "NA") + "," +
                (active.isAddress() ? replaceCommaWithSpace(address) : "NA") + "," +
                (active.isLocationAccuracy() ? gpsAccuracy : "NA") + "," +
                (active.isUlRate() ? minUlRate : "NA") + "," +
                (active.isUlRate() ? maxUlRate : "NA") + "," +
                (active.isUlRate() ? avgUlRate : "NA") + "," +
                (active.isDlRate() ? minDlRate : "NA") + "," +
                (active.isDlRate() ? maxDlRate : "NA") + "," +
                (active.isDlRate() ? avgDlRate : "NA") + "," +
                (active.isLatency() ? minLatency : "NA") + "," +
                (active.isLatency() ? maxLatency : "NA") + "," +
                (active.isLatency() ? avgLatency : "NA") + "," +
                (active.isPcktTransmitted() ? pcktTransmitted : "NA") + "," +
                (active.isPcktReceived() ? pcktReceived : "NA") + "," +
                (active.isPcktLoss() ? pcktLoss : "NA") + "," +
                (active.isTime() ? time : "NA") + "," +
                (active.isJitter() ? jitter : "NA") + "," +
                (active.isOperatorNmae() ? clientOperatorName : "NA") + "," +
                (active.isClientPingIpAddress() ? clientPingIpAddress : "NA") + "," +
                (active.isDestinationPingIpAddress() ? destinationPingIpAddress : "NA") + "," +
                (active.isUrl() ? url1 : "NA") + "," +
                (active.isUrl() ? url2 : "NA") + "," +
                (active.isUrl() ? url3 : "NA") + "," +
                (active.isUrlResponseCode() ? url1ResponseCode : "NA") + "," +
                (active.isUrlResponseCode() ? url2ResponseCode : "NA") + "," +
                (active.isUrlResponseCode() ? url3ResponseCode : "NA") + "," +
                (active.isUrlBrowseTime() ? url1BrowseTime : "NA") + "," +
                (active.isUrlBrowseTime() ? url2BrowseTime : "NA") + "," +
                (active.isUrlBrowseTime() ? url3BrowseTime : "NA") + ",";
        // value is read but not used
        Long sharedValue = SharedState.value;
        // The bare null terms again give four fixed columns that read null: two here and two after
        // romingStatus.
        data = data + null + "," +
                null + "," +
                (active.isMake() ? replaceCommaWithSpace(make) : "NA") + "," +
                (active.isModel() ? replaceCommaWithSpace(model) : "NA") + "," +
                (active.isDeviceOS() ? replaceCommaWithSpace(deviceOS) : "NA") + "," +
                (active.isStarRating() ? starRating : "NA") + "," +
                (active.isNetvelocityId() ? replaceCommaWithSpace(netvelocityId) : "NA") + "," +
                (active.isVersionName() ? replaceCommaWithSpace(versionName) : "NA") + "," +
                (active.isNvModule() ? replaceCommaWithSpace(nvModule) : "NA") + "," +
                (active.isBaseband() ? replaceCommaWithSpace(baseband) : "NA") + "," +
                (active.isBuildNumber() ? replaceCommaWithSpace(buildNumber) : "NA") + "," +
                (active.isCpuUsage() ? replaceCommaWithSpace(cpuUsage) : "NA") + "," +
                (active.isMemoryUsage() ? replaceCommaWithSpace(memoryUsage) : "NA") + "," +
                (active.isIsDualSimCardReady() ? isDualSimCardReady : "NA") + "," +
                (active.isMobileNumber() ? replaceCommaWithSpace(mobileNumber) : "NA") + "," +
                (active.isUserComment() ? replaceCommaWithSpace(userComment) : "NA") + "," +
                (active.isChargerConnectedStatus() ? chargerConnected : "NA") + "," +
                (active.isBatteryLevel() ? replaceCommaWithSpace(batteryLevel) : "NA") + "," +
                (active.isVoltage() ? replaceCommaWithSpace(voltage) : "NA") + "," +
                (active.isTemperature() ? replaceCommaWithSpace(temperature) : "NA") + "," +
                (active.isActiveTestType() ? replaceCommaWithSpace(activeTestType) : "NA") + "," +
                (active.isNeighboursInfo() ? replaceCommaWithSpace(neighboursInfo) : "NA") + "," +
                (active.isNearestServerCity() ? replaceCommaWithSpace(nearestServerCity) : "NA") + "," +
                (active.isNearestServerIP() ? replaceCommaWithSpace(nearestServerIP) : "NA") + "," +
                (active.isGpsStatus() ? replaceCommaWithSpace(gpsStatus) : "NA") + "," +
                (active.isDeviceIPV4Status() ? replaceCommaWithSpace(ipV4) : "NA") + "," +
                (active.isDeviceIPV6Status() ? replaceCommaWithSpace(ipV6) : "NA") + "," +
                (active.isLocationSource() ? replaceCommaWithSpace(locationSource) : "NA") + "," +
                (active.isTestNotificationId() ? replaceCommaWithSpace(testNotificationId) : "NA") + "," +
                (active.isEnterprise() ? replaceCommaWithSpace(isEnterprise) : "NA") + "," +
                (active.isDeviceChipSet() ? replaceCommaWithSpace(deviceChipSet) : "NA") + "," +
                (active.isDeviceSerialNo() ? replaceCommaWithSpace(deviceSerialNo) : "NA") + "," +
                (active.isDeviceSocModel() ? replaceCommaWithSpace(deviceSocModel) : "NA") + "," +
                (active.isDeviceCoreArch() ? deviceCoreArch : "NA") + "," +
                (active.isManual() ? replaceCommaWithSpace(isManual) : "NA") + "," +
                (active.isNearestServerFrom() ? nearestServerFrom : "NA") + "," +
                (active.isNearestServerFetchTime() ? nearestServerFetchTime : "NA") + "," +
                (active.isDciEnabled() ? isDciEnabled : "NA") + "," +
                (active.isWifiScanList() ? replaceCommaWithSpace(wifiScanList) : "NA") + "," +
                (active.isArfcn() ? arfcn : "NA") + "," +
                (active.isAutoDateAndTime() ? isAutoDateTimeEnable : "NA") + "," +
                (active.isSimSlot() ? replaceCommaWithSpace(simSlot) : "NA") + "," +
                (active.isChargerType() ? replaceCommaWithSpace(chargerType) : "NA") + "," +
                (active.isFingerPrint() ? replaceCommaWithSpace(deviceFingerPrint) : "NA") + "," +
                (active.isDeviceId() ? replaceCommaWithSpace(getDecryptedDeviceId(context,deviceId)) : "NA") + "," +
                (active.isAndroidId() ? replaceCommaWithSpace(androidId) : "NA") + "," +
                (active.isAltitude() ? Altitude : "NA") + "," +
                (active.isgwEnabled() ? replaceCommaWithSpace(isgwEnabled) : "NA") + "," +
                (active.isFailureCause() ? replaceCommaWithSpace(failureCause) : "NA") + "," +
                (active.isDate() ? replaceCommaWithSpace(date) : "NA") + "," +
                (active.isBandLock() ? replaceCommaWithSpace(band2G3GLock) : "NA") + "," +
                (active.isArfcnLock() ? replaceCommaWithSpace(arfcnLock) : "NA") + "," +
                (active.isRatLock() ? replaceCommaWithSpace(ratLock) : "NA") + "," +
                (active.isProfileId() ? replaceCommaWithSpace(profileId) : "NA") + "," +
                (active.isWoRecipeMappingId() ? replaceCommaWithSpace(woRecipeMappingId) : "NA") + "," +
                (active.isTestRunningStatus() ? replaceCommaWithSpace(testRunningStatus) : "NA") + "," +
                (active.isRomingStatus() ? romingStatus : "NA") + "," +
                null + "," +
                null + "," +
                (active.isVoiceSim() ? replaceCommaWithSpace(voiceSim) : "NA") + "," +
                (active.isDataSim() ? replaceCommaWithSpace(dataSim) : "NA") + "," +
                (active.isIndoorOutdoorType() ? replaceCommaWithSpace(IndoorOutdoorType) : "NA") + "," +
                (active.isIndoorOutdoorType() ? replaceCommaWithSpace(IndoorOutdoorSource) : "NA") + "," +
                (active.isIndoorOutdoorType() ? replaceCommaWithSpace(IndoorOutdoorAccuracy) : "NA") + "," +
                (active.isApnName() ? replaceCommaWithSpace(apnName) : "NA") + "," +
                (active.isHomenetworkMccMnc() ? homeNetworkMcc : "NA") + "," +
                (active.isHomenetworkMccMnc() ? homeNetworkMnc : "NA");

        // Refresh and then the Android column, as at the end of every builder.
        CsvDataStore.getInstance(context).refresh();
        data = data + ",Android";
        return data;
    }


    /**
     * Builds the WiFi row, whose layout differs most from the others. Most measurement columns
     * carry no flag, WiFi radio values such as ssid, link speed, security type, channel, SNR, RSSI
     * and band appear, and the serving and voice cells are added as snapshots. Its first part has
     * 71 columns and ends with networkTypeWhenWifi, mcc, mnc and operatorNameWhenWifi.
     */
    public String getWiFiValuesInCsv(Context context,Active active) {
        // userid, startedOn, latitude and longitude have no flag here, so they print null rather
        // than NA when unset. imei is written only in this layout, right after the URL browse
        // times.
        String data = replaceCommaWithSpace(type) + "," +
                (active.isNetworkSubtype() ? replaceCommaWithSpace(networkSubtype) : "NA") + "," +
                userid + "," +
                startedOn + "," +
                latitude + "," +
                longitude + "," +
                (active.isAddress() ? replaceCommaWithSpace(address) : "NA") + "," +
                (active.isLocationAccuracy() ? gpsAccuracy : "NA") + "," +
                minUlRate + "," +
                maxUlRate + "," +
                avgUlRate + "," +
                minDlRate + "," +
                maxDlRate + "," +
                avgDlRate + "," +
                minLatency + "," +
                maxLatency + "," +
                avgLatency + "," +
                pcktTransmitted + "," +
                pcktReceived + "," +
                pcktLoss + "," +
                (active.isTime() ? time : "NA") + "," +
                jitter + "," +
                replaceCommaWithSpace(ssid) + "," +
                replaceCommaWithSpace(clientPingIpAddress) + "," +
                replaceCommaWithSpace(destinationPingIpAddress) + "," +
                (active.isLinkspeed() ? minLinkspeed : "NA") + "," +
                (active.isLinkspeed() ? maxLinkspeed : "NA") + "," +
                (active.isLinkspeed() ? avgLinkspeed : "NA") + "," +
                securityType + "," +
                channel + "," +
                minSnr + "," +
                maxSnr + "," +
                avgSnr + "," +
                replaceCommaWithSpace(url1) + "," +
                replaceCommaWithSpace(url2) + "," +
                replaceCommaWithSpace(url3) + "," +
                url1ResponseCode + "," +
                url2ResponseCode + "," +
                url3ResponseCode + "," +
                url1BrowseTime + "," +
                url2BrowseTime + "," +
                url3BrowseTime + "," +
                replaceCommaWithSpace(imei) + "," +
                (active.isMake() ? replaceCommaWithSpace(make) : "NA") + "," +
                (active.isModel() ? replaceCommaWithSpace(model) : "NA") + "," +
                (active.isDeviceOS() ? replaceCommaWithSpace(deviceOS) : "NA") + "," +
                (active.isStarRating() ? starRating : "NA") + "," +
                replaceCommaWithSpace(netvelocityId) + "," +
                (active.isVersionName() ? replaceCommaWithSpace(versionName) : "NA") + "," +
                replaceCommaWithSpace(nvModule) + "," +
                (active.isBaseband() ? replaceCommaWithSpace(baseband) : "NA") + "," +
                (active.isBuildNumber() ? replaceCommaWithSpace(buildNumber) : "NA") + "," +
                (active.isCpuUsage() ? replaceCommaWithSpace(cpuUsage) : "NA") + "," +
                (active.isMemoryUsage() ? replaceCommaWithSpace(memoryUsage) : "NA") + "," +
                (active.isMacAddress() ? replaceCommaWithSpace(macAddress) : "NA") + "," +
                replaceCommaWithSpace(userComment) + "," +
                wifiMinRssi + "," +
                wifiMaxRssi + "," +
                wifiAvgRssi + "," +
                (active.isChargerConnectedStatus() ? chargerConnected : "NA") + "," +
                (active.isBatteryLevel() ? replaceCommaWithSpace(batteryLevel) : "NA") + "," +
                (active.isVoltage() ? replaceCommaWithSpace(voltage) : "NA") + "," +
                (active.isTemperature() ? replaceCommaWithSpace(temperature) : "NA") + "," +
                replaceCommaWithSpace(wifiBand) + "," +
                replaceCommaWithSpace(activeTestType) + "," +
                (active.isNearestServerCity() ? replaceCommaWithSpace(nearestServerCity) : "NA") + "," +
                (active.isNearestServerIP() ? replaceCommaWithSpace(nearestServerIP) : "NA") + "," +
                replaceCommaWithSpace(networkTypeWhenWifi) + "," +
                mcc + "," +
                mnc + "," +
                replaceCommaWithSpace(operatorNameWhenWifi) + ",";
        // value is read but not used
        Long sharedValue = SharedState.value;
        // One fixed null column comes first, followed by the serving cell's ids (cellId, pci, tac,
        // lac, psc) and only the average of each cellular signal metric, all without flags. Next
        // come the context columns, the decrypted device id with no isDeviceId check, and the
        // voice-cell snapshot. Two fixed null columns follow testRunningStatus, and
        // wifiSerialNumber is the last data column.
        data = data + null + "," +
                cellId + "," +
                pci + "," +
                tac + "," +
                lac + "," +
                psc + "," +
                avgRsrp + "," +
                avgRsrq + "," +
                avgRssi + "," +
                avgSinr + "," +
                avgRscp + "," +
                avgEcNo + "," +
                avgRxLevel + "," +
                avgRxquality + "," +
                (active.isGpsStatus() ? replaceCommaWithSpace(gpsStatus) : "NA") + "," +
                (active.isLocationSource() ? replaceCommaWithSpace(locationSource) : "NA") + "," +
                replaceCommaWithSpace(testNotificationId) + "," +
                replaceCommaWithSpace(isEnterprise) + "," +
                (active.isDeviceChipSet() ? replaceCommaWithSpace(deviceChipSet) : "NA") + "," +
                (active.isDeviceSerialNo() ? replaceCommaWithSpace(deviceSerialNo) : "NA") + "," +
                (active.isDeviceSocModel() ? replaceCommaWithSpace(deviceSocModel) : "NA") + "," +
                (active.isDeviceCoreArch() ? deviceCoreArch : "NA") + "," +
                replaceCommaWithSpace(isManual) + "," +
                nearestServerFrom + "," +
                nearestServerFetchTime + "," +
                isDciEnabled + "," +
                replaceCommaWithSpace(bssid) + "," +
                (active.isWifiScanList() ? replaceCommaWithSpace(wifiScanList) : "NA") + "," +
                (active.isAutoDateAndTime() ? isAutoDateTimeEnable : "NA") + "," +
                replaceCommaWithSpace(simSlot) + "," +
                replaceCommaWithSpace(chargerType) + "," +
                (active.isFingerPrint() ? replaceCommaWithSpace(deviceFingerPrint) : "NA") + "," +
                replaceCommaWithSpace(getDecryptedDeviceId(context, deviceId)) + "," +
                replaceCommaWithSpace(androidId) + "," +
                replaceCommaWithSpace(voiceNetworkType) + "," +
                voiceMcc + "," +
                voiceMnc + "," +
                replaceCommaWithSpace(voiceOperatorName) + "," +
                voiceCellId + "," +
                voicePci + "," +
                voiceTac + "," +
                voiceLac + "," +
                voicePsc + "," +
                voiceRsrp + "," +
                voiceRsrq + "," +
                voiceRssi + "," +
                voiceSinr + "," +
                voiceRscp + "," +
                voiceEcNo + "," +
                voiceRxLevel + "," +
                voiceRxquality + "," +
                (active.isAltitude() ? Altitude : "NA") + "," +
                replaceCommaWithSpace(isgwEnabled) + "," +
                replaceCommaWithSpace(failureCause) + "," +
                cgi + "," +
                enodeB + "," +
                replaceCommaWithSpace(date) + "," +
                (active.isProfileId() ? replaceCommaWithSpace(profileId) : "NA") + "," +
                (active.isWoRecipeMappingId() ? replaceCommaWithSpace(woRecipeMappingId) : "NA") + "," +
                (active.isTestRunningStatus() ? replaceCommaWithSpace(testRunningStatus) : "NA") + "," +
                null + "," +
                null + "," +
                (active.isVoiceSim() ? replaceCommaWithSpace(voiceSim) : "NA") + "," +
                (active.isDataSim() ? replaceCommaWithSpace(dataSim) : "NA") + "," +
                (active.isIndoorOutdoorType() ? replaceCommaWithSpace(IndoorOutdoorType) : "NA") + "," +
                (active.isIndoorOutdoorType() ? replaceCommaWithSpace(IndoorOutdoorSource) : "NA") + "," +
                (active.isIndoorOutdoorType() ? replaceCommaWithSpace(IndoorOutdoorAccuracy) : "NA") + "," +
                (active.isApnName() ? replaceCommaWithSpace(apnName) : "NA") + "," +
                (active.isHomenetworkMccMnc() ? homeNetworkMcc : "NA") + "," +
                (active.isHomenetworkMccMnc() ? homeNetworkMnc : "NA") + "," +
                wifiSerialNumber;

        // Refresh and then the Android column, as in the other builders.
        CsvDataStore.getInstance(context).refresh();
        data = data + ",Android";
        return data;
    }

    /**
     * Builds the LTE row. Its first 51 columns hold six identity columns, pci, cellId and tac, and
     * four location columns. The RSRP, RSRQ, RSSI and SINR triplets follow, then rates, latency,
     * packets, time, jitter, operator, ping endpoints and the URL triplets. The second part adds
     * earfcn after wifiScanList, cgi and enodeB after failureCause, and twelve MiFi columns before
     * romingStatus.
     */
    public String getLteValuesInCsv(Context context, Active active) {
        // Each signal triplet shares one flag; for example, isRsrp gates minRsrp, maxRsrp and
        // avgRsrp together, so the three are NA or values as a group.
        String data = replaceCommaWithSpace(type) + "," +
                (active.isNetworkSubtype() ? replaceCommaWithSpace(networkSubtype) : "NA") + "," +
                (active.isUserId() ? userid : "NA") + "," +
                (active.isTimeStamp() ? startedOn : "NA") + "," +
                (active.isMnc() ? mnc : "NA") + "," +
                (active.isMcc() ? mcc : "NA") + "," +
                (active.isPci() ? pci : "NA") + "," +
                (active.isCellid() ? cellId : "NA") + "," +
                (active.isTac() ? tac : "NA") + "," +
                (active.isLocation() ? latitude : "NA") + "," +
                (active.isLocation() ? longitude : "NA") + "," +
                (active.isAddress() ? replaceCommaWithSpace(address) : "NA") + "," +
                (active.isLocationAccuracy() ? gpsAccuracy : "NA") + "," +
                (active.isRsrp() ? minRsrp : "NA") + "," +
                (active.isRsrp() ? maxRsrp : "NA") + "," +
                (active.isRsrp() ? avgRsrp : "NA") + "," +
                (active.isRsrq() ? minRsrq : "NA") + "," +
                (active.isRsrq() ? maxRsrq : "NA") + "," +
                (active.isRsrq() ? avgRsrq : "NA") + "," +
                (active.isRsssi() ? minRssi : "NA") + "," +
                (active.isRsssi() ? maxRssi : "NA") + "," +
                (active.isRsssi() ? avgRssi : "NA") + "," +
                (active.isSinr() ? minSinr : "NA") + "," +
                (active.isSinr() ? maxSinr : "NA") + "," +
                (active.isSinr() ? avgSinr : "NA") + "," +
                (active.isUlRate() ? minUlRate : "NA") + "," +
                (active.isUlRate() ? maxUlRate : "NA") + "," +
                (active.isUlRate() ? avgUlRate : "NA") + "," +
                (active.isDlRate() ? minDlRate : "NA") + "," +
                (active.isDlRate() ? maxDlRate : "NA") + "," +
                (active.isDlRate() ? avgDlRate : "NA") + "," +
                (active.isLatency() ? minLatency : "NA") + "," +
                (active.isLatency() ? maxLatency : "NA") + "," +
                (active.isLatency() ? avgLatency : "NA") + "," +
                (active.isPcktTransmitted() ? pcktTransmitted : "NA") + "," +
                (active.isPcktReceived() ? pcktReceived : "NA") + "," +
                (active.isPcktLoss() ? pcktLoss : "NA") + "," +
                (active.isTime() ? time : "NA") + "," +
                (active.isJitter() ? jitter : "NA") + "," +
                (active.isOperatorNmae() ? replaceCommaWithSpace(clientOperatorName) : "NA") + "," +
                (active.isClientPingIpAddress() ? replaceCommaWithSpace(clientPingIpAddress) : "NA") + "," +
                (active.isDestinationPingIpAddress() ? replaceCommaWithSpace(destinationPingIpAddress) : "NA") + "," +
                (active.isUrl() ? replaceCommaWithSpace(url1) : "NA") + "," +
                (active.isUrl() ? replaceCommaWithSpace(url2) : "NA") + "," +
                (active.isUrl() ? replaceCommaWithSpace(url3) : "NA") + "," +
                (active.isUrlResponseCode() ? url1ResponseCode : "NA") + "," +
                (active.isUrlResponseCode() ? url2ResponseCode : "NA") + "," +
                (active.isUrlResponseCode() ? url3ResponseCode : "NA") + "," +
                (active.isUrlBrowseTime() ? url1BrowseTime : "NA") + "," +
                (active.isUrlBrowseTime() ? url2BrowseTime : "NA") + "," +
                (active.isUrlBrowseTime() ? url3BrowseTime : "NA") + ",";
        // value is read but not used
        Long sharedValue = SharedState.value;
        // Here each comma leads its term instead of trailing it, and the columns come out the
        // same. Two bare null terms open this part and two more follow romingStatus. caModeValue
        // is written without a flag, just before apnName.
        data = data + null +
                "," + null +
                "," + (active.isMake() ? replaceCommaWithSpace(make) : "NA") +
                "," + (active.isModel() ? replaceCommaWithSpace(model) : "NA") +
                "," + (active.isDeviceOS() ? replaceCommaWithSpace(deviceOS) : "NA") +
                "," + (active.isStarRating() ? starRating : "NA") +
                "," + (active.isNetvelocityId() ? replaceCommaWithSpace(netvelocityId) : "NA") +
                "," + (active.isVersionName() ? replaceCommaWithSpace(versionName) : "NA") +
                "," + (active.isNvModule() ? replaceCommaWithSpace(nvModule) : "NA") +
                "," + (active.isBaseband() ? replaceCommaWithSpace(baseband) : "NA") +
                "," + (active.isBuildNumber() ? replaceCommaWithSpace(buildNumber) : "NA") +
                "," + (active.isCpuUsage() ? replaceCommaWithSpace(cpuUsage) : "NA") +
                "," + (active.isMemoryUsage() ? replaceCommaWithSpace(memoryUsage) : "NA") +
                "," + (active.isIsDualSimCardReady() ? isDualSimCardReady : "NA") +
                "," + (active.isMobileNumber() ? replaceCommaWithSpace(mobileNumber) : "NA") +
                "," + (active.isUserComment() ? replaceCommaWithSpace(userComment) : "NA") +
                "," + (active.isChargerConnectedStatus() ? chargerConnected : "NA") +
                "," + (active.isBatteryLevel() ? replaceCommaWithSpace(batteryLevel) : "NA") +
                "," + (active.isVoltage() ? replaceCommaWithSpace(voltage) : "NA") +
                "," + (active.isTemperature() ? replaceCommaWithSpace(temperature) : "NA") +
                "," + (active.isBand() ? replaceCommaWithSpace(band) : "NA") +
                "," + (active.isActiveTestType() ? replaceCommaWithSpace(activeTestType) : "NA") +
                "," + (active.isNeighboursInfo() ? replaceCommaWithSpace(neighboursInfo) : "NA") +
                "," + (active.isNearestServerCity() ? replaceCommaWithSpace(nearestServerCity) : "NA") +
                "," + (active.isNearestServerIP() ? replaceCommaWithSpace(nearestServerIP) : "NA") +
                "," + (active.isGpsStatus() ? replaceCommaWithSpace(gpsStatus) : "NA") +
                "," + (active.isDeviceIPV4Status() ? replaceCommaWithSpace(ipV4) : "NA") +
                "," + (active.isDeviceIPV6Status() ? replaceCommaWithSpace(ipV6) : "NA") + "," +
                (active.isLocationSource() ? replaceCommaWithSpace(locationSource) : "NA") +
                "," + (active.isTestNotificationId() ? replaceCommaWithSpace(testNotificationId) : "NA") +
                "," + ((active.isEnterprise() ? replaceCommaWithSpace(isEnterprise) : "NA")) +
                "," + (active.isDeviceChipSet() ? replaceCommaWithSpace(deviceChipSet) : "NA") +
                "," + (active.isDeviceSerialNo() ? replaceCommaWithSpace(deviceSerialNo) : "NA") +
                "," + (active.isDeviceSocModel() ? replaceCommaWithSpace(deviceSocModel) : "NA") +
                "," + (active.isDeviceCoreArch() ? deviceCoreArch : "NA") +
                "," + (active.isManual() ? replaceCommaWithSpace(isManual) : "NA") +
                "," + replaceCommaWithSpace(ueLocationIndoorOutdoor) +
                "," + replaceCommaWithSpace(ueCellType) +
                "," + (active.isNearestServerFrom() ? nearestServerFrom : "NA") +
                "," + (active.isNearestServerFetchTime() ? nearestServerFetchTime : "NA") +
                "," + (active.isDciEnabled() ? isDciEnabled : "NA") +
                "," + (active.isWifiScanList() ? replaceCommaWithSpace(wifiScanList) : "NA") +
                "," + (active.isEarfcn() ? earfcn : "NA") +
                "," + (active.isAutoDateAndTime() ? isAutoDateTimeEnable : "NA") +
                "," + (active.isSimSlot() ? replaceCommaWithSpace(simSlot) : "NA") +
                "," + (active.isChargerType() ? replaceCommaWithSpace(chargerType) : "NA") +
                "," + (active.isFingerPrint() ? replaceCommaWithSpace(deviceFingerPrint) : "NA") +
                "," + (active.isDeviceId() ? replaceCommaWithSpace(getDecryptedDeviceId(context,deviceId)) : "NA") +
                "," + (active.isAndroidId() ? replaceCommaWithSpace(androidId) : "NA") +
                "," + (active.isAltitude() ? Altitude : "NA") +
                "," + (active.isgwEnabled() ? replaceCommaWithSpace(isgwEnabled) : "NA") +
                "," + (active.isFailureCause() ? replaceCommaWithSpace(failureCause) : "NA") +
                "," + (active.isCgi() ? cgi : "NA") +
                "," + (active.isEnodeB() ? enodeB : "NA") +
                "," + (active.isDate() ? replaceCommaWithSpace(date) : "NA") +
                "," + (active.isBandLock() ? replaceCommaWithSpace(bandLock) : "NA") +
                "," + (active.isPciLock() ? replaceCommaWithSpace(pciLock) : "NA") +
                "," + (active.isEarfcnLock() ? replaceCommaWithSpace(earfcnLock) : "NA") +
                "," + (active.isRatLock() ? replaceCommaWithSpace(ratLock) : "NA") +

                "," + (active.isProfileId() ? replaceCommaWithSpace(profileId) : "NA") +
                "," + (active.isWoRecipeMappingId() ? replaceCommaWithSpace(woRecipeMappingId) : "NA") +
                "," + (active.isTestRunningStatus() ? replaceCommaWithSpace(testRunningStatus) : "NA") +
                "," + (active.isMifiDeviceCapturing() ? replaceCommaWithSpace(ULFREQ) : "NA") +
                "," + (active.isMifiDeviceCapturing() ? replaceCommaWithSpace(ULBW) : "NA") +
                "," + (active.isMifiDeviceCapturing() ? replaceCommaWithSpace(ULEARFCN) : "NA") +
                "," + (active.isMifiDeviceCapturing() ? replaceCommaWithSpace(DLFREQ) : "NA") +
                "," + (active.isMifiDeviceCapturing() ? replaceCommaWithSpace(DLBW) : "NA") +
                "," + (active.isMifiDeviceCapturing() ? replaceCommaWithSpace(DLEARFCN) : "NA") +

                "," + (active.isMifiDeviceCapturing() ? replaceCommaWithSpace(operationMode) : "NA") +
                "," + (active.isMifiDeviceCapturing() ? replaceCommaWithSpace(PLMN) : "NA") +
                "," + (active.isMifiDeviceCapturing() ? replaceCommaWithSpace(ECGI) : "NA") +
                "," + (active.isMifiDeviceCapturing() ? replaceCommaWithSpace(DeviceType) : "NA") +
                "," + (active.isMifiDeviceCapturing() ? replaceCommaWithSpace(LoginMiFi) : "NA") +
                "," + (active.isMifiDeviceCapturing() ? replaceCommaWithSpace(TimeoutMiFi) : "NA") +

                "," + (active.isRomingStatus() ? romingStatus : "NA") +
                "," + (null) +
                "," + (null) +
                "," + (active.isVoiceSim() ? replaceCommaWithSpace(voiceSim) : "NA") +
                "," + (active.isDataSim() ? replaceCommaWithSpace(dataSim) : "NA") +

                "," + (active.isIndoorOutdoorType() ? replaceCommaWithSpace(IndoorOutdoorType) : "NA") +
                "," + (active.isIndoorOutdoorType() ? replaceCommaWithSpace(IndoorOutdoorSource) : "NA") +
                "," + (active.isIndoorOutdoorType() ? replaceCommaWithSpace(IndoorOutdoorAccuracy) : "NA") +

                "," + (replaceCommaWithSpace(caModeValue)) +
                "," + (active.isApnName() ? replaceCommaWithSpace(apnName) : "NA") +
                "," + (active.isHomenetworkMccMnc() ? homeNetworkMcc : "NA") +
                "," + (active.isHomenetworkMccMnc() ? homeNetworkMnc : "NA");

        // Refresh and then the Android column, the same closing steps as every other builder.
        CsvDataStore.getInstance(context).refresh();
        data = data + ",Android";
        return data;
    }

    /**
     * Debug text listing the fields as name=value, with string fields in single quotes. Unlike the
     * CSV rows, it ignores Active flags and does no comma replacement.
     */
    @Override
    public String toString() {
        // Null values print as null here as well, so a null string field appears in quotes; for
        // example a null address shows as address='null'.
        return "TestHistory{" +
                "id=" + id +
                ", userid=" + userid +
                ", startedOn=" + startedOn +
                ", endedOn=" + endedOn +
                ", mnc=" + mnc +
                ", mcc=" + mcc +
                ", pci=" + pci +
                ", cellId=" + cellId +
                ", tac=" + tac +
                ", lac=" + lac +
                ", minRxLevel=" + minRxLevel +
                ", maxRxLevel=" + maxRxLevel +
                ", avgRxLevel=" + avgRxLevel +
                ", minRxquality=" + minRxquality +
                ", maxRxquality=" + maxRxquality +
                ", avgRxquality=" + avgRxquality +
                ", psc=" + psc +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", serverlatitude=" + serverlatitude +
                ", serverlongitude=" + serverlongitude +
                ", address='" + address + '\'' +
                ", gpsAccuracy=" + gpsAccuracy +
                ", minRsrp=" + minRsrp +
                ", maxRsrp=" + maxRsrp +
                ", avgRsrp=" + avgRsrp +
                ", minRsrq=" + minRsrq +
                ", maxRsrq=" + maxRsrq +
                ", avgRsrq=" + avgRsrq +
                ", minRssi=" + minRssi +
                ", maxRssi=" + maxRssi +
                ", avgRssi=" + avgRssi +
                ", minSinr=" + minSinr +
                ", maxSinr=" + maxSinr +
                ", avgSinr=" + avgSinr +
                ", minRscp=" + minRscp +
                ", maxRscp=" + maxRscp +
                ", avgRscp=" + avgRscp +
                ", minEcNo=" + minEcNo +
                ", maxEcNo=" + maxEcNo +
                ", avgEcNo=" + avgEcNo +
                ", minEcIo=" + minEcIo +
                ", maxEcIo=" + maxEcIo +
                ", avgEcIo=" + avgEcIo +
                ", wifiMinRssi=" + wifiMinRssi +
                ", wifiMaxRssi=" + wifiMaxRssi +
                ", wifiAvgRssi=" + wifiAvgRssi +
                ", type='" + type + '\'' +
                ", networkSubtype='" + networkSubtype + '\'' +
                ", minUlRate=" + minUlRate +
                ", maxUlRate=" + maxUlRate +
                ", avgUlRate=" + avgUlRate +
                ", minDlRate=" + minDlRate +
                ", maxDlRate=" + maxDlRate +
                ", avgDlRate=" + avgDlRate +
                ", dlPoints='" + dlPoints + '\'' +
                ", ulPoints='" + ulPoints + '\'' +
                ", minLatency=" + minLatency +
                ", maxLatency=" + maxLatency +
                ", avgLatency=" + avgLatency +
                ", pcktTransmitted=" + pcktTransmitted +
                ", pcktReceived=" + pcktReceived +
                ", pcktLoss=" + pcktLoss +
                ", time=" + time +
                ", jitter=" + jitter +
                ", clientOperatorName='" + clientOperatorName + '\'' +
                ", clientPingIpAddress='" + clientPingIpAddress + '\'' +
                ", destinationPingIpAddress='" + destinationPingIpAddress + '\'' +
                ", ssid='" + ssid + '\'' +
                ", bssid='" + bssid + '\'' +
                ", minLinkspeed=" + minLinkspeed +
                ", maxLinkspeed=" + maxLinkspeed +
                ", avgLinkspeed=" + avgLinkspeed +
                ", securityType='" + securityType + '\'' +
                ", channel=" + channel +
                ", minSnr=" + minSnr +
                ", maxSnr=" + maxSnr +
                ", avgSnr=" + avgSnr +
                ", minNoise=" + minNoise +
                ", maxNoise=" + maxNoise +
                ", avgNoise=" + avgNoise +
                ", frequency=" + frequency +
                ", url1='" + url1 + '\'' +
                ", url2='" + url2 + '\'' +
                ", url3='" + url3 + '\'' +
                ", url1ResponseCode=" + url1ResponseCode +
                ", url2ResponseCode=" + url2ResponseCode +
                ", url3ResponseCode=" + url3ResponseCode +
                ", url1BrowseTime=" + url1BrowseTime +
                ", url2BrowseTime=" + url2BrowseTime +
                ", url3BrowseTime=" + url3BrowseTime +
                ", avgBrowseTime=" + avgBrowseTime +
                ", isUploaded=" + isUploaded +
                ", imsi='" + imsi + '\'' +
                ", imei='" + imei + '\'' +
                ", make='" + make + '\'' +
                ", model='" + model + '\'' +
                ", deviceOS='" + deviceOS + '\'' +
                ", pinName='" + pinName + '\'' +
                ", youtubeDlAvg=" + youtubeDlAvg +
                ", starRating=" + starRating +
                ", netvelocityId='" + netvelocityId + '\'' +
                ", versionName='" + versionName + '\'' +
                ", nvModule='" + nvModule + '\'' +
                ", baseband='" + baseband + '\'' +
                ", buildNumber='" + buildNumber + '\'' +
                ", cpuUsage='" + cpuUsage + '\'' +
                ", memoryUsage='" + memoryUsage + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", isDualSimCardReady=" + isDualSimCardReady +
                ", mobileNumber='" + mobileNumber + '\'' +
                ", isEcNoCaptured=" + isEcNoCaptured +
                ", isEcIoCaptured=" + isEcIoCaptured +
                ", isRxQualityCaptured=" + isRxQualityCaptured +
                ", isWiFiSnrCapturedHistory=" + isWiFiSnrCapturedHistory +
                ", isWiFiRssiCapturedHistory=" + isWiFiRssiCapturedHistory +
                ", internalIp='" + internalIp + '\'' +
                ", userComment='" + userComment + '\'' +
                ", chargerConnected=" + chargerConnected +
                ", batteryLevel='" + batteryLevel + '\'' +
                ", voltage='" + voltage + '\'' +
                ", temperature='" + temperature + '\'' +
                ", sectorId=" + sectorId +
                ", eNodeBId=" + eNodeBId +
                ", gpsTime=" + gpsTime +
                ", activeTestType='" + activeTestType + '\'' +
                ", neighboursInfo='" + neighboursInfo + '\'' +
                ", nearestServerCity='" + nearestServerCity + '\'' +
                ", nearestServerIP='" + nearestServerIP + '\'' +
                ", locationSource='" + locationSource + '\'' +
                ", isEnterprise='" + isEnterprise + '\'' +
                ", testNotificationId='" + testNotificationId + '\'' +
                ", deviceChipSet='" + deviceChipSet + '\'' +
                ", deviceSerialNo='" + deviceSerialNo + '\'' +
                ", deviceCoreArch='" + deviceCoreArch + '\'' +
                ", deviceSocModel='" + deviceSocModel + '\'' +
                ", isManual='" + isManual + '\'' +
                ", networkTypeWhenWifi='" + networkTypeWhenWifi + '\'' +
                ", operatorNameWhenWifi='" + operatorNameWhenWifi + '\'' +
                ", ipV4='" + ipV4 + '\'' +
                ", ipV6='" + ipV6 + '\'' +
                ", ueLocationIndoorOutdoor='" + ueLocationIndoorOutdoor + '\'' +
                ", ueCellType='" + ueCellType + '\'' +
                ", nearestServerFrom='" + nearestServerFrom + '\'' +
                ", nearestServerFetchTime=" + nearestServerFetchTime +
                ", wifiScanList='" + wifiScanList + '\'' +
                ", isAutoDateTimeEnable=" + isAutoDateTimeEnable +
                ", isDciEnabled=" + isDciEnabled +
                ", earfcn=" + earfcn +
                ", uarfcn=" + uarfcn +
                ", arfcn=" + arfcn +
                ", simSlot='" + simSlot + '\'' +
                ", chargerType='" + chargerType + '\'' +
                ", deviceFingerPrint='" + deviceFingerPrint + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", androidId='" + androidId + '\'' +
                ", isDeviceId=" + isDeviceId +
                ", voiceMcc=" + voiceMcc +
                ", voiceMnc=" + voiceMnc +
                ", voiceNetworkType='" + voiceNetworkType + '\'' +
                ", voiceOperatorName='" + voiceOperatorName + '\'' +
                ", voicePci=" + voicePci +
                ", voiceCellId=" + voiceCellId +
                ", voiceTac=" + voiceTac +
                ", voiceLac=" + voiceLac +
                ", voicePsc=" + voicePsc +
                ", voiceRxLevel=" + voiceRxLevel +
                ", voiceRxquality=" + voiceRxquality +
                ", voiceRsrp=" + voiceRsrp +
                ", voiceRsrq=" + voiceRsrq +
                ", voiceRssi=" + voiceRssi +
                ", voiceSinr=" + voiceSinr +
                ", voiceRscp=" + voiceRscp +
                ", voiceEcNo=" + voiceEcNo +
                ", Altitude=" + Altitude +
                ", isgwEnabled='" + isgwEnabled + '\'' +
                ", failureCause='" + failureCause + '\'' +
                ", cgi=" + cgi +
                ", enodeB=" + enodeB +
                ", date='" + date + '\'' +
                ", profileId='" + profileId + '\'' +
                ", woRecipeMappingId='" + woRecipeMappingId + '\'' +
                ", bandLock='" + bandLock + '\'' +
                ", band2G3GLock='" + band2G3GLock + '\'' +
                ", pciLock='" + pciLock + '\'' +
                ", earfcnLock='" + earfcnLock + '\'' +
                ", ratLock='" + ratLock + '\'' +
                ", pscLock='" + pscLock + '\'' +
                ", uarfcnLock='" + uarfcnLock + '\'' +
                ", arfcnLock='" + arfcnLock + '\'' +
                ", ULFREQ='" + ULFREQ + '\'' +
                ", ULBW='" + ULBW + '\'' +
                ", ULEARFCN='" + ULEARFCN + '\'' +
                ", DLFREQ='" + DLFREQ + '\'' +
                ", DLBW='" + DLBW + '\'' +
                ", DLEARFCN='" + DLEARFCN + '\'' +
                ", operationMode='" + operationMode + '\'' +
                ", PLMN='" + PLMN + '\'' +
                ", ECGI='" + ECGI + '\'' +
                ", DeviceType='" + DeviceType + '\'' +
                ", LoginMiFi='" + LoginMiFi + '\'' +
                ", TimeoutMiFi='" + TimeoutMiFi + '\'' +
                ", gpsStatus='" + gpsStatus + '\'' +
                ", band='" + band + '\'' +
                ", wifiBand='" + wifiBand + '\'' +
                ", romingStatus=" + romingStatus +
                ", IndoorOutdoorType='" + IndoorOutdoorType + '\'' +
                ", IndoorOutdoorSource='" + IndoorOutdoorSource + '\'' +
                ", testRunningStatus='" + testRunningStatus + '\'' +
                ", voiceSim='" + voiceSim + '\'' +
                ", dataSim='" + dataSim + '\'' +
                ", IndoorOutdoorAccuracy='" + IndoorOutdoorAccuracy + '\'' +
                ", caModeValue='" + caModeValue + '\'' +
                ", apnName='" + apnName + '\'' +
                ", homeNetworkMnc=" + homeNetworkMnc +
                ", homeNetworkMcc=" + homeNetworkMcc +
                ", wifiSerialNumber='" + wifiSerialNumber + '\'' +
                ", minSsRsrp=" + minSsRsrp +
                ", maxSsRsrp=" + maxSsRsrp +
                ", avgSsRsrp=" + avgSsRsrp +
                ", minSsRsrq=" + minSsRsrq +
                ", maxSsRsrq=" + maxSsRsrq +
                ", avgSsRsrq=" + avgSsRsrq +
                ", minSsSinr=" + minSsSinr +
                ", maxSsSinr=" + maxSsSinr +
                ", avgSsSinr=" + avgSsSinr +
                ", nrBand='" + nrBand + '\'' +
                ", nrPci=" + nrPci +
                ", nrCellId=" + nrCellId +
                ", nrTac=" + nrTac +
                ", nrEnodeB=" + nrEnodeB +
                ", nrCgi=" + nrCgi +
                ", nrEarfcn=" + nrEarfcn +
                ", nrBeamId=" + nrBeamId +
                ", nrDlEarfcn=" + nrDlEarfcn +
                ", nrUlEarfcn=" + nrUlEarfcn +
                ", isNetworkChangeDuringSpeedTest=" + isNetworkChangeDuringSpeedTest +
                ", networkTypeWhenSpeedTestStart='" + networkTypeWhenSpeedTestStart + '\'' +
                '}';
    }
}

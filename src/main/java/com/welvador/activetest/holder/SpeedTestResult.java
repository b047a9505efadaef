/*
 * Gathers one test run's record in a single mutable object: device details, radio and cell
 * readings, location, min/max/avg rates and latency for each direction, and the chosen server.
 * Every field is boxed or a String, so any value not filled reads null and toString prints it as
 * null. Fields are set one by one through setters after the empty constructor. Nothing here
 * computes, checks or links values, so keeping min, avg and max ordered or the server fields
 * consistent is up to the caller.
 */
package com.welvador.activetest.holder;

public class SpeedTestResult {

//    *****************************************************
//    ----------------- Basic Information -------------------
//    Device Model         - model
//    Device Make          - make
//    Device OS            - deviceOS
//    ----------------------------------------------------
//    ----------------------------------------------------
//    Network Type         - networkType
//    Operator Name        - operatorName
//    ----------------------------------------------------
//    MNC                  - mnc
//    MCC                  - mcc
//    PCI                  - pci
//    CELL ID              - cellId
//    TAC                  - tac
//    CGI                  - cgi
//    ENODE_B              - enodeB
//    RSRP                 - avgRsrp
//    RSSI                 - avgRssi
//    RSRQ                 - avgRsrq
//    SINR                 - avgSinr
//    ----------------------------------------------------
//     *****************************************************
//    ------------- Geographical Information ----------------
//    Latitude             -  latitude
//    Longitude            -  longitude
//    Address              -  address
//    GPS status           -  gpsStatus
//    *****************************************************


    private Long testStartedOn;

    /**
     * networkType and operatorName are free-form Strings, and no set of allowed values is enforced
     * here.
     */
    private String networkType;
    private String operatorName;
    /**
     * Network and cell identifiers are Integer, so each can be null, and any identifier larger
     * than Integer.MAX_VALUE cannot be stored in these fields.
     */
    private Integer mnc;
    private Integer mcc;
    private Integer pci;
    private Integer cellId;
    /**
     * These averages are stored as passed. All are Integer except avgSinr, a Double, so only that
     * one keeps a fractional part.
     */
    private Integer avgRsrp;
    private Integer avgRsrq;
    private Integer avgRssi;
    private Double avgSinr;

    /**
     * Declared after the other identifiers, but toString prints them between cellId and avgRsrp.
     */
    private Integer tac;
    private Integer cgi;
    private Integer enodeB;

    /**
     * This Wi-Fi signal average is kept apart from avgRssi, so a run can hold both, and neither
     * setter clears the other.
     */
    private Integer wifiAvgRssi;

    /**
     * toString prints ssid near the end, after activeTestType, not beside wifiAvgRssi.
     */
    private String ssid;


    /**
     * Device position, separate from serverLatitude and serverLongitude below; address and
     * gpsStatus are Strings stored as given.
     */
    private Double latitude;
    private Double longitude;
    private String address;
    private String gpsStatus;

    /**
     * Upload min, max and average are set independently, and nothing here checks that min <= avg
     * <= max.
     */
    private Double minUlRate;
    private Double maxUlRate;
    private Double avgUlRate;

    /**
     * Download uses the same three-value pattern, also unchecked.
     */
    private Double minDlRate;
    private Double maxDlRate;
    private Double avgDlRate;

    /**
     * Latency min, max and average are Double and, like the rates, carry no unit or ordering rule
     * in this class.
     */
    private Double minLatency;
    private Double maxLatency;
    private Double avgLatency;

    /**
     * make, model and deviceOS are Strings with no format imposed here.
     */
    private String make;
    private String model;
    private String deviceOS;

    /**
     * The accessors for this field are getVersionName and setVersionName, so mapping by accessor
     * name sees versionName, while mapping by field name and toString use appVersionName.
     */
    private String appVersionName;
    /**
     * date is a String kept apart from testStartedOn. Nothing here derives one from the other, so
     * the two can disagree.
     */
    private String date;
    private String activeTestType;

    /**
     * frequency and the Ss signal averages follow the test metadata. avgSsSinr is Double and the
     * other two are Integer, matching the split between avgRsrp, avgRsrq and avgSinr.
     */
    private Integer frequency;
    private Integer avgSsRsrp;
    private Integer avgSsRsrq;
    private Double avgSsSinr;

    /**
     * Server position and identity fields share types with NearestServerHolder's latitude,
     * longitude, location, ip and hostUrl, but nothing in this class reads from that holder.
     */
    private Double serverLatitude;
    private Double serverLongitude;
    private String nearestServerCity;
    private String nearestServerIP;
    private String hostUrl;


    /**
     * Empty constructor: all 44 fields start null.
     */
    public SpeedTestResult()
    {}

    public String getActiveTestType() {
        return activeTestType;
    }

    public String getAddress() {
        return address;
    }

    public Double getAvgDlRate() {
        return avgDlRate;
    }

    public Double getAvgLatency() {
        return avgLatency;
    }

    public Integer getAvgRsrp() {
        return avgRsrp;
    }

    public Integer getAvgRsrq() {
        return avgRsrq;
    }

    public Integer getAvgRssi() {
        return avgRssi;
    }

    public Double getAvgSinr() {
        return avgSinr;
    }

    public Integer getAvgSsRsrp() {
        return avgSsRsrp;
    }

    public Integer getAvgSsRsrq() {
        return avgSsRsrq;
    }

    public Double getAvgSsSinr() {
        return avgSsSinr;
    }

    public Double getAvgUlRate() {
        return avgUlRate;
    }

    public Integer getCellId() {
        return cellId;
    }

    public Integer getCgi() {
        return cgi;
    }

    public String getDate() {
        return date;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public Integer getEnodeB() {
        return enodeB;
    }

    public Integer getFrequency() {
        return frequency;
    }

    public String getGpsStatus() {
        return gpsStatus;
    }

    public String getHostUrl() {
        return hostUrl;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getMake() {
        return make;
    }

    public Double getMaxDlRate() {
        return maxDlRate;
    }

    public Double getMaxLatency() {
        return maxLatency;
    }

    public Double getMaxUlRate() {
        return maxUlRate;
    }

    public Integer getMcc() {
        return mcc;
    }

    public Double getMinDlRate() {
        return minDlRate;
    }

    public Double getMinLatency() {
        return minLatency;
    }

    public Double getMinUlRate() {
        return minUlRate;
    }

    public Integer getMnc() {
        return mnc;
    }

    public String getModel() {
        return model;
    }

    public String getNearestServerCity() {
        return nearestServerCity;
    }

    public String getNearestServerIP() {
        return nearestServerIP;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public Integer getPci() {
        return pci;
    }

    public Double getServerLatitude() {
        return serverLatitude;
    }

    public Double getServerLongitude() {
        return serverLongitude;
    }

    public String getSsid() {
        return ssid;
    }

    public Integer getTac() {
        return tac;
    }

    /**
     * Returns a Long, so callers unboxing to long must handle null when the start time was never
     * set.
     */
    public Long getTestStartedOn() {
        return testStartedOn;
    }

    /**
     * Reads appVersionName; see that field for the naming mismatch.
     */
    public String getVersionName() {
        return appVersionName;
    }

    public Integer getWifiAvgRssi() {
        return wifiAvgRssi;
    }

    public void setActiveTestType(String activeTestType) {
        this.activeTestType = activeTestType;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Stores the value as given and does not update minDlRate or maxDlRate to match.
     */
    public void setAvgDlRate(Double avgDlRate) {
        this.avgDlRate = avgDlRate;
    }

    public void setAvgLatency(Double avgLatency) {
        this.avgLatency = avgLatency;
    }

    public void setAvgRsrp(Integer avgRsrp) {
        this.avgRsrp = avgRsrp;
    }

    public void setAvgRsrq(Integer avgRsrq) {
        this.avgRsrq = avgRsrq;
    }

    public void setAvgRssi(Integer avgRssi) {
        this.avgRssi = avgRssi;
    }

    public void setAvgSinr(Double avgSinr) {
        this.avgSinr = avgSinr;
    }

    public void setAvgSsRsrp(Integer avgSsRsrp) {
        this.avgSsRsrp = avgSsRsrp;
    }

    public void setAvgSsRsrq(Integer avgSsRsrq) {
        this.avgSsRsrq = avgSsRsrq;
    }

    public void setAvgSsSinr(Double avgSsSinr) {
        this.avgSsSinr = avgSsSinr;
    }

    public void setAvgUlRate(Double avgUlRate) {
        this.avgUlRate = avgUlRate;
    }

    public void setCellId(Integer cellId) {
        this.cellId = cellId;
    }

    public void setCgi(Integer cgi) {
        this.cgi = cgi;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public void setEnodeB(Integer enodeB) {
        this.enodeB = enodeB;
    }

    public void setFrequency(Integer frequency) {
        this.frequency = frequency;
    }

    public void setGpsStatus(String gpsStatus) {
        this.gpsStatus = gpsStatus;
    }

    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
    }

    /**
     * Sets device latitude only; server coordinates use setServerLatitude and setServerLongitude.
     */
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setMaxDlRate(Double maxDlRate) {
        this.maxDlRate = maxDlRate;
    }

    public void setMaxLatency(Double maxLatency) {
        this.maxLatency = maxLatency;
    }

    public void setMaxUlRate(Double maxUlRate) {
        this.maxUlRate = maxUlRate;
    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public void setMinDlRate(Double minDlRate) {
        this.minDlRate = minDlRate;
    }

    public void setMinLatency(Double minLatency) {
        this.minLatency = minLatency;
    }

    public void setMinUlRate(Double minUlRate) {
        this.minUlRate = minUlRate;
    }

    public void setMnc(Integer mnc) {
        this.mnc = mnc;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Sets only the city, so nearestServerIP, hostUrl and the server coordinates need their own
     * setters.
     */
    public void setNearestServerCity(String nearestServerCity) {
        this.nearestServerCity = nearestServerCity;
    }

    public void setNearestServerIP(String nearestServerIP) {
        this.nearestServerIP = nearestServerIP;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setPci(Integer pci) {
        this.pci = pci;
    }

    public void setServerLatitude(Double serverLatitude) {
        this.serverLatitude = serverLatitude;
    }

    public void setServerLongitude(Double serverLongitude) {
        this.serverLongitude = serverLongitude;
    }

    /**
     * Does not clear the mobile cell fields, so a record may carry both Wi-Fi and cell values.
     */
    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setTac(Integer tac) {
        this.tac = tac;
    }

    /**
     * Stores the start time as given; date is not updated from it.
     */
    public void setTestStartedOn(Long testStartedOn) {
        this.testStartedOn = testStartedOn;
    }

    /**
     * Writes appVersionName, despite the setter's shorter name.
     */
    public void setVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setWifiAvgRssi(Integer wifiAvgRssi) {
        this.wifiAvgRssi = wifiAvgRssi;
    }

    @Override
    public String toString() {
        // Prints all 44 fields, with String values in single quotes, so an unset operatorName
        // prints as operatorName='null'. The order mostly follows the fields, but tac, cgi and
        // enodeB move before avgRsrp and ssid moves after activeTestType.
        return "SpeedTestResult{" +
                "testStartedOn=" + testStartedOn +
                ", networkType='" + networkType + '\'' +
                ", operatorName='" + operatorName + '\'' +
                ", mnc=" + mnc +
                ", mcc=" + mcc +
                ", pci=" + pci +
                ", cellId=" + cellId +
                ", tac=" + tac +
                ", cgi=" + cgi +
                ", enodeB=" + enodeB +
                ", avgRsrp=" + avgRsrp +
                ", avgRsrq=" + avgRsrq +
                ", avgRssi=" + avgRssi +
                ", avgSinr=" + avgSinr +
                ", wifiAvgRssi=" + wifiAvgRssi +

                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", address='" + address + '\'' +
                ", gpsStatus='" + gpsStatus + '\'' +
                ", minUlRate=" + minUlRate +
                ", maxUlRate=" + maxUlRate +
                ", avgUlRate=" + avgUlRate +
                ", minDlRate=" + minDlRate +
                ", maxDlRate=" + maxDlRate +
                ", avgDlRate=" + avgDlRate +
                ", minLatency=" + minLatency +
                ", maxLatency=" + maxLatency +
                ", avgLatency=" + avgLatency +
                ", make='" + make + '\'' +
                ", model='" + model + '\'' +
                ", deviceOS='" + deviceOS + '\'' +
                ", appVersionName='" + appVersionName + '\'' +
                ", date='" + date + '\'' +
                ", activeTestType='" + activeTestType + '\'' +
                ", ssid='" + ssid + '\'' +
                ", frequency=" + frequency +
                ", avgSsRsrp=" + avgSsRsrp +
                ", avgSsRsrq=" + avgSsRsrq +
                ", avgSsSinr=" + avgSsSinr +
                ", serverLatitude=" + serverLatitude +
                ", serverLongitude=" + serverLongitude +
                ", nearestServerCity='" + nearestServerCity + '\'' +
                ", nearestServerIP='" + nearestServerIP + '\'' +
                ", hostUrl='" + hostUrl + '\'' +
                '}';
    }
}

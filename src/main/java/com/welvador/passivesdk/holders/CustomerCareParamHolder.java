/*
 * Gathers one snapshot of network identity, signal strength, location and device data, plus a push
 * notification id and a location reason. Callers fill it field by field through setters, and
 * nothing is computed from other fields. Every number is boxed, so a reading the source did not
 * supply stays null, and toString prints it as null rather than as zero. toString is the only way
 * to read the values back, since the class has no getters.
 */
package com.welvador.passivesdk.holders;

public class CustomerCareParamHolder {

    //Template
    private String connectionType;
    private String band;

    //Network related info.
    private Integer mcc;
    private Integer mnc;
    private String networkType;
    private String operatorName;
    private String networkSubtype;
    private Integer pci;
    private Integer cellId;
    private Integer tac;
    private Integer lac;
    private Integer psc;
    //Signal related info.
    private Integer rxLevel;
    private Integer rxquality;
    private Integer rsrp;
    private Integer rsrq;
    private Integer rssi;
    /**
     * The only Double among the signal values; the other readings in this group are whole numbers.
     */
    private Double sinr;
    private Integer rscp;
    private Integer ecNo;
    private Integer ecIo;
    //Location related info.
    private Double latitude;
    private Double longitude;


    //Device related info.
    private String deviceId;

    /**
     * An Integer, yet toString prints it inside single quotes like the string fields.
     */
    private Integer pushNotificationId;

    /**
     * Free text stored as given; no value is checked or mapped here.
     */
    private String locationReason;

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setCellId(Integer cellId) {
        this.cellId = cellId;
    }

    public void setBand(String band) {
        this.band = band;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setEcIo(Integer ecIo) {
        this.ecIo = ecIo;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSinr(Double sinr) {
        this.sinr = sinr;
    }

    public void setEcNo(Integer ecNo) {
        this.ecNo = ecNo;
    }

    public void setNetworkSubtype(String networkSubtype) {
        this.networkSubtype = networkSubtype;
    }

    public void setLac(Integer lac) {
        this.lac = lac;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public void setLocationReason(String locationReason) {
        this.locationReason = locationReason;
    }

    public void setMnc(Integer mnc) {
        this.mnc = mnc;
    }

    public void setPci(Integer pci) {
        this.pci = pci;
    }

    public void setPsc(Integer psc) {
        this.psc = psc;
    }

    public void setPushNotificationId(Integer pushNotificationId) {
        this.pushNotificationId = pushNotificationId;
    }

    public void setRscp(Integer rscp) {
        this.rscp = rscp;
    }

    public void setRsrp(Integer rsrp) {
        this.rsrp = rsrp;
    }

    public void setRsrq(Integer rsrq) {
        this.rsrq = rsrq;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public void setRxLevel(Integer rxLevel) {
        this.rxLevel = rxLevel;
    }

    public void setRxquality(Integer rxquality) {
        this.rxquality = rxquality;
    }

    public void setTac(Integer tac) {
        this.tac = tac;
    }

    @Override
    public String toString() {
        // Labels mcc as MCC; every other label matches its field name. Unset fields print as null,
        // so the output always lists all twenty-six fields.
        return "CustomerCareParamHolder{" +
                "connectionType='" + connectionType + '\'' +
                ", band='" + band + '\'' +
                ", MCC=" + mcc +
                ", mnc=" + mnc +
                ", networkType='" + networkType + '\'' +
                ", operatorName='" + operatorName + '\'' +
                ", networkSubtype='" + networkSubtype + '\'' +
                ", pci=" + pci +
                ", cellId=" + cellId +
                ", tac=" + tac +
                ", lac=" + lac +
                ", psc=" + psc +
                ", rxLevel=" + rxLevel +
                ", rxquality=" + rxquality +
                ", rsrp=" + rsrp +
                ", rsrq=" + rsrq +
                ", rssi=" + rssi +
                ", sinr=" + sinr +
                ", rscp=" + rscp +
                ", ecNo=" + ecNo +
                ", ecIo=" + ecIo +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", deviceId='" + deviceId + '\'' +
                ", pushNotificationId='" + pushNotificationId + '\'' +
                ", locationReason='" + locationReason + '\'' +
                '}';
    }
}

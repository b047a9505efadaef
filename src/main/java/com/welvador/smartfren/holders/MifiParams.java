/*
 * Holds one set of readings and settings from a MiFi unit as plain strings: uplink and downlink
 * frequency, bandwidth and EARFCN, cell identity and signal quality. Each field has a getter and a
 * setter. Nothing is parsed or checked, so numbers arrive as text and callers must convert them.
 * toString renders most of the fields as one line of text.
 */
package com.welvador.smartfren.holders;

public class MifiParams {
    private String ulFrequency;
    private String ulBandWidth;
    private String ulEARFCN;
    private String dlFrequency;
    private String dlBandwidth;
    private String dlEARFCN;
    private String band_mifi;
    private String operationMode;
    private String plmn;
    private String cellId;
    private String pci;
    private String ecgi;
    /**
     * rsrp, rsrq, sinr and rssi are text, so a reading such as -95 is stored as the string "-95"
     * and any sign, unit or decimal format is kept exactly as given.
     */
    private String rsrp;
    private String rsrq;
    private String sinr;
    private String rssi;
    /**
     * login and timeout sit beside the radio readings but, like them, are free text whose format
     * is not checked here.
     */
    private String login;
    private String timeout;
    private String eNodeBMifi;
    private String cgiMifi;
    /**
     * DeviceType starts with a capital letter, unlike the other fields, while its accessors are
     * getDeviceType and setDeviceType; code that maps by field name sees DeviceType, and code that
     * maps by accessor sees deviceType.
     */
    private String DeviceType;

    public String getBand_mifi() {
        return band_mifi;
    }

    public String getCellId() {
        return cellId;
    }

    public String getCgiMifi() {
        return cgiMifi;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public String getDlBandwidth() {
        return dlBandwidth;
    }

    public String getDlEARFCN() {
        return dlEARFCN;
    }

    public String getDlFrequency() {
        return dlFrequency;
    }

    public String getEcgi() {
        return ecgi;
    }

    public String getLogin() {
        return login;
    }

    public String getOperationMode() {
        return operationMode;
    }

    public String getPci() {
        return pci;
    }

    public String getPlmn() {
        return plmn;
    }

    public String getRsrp() {
        return rsrp;
    }

    public String getRsrq() {
        return rsrq;
    }

    public String getRssi() {
        return rssi;
    }

    public String getSinr() {
        return sinr;
    }

    public String getTimeout() {
        return timeout;
    }

    public String getUlBandWidth() {
        return ulBandWidth;
    }

    public String getUlEARFCN() {
        return ulEARFCN;
    }

    public String getUlFrequency() {
        return ulFrequency;
    }

    /**
     * The lowercase e after get and set keeps the accessor names aligned with the field name
     * eNodeBMifi.
     */
    public String geteNodeBMifi() {
        return eNodeBMifi;
    }

    public void setBand_mifi(String band_mifi) {
        this.band_mifi = band_mifi;
    }

    public void setCellId(String cellId) {
        this.cellId = cellId;
    }

    public void setCgiMifi(String cgiMifi) {
        this.cgiMifi = cgiMifi;
    }

    /**
     * The parameter differs from the field only in the case of its first letter, so the assignment
     * needs no this qualifier.
     */
    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }

    public void setDlBandwidth(String dlBandwidth) {
        this.dlBandwidth = dlBandwidth;
    }

    public void setDlEARFCN(String dlEARFCN) {
        this.dlEARFCN = dlEARFCN;
    }

    public void setDlFrequency(String dlFrequency) {
        this.dlFrequency = dlFrequency;
    }

    public void setEcgi(String ecgi) {
        this.ecgi = ecgi;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setOperationMode(String operationMode) {
        this.operationMode = operationMode;
    }

    public void setPci(String pci) {
        this.pci = pci;
    }

    public void setPlmn(String plmn) {
        this.plmn = plmn;
    }

    public void setRsrp(String rsrp) {
        this.rsrp = rsrp;
    }

    public void setRsrq(String rsrq) {
        this.rsrq = rsrq;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public void setSinr(String sinr) {
        this.sinr = sinr;
    }

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }

    public void setUlBandWidth(String ulBandWidth) {
        this.ulBandWidth = ulBandWidth;
    }

    public void setUlEARFCN(String ulEARFCN) {
        this.ulEARFCN = ulEARFCN;
    }

    public void setUlFrequency(String ulFrequency) {
        this.ulFrequency = ulFrequency;
    }

    public void seteNodeBMifi(String eNodeBMifi) {
        this.eNodeBMifi = eNodeBMifi;
    }

    @Override
    public String toString() {

        // Lists 18 of the 21 fields and leaves out eNodeBMifi, cgiMifi and DeviceType. A null
        // field prints as 'null' inside quotes, so with only rsrp set to "-95" the text begins
        // MifiParams{ulFrequency='null', and shows rsrp='-95' further on; an unset field cannot be
        // told apart from one holding the string "null".
        return "MifiParams{" +
                "ulFrequency='" + ulFrequency + '\'' +
                ", ulBandWidth='" + ulBandWidth + '\'' +
                ", ulEARFCN='" + ulEARFCN + '\'' +
                ", dlFrequency='" + dlFrequency + '\'' +
                ", dlBandwidth='" + dlBandwidth + '\'' +
                ", dlEARFCN='" + dlEARFCN + '\'' +
                ", band_mifi='" + band_mifi + '\'' +
                ", operationMode='" + operationMode + '\'' +
                ", plmn='" + plmn + '\'' +
                ", cellId='" + cellId + '\'' +
                ", pci='" + pci + '\'' +
                ", ecgi='" + ecgi + '\'' +
                ", rsrp='" + rsrp + '\'' +
                ", rsrq='" + rsrq + '\'' +
                ", sinr='" + sinr + '\'' +
                ", rssi='" + rssi + '\'' +
                ", login='" + login + '\'' +
                ", timeout='" + timeout + '\'' +
                '}';
    }
}

/*
 * Carries one snapshot of a device's cellular and Wi-Fi link readings as a plain mutable object,
 * with one set of identifiers plus a second set under the nr prefix. Values enter only through
 * setters that store the argument unchanged; no method here reads them back or checks a range, so
 * a field the caller never sets stays null.
 */
package com.welvador.rcp.holder.feedback;

public class NetworkDetail {

	/**
	 * apnName and sdkVersion have no setter in this class, so on an instance filled through these
	 * methods they stay null.
	 */
	private String apnName;
	private Integer avgLinkSpeed;
	private String bssid;
	/**
	 * cellId and cgi are Integer, capped at 2,147,483,647, while nrCellId and nrCgi below are
	 * Long; an identifier of 3,000,000,000 fits setNrCellId but cannot be passed to setCellId.
	 */
	private Integer cellId;
	private Integer cgi;
	private Integer earfcn;
	private Integer enodeBLTE;
	private String internalIp;
	private String networkSubType;
	private String networkType;
	private String networkTypeWhenWifi;
	private Integer mcc;
	private Integer mnc;
	private String nrBand;
	private Long nrCellId;
	private Integer nrBeamId;
	private Long nrCgi;
	private Integer nrEarfcn;
	private Integer nrEnodeB;
	private Integer nrPci;
	private Integer nrTac;
	private String neighbourInfo;
	private String operatorName;
	private String operatorNameWhenWifi;
	private Integer pci;
	/**
	 * rssiwifi and snrwifi are plain Integer readings; nothing here limits them to a signal range.
	 */
	private Integer rssiwifi;
	private Integer snrwifi;
	private Integer tac;
	private String wifiName;
	/**
	 * wifiConnected is text rather than a Boolean, so its allowed values are set by the caller and
	 * not checked here.
	 */
	private String wifiConnected;
	private String sdkVersion;
	/**
	 * dlrate and ulrate are Double with no stated unit; their setters store the given value as is,
	 * including null, NaN or a negative number.
	 */
	private Double dlrate;
        private Double ulrate;

	   public void setDlrate(Double dlrate) {
        this.dlrate = dlrate;
    }

    public void setAvgLinkSpeed(Integer avgLinkSpeed) {
        this.avgLinkSpeed = avgLinkSpeed;
    }

    public void setNrCellId(Long nrCellId) {
        this.nrCellId = nrCellId;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setUlrate(Double ulrate) {
        this.ulrate = ulrate;
    }

    public void setCellId(Integer cellId) {
        this.cellId = cellId;
    }

    public void setNrCgi(Long nrCgi) {
        this.nrCgi = nrCgi;
    }

    public void setInternalIp(String internalIp) {
        this.internalIp = internalIp;
    }

    public void setCgi(Integer cgi) {
        this.cgi = cgi;
    }

    public void setNeighbourInfo(String neighbourInfo) {
        this.neighbourInfo = neighbourInfo;
    }

    public void setEarfcn(Integer earfcn) {
        this.earfcn = earfcn;

    }

    public void setNetworkSubType(String networkSubType) {
        this.networkSubType = networkSubType;

    }

    public void setEnodeBLTE(Integer enodeBLTE) {
        this.enodeBLTE = enodeBLTE;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;

    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public void setNetworkTypeWhenWifi(String networkTypeWhenWifi) {
        this.networkTypeWhenWifi = networkTypeWhenWifi;

    }

    public void setMnc(Integer mnc) {
        this.mnc = mnc;
    }

    public void setNrBand(String nrBand) {
        this.nrBand = nrBand;
    }

    public void setNrBeamId(Integer nrBeamId) {
        this.nrBeamId = nrBeamId;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setNrEarfcn(Integer nrEarfcn) {
        this.nrEarfcn = nrEarfcn;

    }

    public void setOperatorNameWhenWifi(String operatorNameWhenWifi) {
        this.operatorNameWhenWifi = operatorNameWhenWifi;

    }

    public void setNrEnodeB(Integer nrEnodeB) {
        this.nrEnodeB = nrEnodeB;
    }

    public void setWifiConnected(String wifiConnected) {
        this.wifiConnected = wifiConnected;
    }

    public void setNrPci(Integer nrPci) {
        this.nrPci = nrPci;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public void setNrTac(Integer nrTac) {
        this.nrTac = nrTac;
    }

    public void setPci(Integer pci) {
        this.pci = pci;
    }

    public void setRssiwifi(Integer rssiwifi) {
        this.rssiwifi = rssiwifi;
    }

    public void setSnrwifi(Integer snrwifi) {
        this.snrwifi = snrwifi;

    }

    public void setTac(Integer tac) {
        this.tac = tac;

    }

}

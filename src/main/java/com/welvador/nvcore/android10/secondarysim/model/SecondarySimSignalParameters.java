/*
 * Holds one snapshot of signal measurements for the secondary SIM as boxed fields, written through
 * setters, read through getters and listed by toString. Values are stored and returned exactly as
 * given, with no computation or range check, so a field that was never set reads and prints as
 * null. SecondarySimParameters keeps an instance of this type beside the network values.
 */
package com.welvador.nvcore.android10.secondarysim.model;

public class SecondarySimSignalParameters {

    private Integer rxLevel;

    private Integer rxquality;

    private Integer rsrp;

    private Integer rsrq;

    private Integer rssi;

    /**
     * Double, so it keeps fractions such as 12.5, whereas nrSinr below is an Integer and can hold
     * only whole numbers.
     */
    private Double sinr;

    private Integer rscp;
    private Integer ecNo;
    private Integer ecIo;

    private Integer cqi;

    private String ri;

    private Long txPower;

    private Integer bcchChannel;

    private Integer timingAdvance;

    /**
     * Stored as text rather than a Boolean, so the getter returns exactly the string the caller
     * set, and toString wraps it in quotes.
     */
    private String isgwEnabled;

    private Integer signalLevel;

    private Integer nrRsrp;
    private Integer nrRsrq;
    private Integer nrSinr;
    private Integer nrRssi;
    /**
     * Printed by toString as the last entry, after nrRssi.
     */
    private Integer nrBeamId;

    public Integer getCqi() {
        return cqi;
    }

    public void setSinr(Double sinr) {
        this.sinr = sinr;
    }

    public void setCqi(Integer cqi) {
        this.cqi = cqi;
    }

    public void setIsgwEnabled(String isgwEnabled) {
        this.isgwEnabled = isgwEnabled;
    }

    public Integer getEcIo() {
        return ecIo;
    }

    public void setEcIo(Integer ecIo) {
        this.ecIo = ecIo;
    }

    public Integer getEcNo() {
        return ecNo;
    }

    public void setEcNo(Integer ecNo) {
        this.ecNo = ecNo;
    }

    public String getIsgwEnabled() {
        return isgwEnabled;
    }

    public void setNrRsrp(Integer nrRsrp) {
        this.nrRsrp = nrRsrp;
    }

    public Integer getNrRsrp() {
        return nrRsrp;
    }

    public void setNrRsrq(Integer nrRsrq) {
        this.nrRsrq = nrRsrq;
    }

    public Integer getNrRsrq() {
        return nrRsrq;
    }

    public void setNrRssi(Integer nrRssi) {
        this.nrRssi = nrRssi;
    }

    public Integer getNrRssi() {
        return nrRssi;
    }

    public void setNrSinr(Integer nrSinr) {
        this.nrSinr = nrSinr;
    }

    public Integer getNrSinr() {
        return nrSinr;
    }

    public void setRscp(Integer rscp) {
        this.rscp = rscp;
    }

    public Integer getRscp() {
        return rscp;
    }

    public void setRsrp(Integer rsrp) {
        this.rsrp = rsrp;
    }

    public Integer getRsrp() {
        return rsrp;
    }

    public void setRsrq(Integer rsrq) {
        this.rsrq = rsrq;
    }

    public Integer getRsrq() {
        return rsrq;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public Integer getRssi() {
        return rssi;
    }

    public void setRxLevel(Integer rxLevel) {
        this.rxLevel = rxLevel;
    }

    public Integer getRxLevel() {
        return rxLevel;
    }

    public void setRxquality(Integer rxquality) {
        this.rxquality = rxquality;
    }

    public Integer getRxquality() {
        return rxquality;
    }

    public void setSignalLevel(Integer signalLevel) {
        this.signalLevel = signalLevel;
    }

    /**
     * Returns null when setSinr has not run, in which case unboxing the result into a double
     * throws NullPointerException.
     */
    public Double getSinr() {
        return sinr;
    }

    public void setTimingAdvance(Integer timingAdvance) {
        this.timingAdvance = timingAdvance;
    }

    public Integer getTimingAdvance() {
        return timingAdvance;
    }

    /**
     * Lists the fields in declaration order, quoting only the String fields ri and isgwEnabled. An
     * unset rsrp prints as rsrp=null and an unset isgwEnabled as isgwEnabled='null'; nrBeamId
     * closes the list.
     */
    @Override
    public String toString() {
        return "SecondarySimSignalParameters{" +
                "rxLevel=" + rxLevel +
                ", rxquality=" + rxquality +
                ", rsrp=" + rsrp +
                ", rsrq=" + rsrq +
                ", rssi=" + rssi +
                ", sinr=" + sinr +
                ", rscp=" + rscp +
                ", ecNo=" + ecNo +
                ", ecIo=" + ecIo +
                ", cqi=" + cqi +
                ", ri='" + ri + '\'' +
                ", txPower=" + txPower +
                ", bcchChannel=" + bcchChannel +
                ", timingAdvance=" + timingAdvance +
                ", isgwEnabled='" + isgwEnabled + '\'' +
                ", signalLevel=" + signalLevel +
                ", nrRsrp=" + nrRsrp +
                ", nrRsrq=" + nrRsrq +
                ", nrSinr=" + nrSinr +
                ", nrRssi=" + nrRssi +
                ", nrBeamId=" + nrBeamId +
                '}';
    }
}

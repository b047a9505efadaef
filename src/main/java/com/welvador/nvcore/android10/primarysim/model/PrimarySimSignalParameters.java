/*
 * Holds one snapshot of signal measurements for the primary SIM as fields that callers fill
 * through setters and read through getters, with toString listing every field. Nothing is computed
 * or range-checked here: a setter stores what it receives, null included, and a getter hands it
 * back unchanged. Every field is boxed, so a value that was never set reads as null and prints as
 * null. PrimarySimParameters keeps an instance of this type next to the network values.
 */
package com.welvador.nvcore.android10.primarysim.model;

public class PrimarySimSignalParameters {

    private Integer rxLevel;

    private Integer rxquality;

    private Integer rsrp;

    private Integer rsrq;

    private Integer rssi;

    /**
     * Double, so fractional values are kept, while nrSinr below is an Integer and holds whole
     * numbers only; a reading such as 12.5 fits here but must be rounded or cut before it goes
     * into nrSinr.
     */
    private Double sinr;

    private Integer rscp;
    private Integer ecNo;
    private Integer ecIo;

    private Integer cqi;

    private String ri;

    /**
     * Long rather than Integer, so it can hold values above Integer.MAX_VALUE without overflow.
     */
    private Long txPower;

    private Integer bcchChannel;

    private Integer timingAdvance;

    /**
     * A String rather than a Boolean, so the getter returns whatever text the caller stored, and
     * toString wraps it in quotes.
     */
    private String isgwEnabled;


    private Integer signalLevel;

    private Integer nrRsrp;
    private Integer nrRsrq;
    private Integer nrSinr;
    private Integer nrRssi;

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

    public void setNrSinr(Integer nrSinr) {
        this.nrSinr = nrSinr;
    }

    public Integer getNrRssi() {
        return nrRssi;
    }

    public void setRscp(Integer rscp) {
        this.rscp = rscp;
    }

    public Integer getNrSinr() {
        return nrSinr;
    }

    public void setRsrp(Integer rsrp) {
        this.rsrp = rsrp;
    }

    public Integer getRscp() {
        return rscp;
    }

    public void setRsrq(Integer rsrq) {
        this.rsrq = rsrq;
    }

    public Integer getRsrp() {
        return rsrp;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public Integer getRsrq() {
        return rsrq;
    }

    public void setRxLevel(Integer rxLevel) {
        this.rxLevel = rxLevel;
    }

    public Integer getRssi() {
        return rssi;
    }

    public void setRxquality(Integer rxquality) {
        this.rxquality = rxquality;
    }

    public Integer getRxLevel() {
        return rxLevel;
    }

    public void setSignalLevel(Integer signalLevel) {
        this.signalLevel = signalLevel;
    }

    public Integer getRxquality() {
        return rxquality;
    }

    public void setTimingAdvance(Integer timingAdvance) {
        this.timingAdvance = timingAdvance;
    }

    /**
     * Returns null when setSinr has not run. Unboxing the result into a primitive double then
     * throws NullPointerException.
     */
    public Double getSinr() {
        return sinr;
    }

    public Integer getTimingAdvance() {
        return timingAdvance;
    }

    /**
     * Prints the fields in declaration order, wrapping only the two String fields, ri and
     * isgwEnabled, in single quotes. An unset sinr prints as sinr=null, and an unset isgwEnabled
     * prints as isgwEnabled='null'.
     */
    @Override
    public String toString() {
        return "PrimarySimSignalParameters{" +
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
                '}';
    }
}

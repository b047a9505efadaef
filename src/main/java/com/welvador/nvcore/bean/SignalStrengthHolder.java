/*
 * Collects one set of signal values per radio technology (GSM, CDMA, EVDO, LTE and nr) as nullable
 * boxed fields, filled through setters and rendered by toString. Only the LTE values have getters
 * here, so the other values are seen outside the object only through toString.
 */
package com.welvador.nvcore.bean;

public class SignalStrengthHolder {

    /**
     * Boxed Integer, so a technology that reported nothing stays null rather than showing 0, which
     * would read as a real value.
     */
    private Integer gsmSignalStrength;
    private Integer gsmBitErrorRate;
    private Integer cdmaDbm;
    private Integer cdmaEcio;
    private Integer evdoDbm;
    private Integer evdoEcio;
    private Integer evdoSnr;

    private Integer lteSignalStrength;
    private Integer lteRsrp;
    private Integer lteRsrq;
    private Integer lteRssnr;
    private Integer lteCqi;
    private Integer nrRsrp;
    private Integer nrRsrq;
    private Integer nrSinr;
    private Integer nrRssi;
    /**
     * Boxed Boolean, so it is null, not false, until setIsGsm is called.
     */
    private Boolean isGsm;

    /**
     * Getters return the stored reference as is; an unset value comes back null, so unboxing it to
     * int throws a NullPointerException.
     */
    public Integer getLteCqi() {
        return lteCqi;
    }

    /**
     * Setters store whatever they are given, null included, with no range check; a later call
     * simply replaces the earlier value.
     */
    public void setIsGsm(Boolean isGsm) {
        this.isGsm = isGsm;
    }

    public void setCdmaDbm(Integer cdmaDbm) {
        this.cdmaDbm = cdmaDbm;
    }

    public Integer getLteRsrp() {
        return lteRsrp;
    }

    public void setCdmaEcio(Integer cdmaEcio) {
        this.cdmaEcio = cdmaEcio;
    }

    public Integer getLteRsrq() {
        return lteRsrq;
    }

    public void setEvdoDbm(Integer evdoDbm) {
        this.evdoDbm = evdoDbm;
    }

    public Integer getLteRssnr() {
        return lteRssnr;
    }

    public void setEvdoEcio(Integer evdoEcio) {
        this.evdoEcio = evdoEcio;
    }

    public Integer getLteSignalStrength() {
        return lteSignalStrength;
    }

    public void setEvdoSnr(Integer evdoSnr) {
        this.evdoSnr = evdoSnr;
    }

    public void setGsmBitErrorRate(Integer gsmBitErrorRate) {
        this.gsmBitErrorRate = gsmBitErrorRate;
    }

    public void setGsmSignalStrength(Integer gsmSignalStrength) {
        this.gsmSignalStrength = gsmSignalStrength;
    }

    public void setLteCqi(Integer lteCqi) {
        this.lteCqi = lteCqi;
    }

    public void setLteRsrp(Integer lteRsrp) {
        this.lteRsrp = lteRsrp;
    }

    public void setLteRsrq(Integer lteRsrq) {
        this.lteRsrq = lteRsrq;
    }

    public void setLteRssnr(Integer lteRssnr) {
        this.lteRssnr = lteRssnr;
    }

    public void setLteSignalStrength(Integer lteSignalStrength) {
        this.lteSignalStrength = lteSignalStrength;
    }

    /**
     * Prints every field in declaration order, with nulls shown as null. For example, a holder
     * with only lteRsrp set to -100 prints gsmSignalStrength=null through lteRssnr=null, then
     * lteRsrp=-100 after lteSignalStrength=null, and the remaining fields as null.
     */
    @Override
    public String toString() {
        return "SignalStrengthHolder{" +
                "gsmSignalStrength=" + gsmSignalStrength +
                ", gsmBitErrorRate=" + gsmBitErrorRate +
                ", cdmaDbm=" + cdmaDbm +
                ", cdmaEcio=" + cdmaEcio +
                ", evdoDbm=" + evdoDbm +
                ", evdoEcio=" + evdoEcio +
                ", evdoSnr=" + evdoSnr +
                ", lteSignalStrength=" + lteSignalStrength +
                ", lteRsrp=" + lteRsrp +
                ", lteRsrq=" + lteRsrq +
                ", lteRssnr=" + lteRssnr +
                ", lteCqi=" + lteCqi +
                ", nrRsrp=" + nrRsrp +
                ", nrRsrq=" + nrRsrq +
                ", nrSinr=" + nrSinr +
                ", nrRssi=" + nrRssi +
                ", isGsm=" + isGsm +
                '}';
    }
}

/*
 * Holds one snapshot of radio signal readings as nullable boxed numbers and strings. It has
 * separate slots for general and voice readings, and paired SIM-1/SIM-2 slots for the nr values.
 * Callers fill it through setters, take an independent snapshot with copy, and render it with
 * toString. A null field means the reading was never set, and nothing in the class checks ranges
 * or converts the values it stores.
 */
package com.welvador.nvcore.bean;

/**
 * Signal parameter bean class with their getter and setters
 */
public class SdkSignalParameters implements Cloneable {

    /**
     * Boxed Integer rather than int, so an absent reading stays null instead of defaulting to 0,
     * which would look like a real measurement.
     */
    private Integer rxLevel;

    private Integer rxquality;

    private Integer rsrp;

    private Integer rsrq;

    private Integer rssi;

    /**
     * sinr is the only general reading kept as a Double, so it and voiceSinr keep fractional
     * values such as 12.5 that the Integer fields would not hold.
     */
    private Double sinr;

    private Integer rscp;

    private Integer ecNo;

    private Integer ecIo;

    private Integer cqi;

    /**
     * Kept as text, so toString wraps it in single quotes and an unset value prints as ri='null'.
     */
    private String ri;

    /**
     * txPower is the only Long field, so it can hold values beyond the Integer range, unlike its
     * neighbours.
     */
    private Long txPower;

    private Integer bcchChannel;

    private Integer timingAdvance;

    /**
     * The voice-prefixed fields mirror the general ones one for one but are stored independently,
     * so setting rsrp leaves voiceRsrp untouched and the reverse.
     */
    private Integer voiceRxLevel;

    private Integer voiceRxquality;

    private Integer voiceRsrp;

    private Integer voiceRsrq;

    private Integer voiceRssi;

    private Double voiceSinr;

    private Integer voiceRscp;

    private Integer voiceEcNo;

    private Integer voiceEcIo;

    private Integer voiceCqi;

    /**
     * A String rather than a Boolean, so whatever text is passed to setIsgwEnabled is kept exactly
     * as given and printed in quotes by toString.
     */
    private String isgwEnabled;

    private Integer voiceTimingAdvance;

    /**
     * Each nr reading has one slot per SIM; the two slots are set and read separately, and the
     * class never combines or compares them.
     */
    private Integer nrRsrpSim1;
    private Integer nrRsrpSim2;
    private Integer nrRsrqSim1;
    private Integer nrRsrqSim2;
    private Integer nrSinrSim1;
    private Integer nrSinrSim2;
    private Integer nrRssiSim1;
    private Integer nrRssiSim2;

    /**
     * Boxed Boolean, so it starts as null rather than false until assigned.
     */
    private Boolean isSignalValueChanging;

    /**
     * Getters return the stored reference as is, null included, so a caller that unboxes the
     * result to int must check for null first or get a NullPointerException.
     */
    public Integer getVoiceRxquality() {
        return voiceRxquality;
    }

    public void setVoiceRxquality(Integer voiceRxquality) {
        this.voiceRxquality = voiceRxquality;
    }

    public Double getVoiceSinr() {
        return voiceSinr;
    }

    public void setVoiceTimingAdvance(Integer voiceTimingAdvance) {
        this.voiceTimingAdvance = voiceTimingAdvance;
    }

    /**
     * Builds the result from the argument, not from this, so the receiver's own values play no
     * part: a.copy(b) returns a fresh snapshot of b. Passing null skips the assignments and
     * returns an object with all fields null. Fields are assigned directly, so both objects share
     * the same Integer, Double, Long and String references. Those types are immutable, so a later
     * setter call on either object does not change the other.
     */
    public SdkSignalParameters copy(SdkSignalParameters signalParameters){
        SdkSignalParameters sdkSignalParameters = new SdkSignalParameters();
        if(signalParameters != null){
            // A field added to the class must also be assigned in this block, or copies will leave
            // it null even when the source holds a value.
            sdkSignalParameters.rxLevel = signalParameters.rxLevel;
            sdkSignalParameters.rxquality = signalParameters.rxquality;
            sdkSignalParameters.rsrp = signalParameters.rsrp;
            sdkSignalParameters.rsrq = signalParameters.rsrq;
            sdkSignalParameters.rssi = signalParameters.rssi;
            sdkSignalParameters.sinr = signalParameters.sinr;
            sdkSignalParameters.rscp = signalParameters.rscp;
            sdkSignalParameters.ecNo = signalParameters.ecNo;
            sdkSignalParameters.ecIo = signalParameters.ecIo;
            sdkSignalParameters.cqi = signalParameters.cqi;
            sdkSignalParameters.ri = signalParameters.ri;
            sdkSignalParameters.txPower = signalParameters.txPower;
            sdkSignalParameters.bcchChannel = signalParameters.bcchChannel;
            sdkSignalParameters.timingAdvance = signalParameters.timingAdvance;
            sdkSignalParameters.voiceRxLevel = signalParameters.voiceRxLevel;
            sdkSignalParameters.voiceRxquality = signalParameters.voiceRxquality;
            sdkSignalParameters.voiceRsrp = signalParameters.voiceRsrp;
            sdkSignalParameters.voiceRsrq = signalParameters.voiceRsrq;
            sdkSignalParameters.voiceRssi = signalParameters.voiceRssi;
            sdkSignalParameters.voiceSinr = signalParameters.voiceSinr;
            sdkSignalParameters.voiceRscp = signalParameters.voiceRscp;
            sdkSignalParameters.voiceEcNo = signalParameters.voiceEcNo;
            sdkSignalParameters.voiceEcIo = signalParameters.voiceEcIo;
            sdkSignalParameters.voiceCqi = signalParameters.voiceCqi;
            sdkSignalParameters.isgwEnabled = signalParameters.isgwEnabled;
            sdkSignalParameters.voiceTimingAdvance = signalParameters.voiceTimingAdvance;
            sdkSignalParameters.nrRsrpSim1 = signalParameters.nrRsrpSim1;
            sdkSignalParameters.nrRsrpSim2 = signalParameters.nrRsrpSim2;
            sdkSignalParameters.nrRsrqSim1 = signalParameters.nrRsrqSim1;
            sdkSignalParameters.nrRsrqSim2 = signalParameters.nrRsrqSim2;
            sdkSignalParameters.nrSinrSim1 = signalParameters.nrSinrSim1;
            sdkSignalParameters.nrSinrSim2 = signalParameters.nrSinrSim2;
            sdkSignalParameters.nrRssiSim1 = signalParameters.nrRssiSim1;
            sdkSignalParameters.nrRssiSim2 = signalParameters.nrRssiSim2;

        }
        return sdkSignalParameters;
    }

    public Integer getCqi() {
        return cqi;
    }

    /**
     * Like every setter here, this stores the value without a range check, and passing null clears
     * a previously stored reading.
     */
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

    public void setVoiceSinr(Double voiceSinr) {
        this.voiceSinr = voiceSinr;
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

    public void setNrRsrpSim1(Integer nrRsrpSim1) {
        this.nrRsrpSim1 = nrRsrpSim1;
    }

    public Integer getNrRsrpSim1() {
        return nrRsrpSim1;
    }

    public void setNrRsrpSim2(Integer nrRsrpSim2) {
        this.nrRsrpSim2 = nrRsrpSim2;
    }

    public Integer getNrRsrpSim2() {
        return nrRsrpSim2;
    }

    public void setNrRsrqSim1(Integer nrRsrqSim1) {
        this.nrRsrqSim1 = nrRsrqSim1;
    }

    public Integer getNrRsrqSim1() {
        return nrRsrqSim1;
    }

    public void setNrRsrqSim2(Integer nrRsrqSim2) {
        this.nrRsrqSim2 = nrRsrqSim2;
    }

    public Integer getNrRsrqSim2() {
        return nrRsrqSim2;
    }

    public void setNrRssiSim1(Integer nrRssiSim1) {
        this.nrRssiSim1 = nrRssiSim1;
    }

    public Integer getNrRssiSim1() {
        return nrRssiSim1;
    }

    public void setNrRssiSim2(Integer nrRssiSim2) {
        this.nrRssiSim2 = nrRssiSim2;
    }

    public Integer getNrRssiSim2() {
        return nrRssiSim2;
    }

    public void setNrSinrSim1(Integer nrSinrSim1) {
        this.nrSinrSim1 = nrSinrSim1;
    }

    public Integer getNrSinrSim1() {
        return nrSinrSim1;
    }

    public void setNrSinrSim2(Integer nrSinrSim2) {
        this.nrSinrSim2 = nrSinrSim2;
    }

    public Integer getNrSinrSim2() {
        return nrSinrSim2;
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

    /**
     * For example, setRxLevel(null) after setRxLevel(-70) leaves getRxLevel returning null, and
     * toString then shows rxLevel=null.
     */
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

    public void setTimingAdvance(Integer timingAdvance) {
        this.timingAdvance = timingAdvance;
    }

    public Double getSinr() {
        return sinr;
    }

    public void setVoiceCqi(Integer voiceCqi) {
        this.voiceCqi = voiceCqi;
    }

    public Integer getVoiceEcIo() {
        return voiceEcIo;
    }

    public void setVoiceEcIo(Integer voiceEcIo) {
        this.voiceEcIo = voiceEcIo;
    }


    /**
     * Concatenates every field in declaration order, and a null field prints as the word null. An
     * instance just returned by copy(null) therefore prints rxLevel=null, rxquality=null and so on
     * through isSignalValueChanging=null.
     */
    @Override
    public String toString() {
        return "SdkSignalParameters{" +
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
                ", voiceRxLevel=" + voiceRxLevel +
                ", voiceRxquality=" + voiceRxquality +
                ", voiceRsrp=" + voiceRsrp +
                ", voiceRsrq=" + voiceRsrq +
                ", voiceRssi=" + voiceRssi +
                ", voiceSinr=" + voiceSinr +
                ", voiceRscp=" + voiceRscp +
                ", voiceEcNo=" + voiceEcNo +
                ", voiceEcIo=" + voiceEcIo +
                ", voiceCqi=" + voiceCqi +
                ", isgwEnabled='" + isgwEnabled + '\'' +
                ", voiceTimingAdvance=" + voiceTimingAdvance +
                ", nrRsrpSim1=" + nrRsrpSim1 +
                ", nrRsrpSim2=" + nrRsrpSim2 +
                ", nrRsrqSim1=" + nrRsrqSim1 +
                ", nrRsrqSim2=" + nrRsrqSim2 +
                ", nrSinrSim1=" + nrSinrSim1 +
                ", nrSinrSim2=" + nrSinrSim2 +
                ", nrRssiSim1=" + nrRssiSim1 +
                ", nrRssiSim2=" + nrRssiSim2 +
                ", isSignalValueChanging=" + isSignalValueChanging +
                '}';
    }

    public Integer getVoiceEcNo() {
        return voiceEcNo;
    }

    public void setVoiceEcNo(Integer voiceEcNo) {
        this.voiceEcNo = voiceEcNo;
    }

    public Integer getVoiceRscp() {
        return voiceRscp;
    }

    public void setVoiceRscp(Integer voiceRscp) {
        this.voiceRscp = voiceRscp;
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

    public Integer getVoiceRxLevel() {
        return voiceRxLevel;
    }

    public void setVoiceRxLevel(Integer voiceRxLevel) {
        this.voiceRxLevel = voiceRxLevel;
    }


}

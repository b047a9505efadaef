/*
 * Carries one per-second sample of an active test: download and upload values, radio signal
 * metrics, latency, packet loss and jitter. Every field is a boxed type, so a metric that was
 * never set reads back as null and prints as "null" in toString. The class does no validation and
 * no unit handling, so producers and consumers must agree on units.
 */
package com.welvador.feedback.holder;

public class ActiveTestPerSecondCallBack {

    /**
     * Boxed types let null stand for a missing reading; a default of 0 could not be told apart
     * from a real zero measurement.
     */
    private Double dlValue;
    /**
     * Unlike its neighbours, this field name starts with a capital U. The accessors still pair as
     * getUlValue/setUlValue, but a field-based serialiser such as Gson would emit the name
     * UlValue.
     */
    private Double UlValue;
    private Integer rxLevel;
    private Integer rxquality;
    private Integer rsrp;
    private Integer rsrq;
    private Integer rssi;
    private Double sinr;
    private Integer rscp;
    private Integer ecNo;
    private Double latency;
    private Double pcktLoss;
    private Double jitter;

    public Double getDlValue() {
        return dlValue;
    }

    public void setDlValue(Double dlValue) {
        this.dlValue = dlValue;
    }

    public Double getUlValue() {
        return UlValue;
    }

    public void setUlValue(Double ulValue) {
        UlValue = ulValue;
    }

    public Integer getRxLevel() {
        return rxLevel;
    }

    public void setRxLevel(Integer rxLevel) {
        this.rxLevel = rxLevel;
    }

    public Integer getRxquality() {
        return rxquality;
    }

    public void setRxquality(Integer rxquality) {
        this.rxquality = rxquality;
    }

    public Integer getRsrp() {
        return rsrp;
    }

    public void setRsrp(Integer rsrp) {
        this.rsrp = rsrp;
    }

    public Integer getRsrq() {
        return rsrq;
    }

    public void setRsrq(Integer rsrq) {
        this.rsrq = rsrq;
    }

    public Integer getRssi() {
        return rssi;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public Double getSinr() {
        return sinr;
    }

    public void setSinr(Double sinr) {
        this.sinr = sinr;
    }

    public Integer getRscp() {
        return rscp;
    }

    public void setRscp(Integer rscp) {
        this.rscp = rscp;
    }

    public Integer getEcNo() {
        return ecNo;
    }

    public void setEcNo(Integer ecNo) {
        this.ecNo = ecNo;
    }

    public Double getLatency() {
        return latency;
    }

    public void setLatency(Double latency) {
        this.latency = latency;
    }

    public Double getPcktLoss() {
        return pcktLoss;
    }

    public void setPcktLoss(Double pcktLoss) {
        this.pcktLoss = pcktLoss;
    }

    public Double getJitter() {
        return jitter;
    }

    public void setJitter(Double jitter) {
        this.jitter = jitter;
    }

    /**
     * Lists every field, nulls included, in declaration order, which suits log lines rather than a
     * stable data format.
     */
    @Override
    public String toString() {
        return "ActiveTestPerSecondCallBack{" +
                "dlValue=" + dlValue +
                ", UlValue=" + UlValue +
                ", rxLevel=" + rxLevel +
                ", rxquality=" + rxquality +
                ", rsrp=" + rsrp +
                ", rsrq=" + rsrq +
                ", rssi=" + rssi +
                ", sinr=" + sinr +
                ", rscp=" + rscp +
                ", ecNo=" + ecNo +
                ", latency=" + latency +
                ", pcktLoss=" + pcktLoss +
                ", jitter=" + jitter +
                '}';
    }
}

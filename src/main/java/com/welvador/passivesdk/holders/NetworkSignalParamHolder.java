/*
 * Holds signal-strength readings grouped by radio technology: six values for GSM and LTE, three
 * for UMTS and four for NR. Every field has both a getter and a setter, and each value is boxed,
 * so the groups for a technology that was not measured stay null. Nothing is converted or checked;
 * values are stored and returned as given.
 */
package com.welvador.passivesdk.holders;

public class NetworkSignalParamHolder {
    //GSM and LTE
    private Integer rxLevel;
    private Integer rxquality;
    private Integer rsrp;
    private Integer rsrq;
    private Integer rssi;
    /**
     * A Double here, while nrSinr is an Integer, so copying one into the other needs an explicit
     * conversion.
     */
    private Double sinr;

    //UMTS
    private Integer rscp;
    private Integer ecNo;
    private Integer ecIo;

    //NR
    private Integer nrRsrp;
    private Integer nrRsrq;
    private Integer nrSinr;
    private Integer nrRssi;

    public Integer getEcIo() {
        return ecIo;
    }

    public Integer getEcNo() {
        return ecNo;
    }

    public Integer getNrRsrp() {
        return nrRsrp;
    }

    public Integer getNrRsrq() {
        return nrRsrq;
    }

    public Integer getNrRssi() {
        return nrRssi;
    }

    public Integer getNrSinr() {
        return nrSinr;
    }

    public Integer getRscp() {
        return rscp;
    }

    public Integer getRsrp() {
        return rsrp;
    }

    public Integer getRsrq() {
        return rsrq;
    }

    public Integer getRssi() {
        return rssi;
    }

    public Integer getRxLevel() {
        return rxLevel;
    }

    public Integer getRxquality() {
        return rxquality;
    }

    public Double getSinr() {
        return sinr;
    }

    public void setEcIo(Integer ecIo) {
        this.ecIo = ecIo;
    }

    public void setEcNo(Integer ecNo) {
        this.ecNo = ecNo;
    }

    public void setNrRsrp(Integer nrRsrp) {
        this.nrRsrp = nrRsrp;
    }

    public void setNrRsrq(Integer nrRsrq) {
        this.nrRsrq = nrRsrq;
    }

    public void setNrRssi(Integer nrRssi) {
        this.nrRssi = nrRssi;
    }

    public void setNrSinr(Integer nrSinr) {
        this.nrSinr = nrSinr;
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

    public void setSinr(Double sinr) {
        this.sinr = sinr;
    }

    @Override
    public String toString() {
        // Follows the field declaration order and prints each unset value as null.
        return "NetworkSignalParamHolder{" +
                "rxLevel=" + rxLevel +
                ", rxquality=" + rxquality +
                ", rsrp=" + rsrp +
                ", rsrq=" + rsrq +
                ", rssi=" + rssi +
                ", sinr=" + sinr +
                ", rscp=" + rscp +
                ", ecNo=" + ecNo +
                ", ecIo=" + ecIo +
                ", nrRsrp=" + nrRsrp +
                ", nrRsrq=" + nrRsrq +
                ", nrSinr=" + nrSinr +
                ", nrRssi=" + nrRssi +
                '}';
    }
}

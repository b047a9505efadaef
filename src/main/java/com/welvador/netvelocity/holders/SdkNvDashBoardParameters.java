/*
 * Holds one radio measurement snapshot: a capture time, signal readings such as rsrp, rsrq, rssi
 * and sinr, a parallel ss/nr set, cell and network identifiers, download, upload and latency
 * values, plus a requester and a count. Every numeric field is a boxed type, so null marks a
 * reading that was not captured and stays distinct from a real zero. Callers fill it through the
 * setters and read it through the getters or the single-line text from toString. No method checks
 * ranges or ties one field to another.
 */
package com.welvador.netvelocity.holders;

public class SdkNvDashBoardParameters {
    /**
     * Long rather than Integer, so values past Integer.MAX_VALUE (2147483647) fit.
     */
    private Long capturedOn;
    private Integer rxLevel;
    private Integer rxquality;
    private Integer rsrp;
    private Integer rsrq;
    private Integer rssi;
    /**
     * sinr is a Float while ssSinr is a Double, so copying one into the other needs an explicit
     * conversion such as sinr.doubleValue(), which throws NullPointerException when sinr is null.
     */
    private Float sinr;
    private Integer rscp;
    private Integer ecNo;
    private Integer ecIo;
    private Integer mcc;
    private Integer mnc;
    private String networkType;
    private Integer pci;
    private Integer cellId;
    private Integer tac;
    private Integer lac;
    /**
     * dlValue, ulValue and latency are Doubles, so fractional results keep their precision. This
     * class fixes no unit for them.
     */
    private Double dlValue;
    private Double ulValue;
    private Double latency;

    /**
     * The ss-prefixed fields and the nr-prefixed fields below are separate from rsrp, rsrq, rssi,
     * sinr, pci and tac. Setting one set leaves the other untouched, so both can be filled in the
     * same snapshot.
     */
    private Integer ssRsrp;
    private Integer ssRsrq;
    private Double  ssSinr;
    private Integer ssRssi;

    private Integer nrPci;
    /**
     * nrCellId and nrCgi are Long while the other identifiers are Integer, so only these two can
     * hold values above 2147483647.
     */
    private Long nrCellId;
    private Long nrCgi;
    private Integer nrTac;
    private Integer psc;
    /**
     * Nothing in the class derives or updates requester or count; each holds whatever the caller
     * sets.
     */
    private String requester;
    private Integer count;

    /**
     * Getters return the boxed value as stored, null included. Assigning a null result to a
     * primitive such as int unboxes it and throws NullPointerException.
     */
    public Long getCapturedOn() {
        return capturedOn;
    }

    public Integer getCellId() {
        return cellId;
    }

    public Integer getCount() {
        return count;
    }

    public Double getDlValue() {
        return dlValue;
    }

    public Integer getEcIo() {
        return ecIo;
    }

    public Integer getEcNo() {
        return ecNo;
    }

    public Integer getLac() {
        return lac;
    }

    public Double getLatency() {
        return latency;
    }

    public Integer getMcc() {
        return mcc;
    }

    public Integer getMnc() {
        return mnc;
    }

    public String getNetworkType() {
        return networkType;
    }

    public Long getNrCellId() {
        return nrCellId;
    }

    public Long getNrCgi() {
        return nrCgi;
    }

    public Integer getNrPci() {
        return nrPci;
    }

    public Integer getNrTac() {
        return nrTac;
    }

    public Integer getPci() {
        return pci;
    }

    public Integer getPsc() {
        return psc;
    }

    public String getRequester() {
        return requester;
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

    public Float getSinr() {
        return sinr;
    }

    public Integer getSsRsrp() {
        return ssRsrp;
    }

    public Integer getSsRsrq() {
        return ssRsrq;
    }

    public Integer getSsRssi() {
        return ssRssi;
    }

    public Double getSsSinr() {
        return ssSinr;
    }

    public Integer getTac() {
        return tac;
    }

    public Double getUlValue() {
        return ulValue;
    }

    /**
     * Setters store the argument as given with no range check. Passing null clears a reading back
     * to not captured.
     */
    public void setCapturedOn(Long capturedOn) {
        this.capturedOn = capturedOn;
    }

    public void setCellId(Integer cellId) {
        this.cellId = cellId;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setDlValue(Double dlValue) {
        this.dlValue = dlValue;
    }

    public void setEcIo(Integer ecIo) {
        this.ecIo = ecIo;
    }

    public void setEcNo(Integer ecNo) {
        this.ecNo = ecNo;
    }

    public void setLac(Integer lac) {
        this.lac = lac;
    }

    public void setLatency(Double latency) {
        this.latency = latency;
    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public void setMnc(Integer mnc) {
        this.mnc = mnc;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setNrCellId(Long nrCellId) {
        this.nrCellId = nrCellId;
    }

    public void setNrCgi(Long nrCgi) {
        this.nrCgi = nrCgi;
    }

    public void setNrPci(Integer nrPci) {
        this.nrPci = nrPci;
    }

    public void setNrTac(Integer nrTac) {
        this.nrTac = nrTac;
    }

    public void setPci(Integer pci) {
        this.pci = pci;
    }

    public void setPsc(Integer psc) {
        this.psc = psc;
    }

    public void setRequester(String requester) {
        this.requester = requester;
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

    public void setSinr(Float sinr) {
        this.sinr = sinr;
    }

    public void setSsRsrp(Integer ssRsrp) {
        this.ssRsrp = ssRsrp;
    }

    public void setSsRsrq(Integer ssRsrq) {
        this.ssRsrq = ssRsrq;
    }

    public void setSsRssi(Integer ssRssi) {
        this.ssRssi = ssRssi;
    }

    public void setSsSinr(Double ssSinr) {
        this.ssSinr = ssSinr;
    }

    public void setTac(Integer tac) {
        this.tac = tac;
    }

    public void setUlValue(Double ulValue) {
        this.ulValue = ulValue;
    }

    @Override
    public String toString() {
        // Numbers are appended unquoted, and networkType and requester are wrapped in single
        // quotes. An unset reading therefore prints as rsrp=null and an unset text field as
        // networkType='null'. Concatenation uses each boxed value's toString, e.g. a sinr of 12.5f
        // prints as sinr=12.5.
        return "SdkNvDashBoardParameters{" +
                "capturedOn=" + capturedOn +
                ", rxLevel=" + rxLevel +
                ", rxquality=" + rxquality +
                ", rsrp=" + rsrp +
                ", rsrq=" + rsrq +
                ", rssi=" + rssi +
                ", sinr=" + sinr +
                ", rscp=" + rscp +
                ", ecNo=" + ecNo +
                ", ecIo=" + ecIo +
                ", mcc=" + mcc +
                ", mnc=" + mnc +
                ", networkType='" + networkType + '\'' +
                ", pci=" + pci +
                ", cellId=" + cellId +
                ", tac=" + tac +
                ", lac=" + lac +
                ", dlValue=" + dlValue +
                ", ulValue=" + ulValue +
                ", latency=" + latency +
                ", ssRsrp=" + ssRsrp +
                ", ssRsrq=" + ssRsrq +
                ", ssSinr=" + ssSinr +
                ", ssRssi=" + ssRssi +
                ", nrPci=" + nrPci +
                ", nrCellId=" + nrCellId +
                ", nrCgi=" + nrCgi +
                ", nrTac=" + nrTac +
                ", psc=" + psc +
                ", requester='" + requester + '\'' +
                ", count=" + count +
                '}';
    }
}

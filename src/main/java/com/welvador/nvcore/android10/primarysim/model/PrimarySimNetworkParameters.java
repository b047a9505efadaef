/*
 * Holds one snapshot of network and cell values for the primary SIM as plain fields. Callers fill
 * the fields through setters and read them back through getters, and toString renders all of them
 * as one line of text. No method here computes, converts or checks a value: each setter stores
 * exactly what it receives, null included, and each getter returns that stored value unchanged.
 * Boxed fields start as null and the primitive boolean fields start as false. PrimarySimParameters
 * keeps an instance of this type next to a PrimarySimSignalParameters.
 */
package com.welvador.nvcore.android10.primarysim.model;

public class PrimarySimNetworkParameters {


    /**
     * Primitive boolean, so it reads false rather than null when nothing has set it, unlike the
     * boxed Boolean fields such as isCellInfoLte and isRoaming.
     */
    private boolean isSim1Enabled;

    private String connectionType;

    /**
     * Boxed Integer, as are most numeric fields here, so an unset value stays null and can still
     * be told apart from 0; toString prints it as band=null.
     */
    private Integer band;

    private Integer mcc;

    private Integer mnc;

    private String networkType;

    private String operatorName;

    private String networkSubtype;

    private String mobileNumber;

    private Integer pci;

    private Integer cellId;

    private Integer tac;

    private Integer lac;

    private Integer psc;

    private Boolean isCellInfoLte;

    private String ipV4;

    private String ipV6;

    private Boolean isRoaming;

    private Integer earfcn;


    /**
     * Long rather than Integer, like ulEarfcn, nrCellId and nrCgi, so it can hold values above
     * Integer.MAX_VALUE (2147483647) without overflow.
     */
    private Long uarfcn;


    private Integer arfcn;


    private Long ulEarfcn;


    private String caMode;


    private Integer enodeB;


    private Integer cgi;

    private Integer wifiFrequency;


    private Integer homeMccSim1;


    private Integer homeMncSim1;

    private String networkConnectionStatusSim1;


    private boolean isESIMEnabled;

    private boolean isSim1Registered;


    private Integer sim1SubId;

    private String dataConnectionStatus;

    private String pingResult;

    private Integer overrideNetworkType;

    private Integer siteNetworkType;

    private Integer nrPci;

    private Long nrCellId;

    private Integer nrTac;

    private Integer nrGnb;

    private Long nrCgi;

    private Integer nrArfcn;

    private Integer nrBeamId;

    /**
     * Held as a String while band is an Integer, so callers pass this band as text and toString
     * wraps it in quotes.
     */
    private String nrBand;

    /**
     * Returns the boxed value, which is null until setCellId runs. Assigning the result straight
     * to an int unboxes it and throws NullPointerException in that case, and the same holds for
     * every Integer and Long getter here.
     */
    public Integer getCellId() {
        return cellId;
    }

    public void setBand(Integer band) {
        this.band = band;
    }

    public void setNrCellId(Long nrCellId) {
        this.nrCellId = nrCellId;
    }

    public void setNetworkSubtype(String networkSubtype) {
        this.networkSubtype = networkSubtype;
    }

    /**
     * Needs no this qualifier because the parameter name ESIMEnabled differs from the field name
     * isESIMEnabled; the value is read back through isESIMEnabled().
     */
    public void setESIMEnabled(boolean ESIMEnabled) {
        isESIMEnabled = ESIMEnabled;
    }

    public Integer getCgi() {
        return cgi;
    }

    public void setCellId(Integer cellId) {
        this.cellId = cellId;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    /**
     * Same pattern as setESIMEnabled: the differing parameter name lets the bare field name be
     * assigned directly.
     */
    public void setSim1Registered(boolean sim1Registered) {
        isSim1Registered = sim1Registered;
    }

    public Integer getEarfcn() {
        return earfcn;
    }

    public void setEarfcn(Integer earfcn) {
        this.earfcn = earfcn;
    }

    public void setNrBand(String nrBand) {
        this.nrBand = nrBand;
    }

    public Integer getHomeMccSim1() {
        return homeMccSim1;
    }

    public void setHomeMccSim1(Integer homeMccSim1) {
        this.homeMccSim1 = homeMccSim1;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public Integer getHomeMncSim1() {
        return homeMncSim1;
    }

    public void setHomeMncSim1(Integer homeMncSim1) {
        this.homeMncSim1 = homeMncSim1;
    }

    public Integer getLac() {
        return lac;
    }

    public void setLac(Integer lac) {
        this.lac = lac;
    }

    public Integer getMcc() {
        return mcc;
    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public Integer getMnc() {
        return mnc;
    }

    public void setMnc(Integer mnc) {
        this.mnc = mnc;
    }

    public String getNetworkSubtype() {
        return networkSubtype;
    }

    public void setNrArfcn(Integer nrArfcn) {
        this.nrArfcn = nrArfcn;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNrPci(Integer nrPci) {
        this.nrPci = nrPci;
    }

    public Integer getNrArfcn() {
        return nrArfcn;
    }

    public void setNrTac(Integer nrTac) {
        this.nrTac = nrTac;
    }

    public String getNrBand() {
        return nrBand;
    }

    public void setOverrideNetworkType(Integer overrideNetworkType) {
        this.overrideNetworkType = overrideNetworkType;
    }

    public Integer getNrBeamId() {
        return nrBeamId;
    }

    public void setPci(Integer pci) {
        this.pci = pci;
    }

    public Long getNrCellId() {
        return nrCellId;
    }

    public void setPsc(Integer psc) {
        this.psc = psc;
    }

    /**
     * Returns a Long, unlike getCgi which returns an Integer, because nrCgi is declared Long and
     * may exceed the int range.
     */
    public Long getNrCgi() {
        return nrCgi;
    }

    public void setSim1SubId(Integer sim1SubId) {
        this.sim1SubId = sim1SubId;
    }

    public Integer getNrGnb() {
        return nrGnb;
    }

    public void setSiteNetworkType(Integer siteNetworkType) {
        this.siteNetworkType = siteNetworkType;
    }

    public Integer getNrPci() {
        return nrPci;
    }

    public void setTac(Integer tac) {
        this.tac = tac;
    }

    public Integer getNrTac() {
        return nrTac;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public Integer getOverrideNetworkType() {
        return overrideNetworkType;
    }

    /**
     * Concatenates the fields in a fixed order, with String fields wrapped in single quotes and
     * all others bare, so an unset networkType prints as networkType='null' and an unset band as
     * band=null. The order is not declaration order: isSim1Enabled, declared first, is printed
     * after wifiFrequency, so any code that reads this text back must follow the order written
     * here.
     */
    @Override
    public String toString() {
        return "PrimarySimNetworkParameters{" +
                "connectionType='" + connectionType + '\'' +
                ", band=" + band +
                ", mcc=" + mcc +
                ", mnc=" + mnc +
                ", networkType='" + networkType + '\'' +
                ", operatorName='" + operatorName + '\'' +
                ", networkSubtype='" + networkSubtype + '\'' +
                ", mobileNumber='" + mobileNumber + '\'' +
                ", pci=" + pci +
                ", cellId=" + cellId +
                ", tac=" + tac +
                ", lac=" + lac +
                ", psc=" + psc +
                ", isCellInfoLte=" + isCellInfoLte +
                ", ipV4='" + ipV4 + '\'' +
                ", ipV6='" + ipV6 + '\'' +
                ", isRoaming=" + isRoaming +
                ", earfcn=" + earfcn +
                ", uarfcn=" + uarfcn +
                ", arfcn=" + arfcn +
                ", ulEarfcn=" + ulEarfcn +
                ", caMode='" + caMode + '\'' +
                ", enodeB=" + enodeB +
                ", cgi=" + cgi +
                ", wifiFrequency=" + wifiFrequency +
                ", isSim1Enabled=" + isSim1Enabled +
                ", homeMccSim1=" + homeMccSim1 +
                ", homeMncSim1=" + homeMncSim1 +
                ", networkConnectionStatusSim1='" + networkConnectionStatusSim1 + '\'' +
                ", isESIMEnabled=" + isESIMEnabled +
                ", isSim1Registered=" + isSim1Registered +
                ", sim1SubId=" + sim1SubId +
                ", dataConnectionStatus='" + dataConnectionStatus + '\'' +
                ", pingResult='" + pingResult + '\'' +
                ", overrideNetworkType=" + overrideNetworkType +
                ", siteNetworkType=" + siteNetworkType +
                ", nrPci=" + nrPci +
                ", nrCellId=" + nrCellId +
                ", nrTac=" + nrTac +
                ", nrGnb=" + nrGnb +
                ", nrCgi=" + nrCgi +
                ", nrArfcn=" + nrArfcn +
                ", nrBeamId=" + nrBeamId +
                ", nrBand='" + nrBand + '\'' +
                '}';
    }


    public Integer getPci() {
        return pci;
    }

    public String getPingResult() {
        return pingResult;
    }

    public Integer getPsc() {
        return psc;
    }

    public Integer getSiteNetworkType() {
        return siteNetworkType;
    }

    public Integer getTac() {
        return tac;
    }

    /**
     * Returns false when setESIMEnabled has never been called, because the field is a primitive
     * boolean.
     */
    public boolean isESIMEnabled() {
        return isESIMEnabled;
    }
}

/*
 * Holds one set of network identity and signal readings; CallingHolder keeps one for the start and
 * one for the end of a call. Each value is a boxed Integer except sinr, a Double, so missing
 * readings stay null. There are no setters or getters here, so toString is the only way to read
 * the values back, and it capitalizes most labels.
 */
package com.welvador.passivesdk.holders;

public class DataVoiceParamHolder {
    private Integer mcc;
    private Integer mnc;
    private String networkType;
    private String networkSubType;
    private String operatorName;
    private Integer pci;
    private Integer cellId;
    private Integer tac;
    private Integer lac;
    private Integer psc;
    private Integer rsrp;
    private Integer rsrq;
    private Integer rssi;
    private Double sinr;
    private Integer rscp;
    private Integer ecNo;
    private Integer rxLevel;
    private Integer rxQuality;
    private Integer ecIo;
    /**
     * Held only in this holder; the other signal holders here have no such field.
     */
    private Integer cqi;

    @Override
    public String toString() {
        // Unset fields print as null, so the output always lists all twenty fields, with rxQuality
        // shown under the label rxquality.
        return "DataVoiceParamHolder{" +
                "Mcc=" + mcc +
                ", Mnc=" + mnc +
                ", NetworkType='" + networkType + '\'' +
                ", NetworkSubType='" + networkSubType + '\'' +
                ", OperatorName='" + operatorName + '\'' +
                ", Pci=" + pci +
                ", CellId=" + cellId +
                ", Tac=" + tac +
                ", Lac=" + lac +
                ", Psc=" + psc +
                ", Rsrp=" + rsrp +
                ", Rsrq=" + rsrq +
                ", Rssi=" + rssi +
                ", Sinr=" + sinr +
                ", Rscp=" + rscp +
                ", EcNo=" + ecNo +
                ", rxLevel=" + rxLevel +
                ", rxquality=" + rxQuality +
                ", EcIo=" + ecIo +
                ", Cqi=" + cqi +
                '}';
    }
}

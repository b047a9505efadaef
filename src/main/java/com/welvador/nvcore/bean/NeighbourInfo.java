/*
 * Describes one neighbouring cell as a set of nullable Integer values filled through setters.
 * NeighbourInfoParams holds a list of these, and values are read back through toString, which
 * prints each field by name.
 */
package com.welvador.nvcore.bean;

public class NeighbourInfo {
    /**
     * Every field is a boxed Integer that starts as null, so toString prints pci=null for a pci
     * that was never set.
     */
    private Integer pci;
    private Integer psc;
    private Integer cellId;
    private Integer cgi;
    private Integer rsrp;
    private Integer rscp;
    private Integer rxLevel;
    private Integer earfcn;

    public void setCellId(Integer cellId) {
        this.cellId = cellId;
    }

    public void setEarfcn(Integer earfcn) {
        this.earfcn = earfcn;
    }

    public void setPci(Integer pci) {
        this.pci = pci;
    }

    public void setPsc(Integer psc) {
        this.psc = psc;
    }

    public void setRscp(Integer rscp) {
        this.rscp = rscp;
    }

    public void setRsrp(Integer rsrp) {
        this.rsrp = rsrp;
    }

    public void setRxLevel(Integer rxLevel) {
        this.rxLevel = rxLevel;
    }

    @Override
    public java.lang.String toString() {
        return "NeighbourInfo{" +
                "pci=" + pci +
                ", psc=" + psc +
                ", cellId=" + cellId +
                ", cgi=" + cgi +
                ", rsrp=" + rsrp +
                ", rscp=" + rscp +
                ", rxLevel=" + rxLevel +
                ", earfcn=" + earfcn +
                '}';
    }
}

/*
 * Records one network-state capture: timestamp, IPv4 and IPv6 addresses, APN, SIM slot, per-SIM
 * connection status, transition gap, ping result and switch time. Callers fill it through the
 * setters. capturingTimestamp and simSlot can be set but are read back only through toString,
 * while the other listed values also have getters.
 */
package com.welvador.nvcore.android10.commonsim.model;

public class NetworkData {
    /**
     * Primitive long, so an unset timestamp reads as 0 rather than null. transitionGap and
     * switchTime, by contrast, stay null until set.
     */
    private long capturingTimestamp;
    private String ipv4Address;
    private String ipv6Address;
    private String apnName;
    private String simSlot;
    /**
     * Each SIM's status is kept in its own field, so one capture describes both slots side by
     * side.
     */
    private String connectionStatusSim1;
    private String connectionStatusSim2;
    private Long transitionGap;
    private String captureCause;
    private String pingResult;
    private Long switchTime;

    public String getApnName() {
        return apnName;
    }

    /**
     * Takes a primitive long, so passing a null Long here throws NullPointerException on unboxing.
     */
    public void setCapturingTimestamp(long capturingTimestamp) {
        this.capturingTimestamp = capturingTimestamp;
    }

    public void setSwitchTime(Long switchTime) {
        this.switchTime = switchTime;
    }

    public void setApnName(String apnName) {
        this.apnName = apnName;
    }

    public String getConnectionStatusSim1() {
        return connectionStatusSim1;
    }

    public void setTransitionGap(Long transitionGap) {
        this.transitionGap = transitionGap;
    }

    public void setConnectionStatusSim1(String connectionStatusSim1) {
        this.connectionStatusSim1 = connectionStatusSim1;
    }

    public String getConnectionStatusSim2() {
        return connectionStatusSim2;
    }

    public void setConnectionStatusSim2(String connectionStatusSim2) {
        this.connectionStatusSim2 = connectionStatusSim2;
    }

    public String getIpv4Address() {
        return ipv4Address;
    }

    public void setIpv4Address(String ipv4Address) {
        this.ipv4Address = ipv4Address;
    }

    public String getIpv6Address() {
        return ipv6Address;
    }

    public void setIpv6Address(String ipv6Address) {
        this.ipv6Address = ipv6Address;
    }

    public String getPingResult() {
        return pingResult;
    }

    public void setPingResult(String pingResult) {
        this.pingResult = pingResult;
    }

    /**
     * Returns null when no switch time was set, so unboxing into a long needs a null check first.
     */
    public Long getSwitchTime() {
        return switchTime;
    }

    public void setSimSlot(String simSlot) {
        this.simSlot = simSlot;
    }

    public Long getTransitionGap() {
        return transitionGap;
    }

    @Override
    public String toString() {
        // apnName is printed before the addresses even though it is declared after them. Text
        // fields are single-quoted, so an unset one shows as 'null', while an unset timestamp
        // shows as capturingTimestamp=0.
        return "NetworkData{" +
                "capturingTimestamp=" + capturingTimestamp +
                ", apnName='" + apnName + '\'' +
                ", ipv4Address='" + ipv4Address + '\'' +
                ", ipv6Address='" + ipv6Address + '\'' +
                ", simSlot='" + simSlot + '\'' +
                ", connectionStatusSim1='" + connectionStatusSim1 + '\'' +
                ", connectionStatusSim2='" + connectionStatusSim2 + '\'' +
                ", transitionGap=" + transitionGap +
                ", captureCause='" + captureCause + '\'' +
                ", pingResult='" + pingResult + '\'' +
                ", switchTime=" + switchTime +
                '}';
    }
}

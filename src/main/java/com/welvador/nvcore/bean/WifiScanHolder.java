/*
 * Records one Wi-Fi scan result for an access point, filled field by field through setters and
 * read back only through toString, which WifiScanList uses when it prints its entries.
 */
package com.welvador.nvcore.bean;

public class WifiScanHolder {

    private String ssid;
    private String bssid;
    private String capabilities;
    private Integer level;
    private Integer frequency;
    private Long timestamp;

    public void setFrequency(Integer frequency) {
        this.frequency = frequency;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    /**
     * Text fields are wrapped in single quotes and nulls print as null, so an unset ssid appears
     * as ssid='null'.
     */
    @Override
    public String toString() {
        return "WifiScanHolder{" +
                "ssid='" + ssid + '\'' +
                ", bssid='" + bssid + '\'' +
                ", capabilities='" + capabilities + '\'' +
                ", level=" + level +
                ", frequency=" + frequency +
                ", timestamp=" + timestamp +
                '}';
    }
}

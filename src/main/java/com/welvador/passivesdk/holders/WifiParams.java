/*
 * Holds one Wi-Fi connection snapshot: SSID, BSSID, channel, signal level, frequency, MAC and IP
 * address, link speed, SNR and the network type recorded while on Wi-Fi. Values are set one by
 * one, and getters exist for only some fields. Numeric fields are boxed, so a reading that was not
 * supplied stays null.
 */
package com.welvador.passivesdk.holders;

public class WifiParams {
    private String ssid;
    private String bssid;
    private Integer channel;
    /**
     * Named wifirssi here but labelled rssi in toString output.
     */
    private Integer wifirssi;
    private Integer frequency;
    private String macAddress;
    private String networkTypeWhenWifi;
    private Integer linkSpeed;
    /**
     * Kept as a String; nothing here checks its format.
     */
    private String ipAddress;
    private Double snr;

    public String getBssid() {
        return bssid;
    }

    public void setSnr(Double snr) {
        this.snr = snr;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setFrequency(Integer frequency) {
        this.frequency = frequency;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public Integer getLinkSpeed() {
        return linkSpeed;
    }

    public void setLinkSpeed(Integer linkSpeed) {
        this.linkSpeed = linkSpeed;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getNetworkTypeWhenWifi() {
        return networkTypeWhenWifi;
    }

    public void setWifirssi(Integer wifirssi) {
        this.wifirssi = wifirssi;
    }

    public void setNetworkTypeWhenWifi(String networkTypeWhenWifi) {
        this.networkTypeWhenWifi = networkTypeWhenWifi;
    }

    public Double getSnr() {
        return snr;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getSsid() {
        return ssid;
    }

    public Integer getWifirssi() {
        return wifirssi;
    }

    @Override
    public String toString() {
        // ssid, bssid, macAddress and networkTypeWhenWifi print in single quotes; ipAddress and
        // the numbers print without them, and unset values appear as null.
        return "WifiParams{" +
                "ssid='" + ssid + '\'' +
                ", bssid='" + bssid + '\'' +
                ", channel=" + channel +
                ", rssi=" + wifirssi +
                ", frequency=" + frequency +
                ", macAddress='" + macAddress + '\'' +
                ", networkTypeWhenWifi='" + networkTypeWhenWifi + '\'' +
                ", linkSpeed=" + linkSpeed +
                ", ipAddress=" + ipAddress +
                ", snr=" + snr +
                '}';
    }
}

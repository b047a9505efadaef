/*
 * Holds one licence record for a device: device and licence ids, a status string, an expiry time
 * as a Long and a reason. Getters cover the two ids and the status; toString prints only deviceId,
 * licenseId and expiryTime.
 */
package com.welvador.passivesdk.holders;

public class LicenceDetail {

    private String deviceId;
    private String licenseId;
    private String status;
    private Long expiryTime;
    private String reason;

    public String getDeviceId() {
        return deviceId;
    }

    public String getLicenseId() {
        return licenseId;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "LicenceDetail{" +
                "deviceId='" + deviceId + '\'' +
                ", licenseId='" + licenseId + '\'' +
                ", expiryTime=" + expiryTime +
                '}';
    }
}

package jp.co.valvilio.sdtd.deviceinformation;

/**
 * Where a device identifier comes from.
 */
public enum DeviceInformationType {
    /**
     * The only identifier source this enum offers.
     */
    ANDROID_ID
}

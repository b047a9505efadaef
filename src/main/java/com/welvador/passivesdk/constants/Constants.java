package com.welvador.passivesdk.constants;

public final class Constants {

    /**
     * Same text as the DEVICE_ID extra of the device id reply.
     */
    public static final String DEVICE_ID_KEY = "DEVICE_ID";

    private Constants() {
    }
}

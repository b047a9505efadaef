/*
 * Describes one call by its type, release type and establishment status as strings, with network
 * readings at its start and end held in two DataVoiceParamHolder objects that toString prints
 * through their own toString.
 */
package com.welvador.passivesdk.holders;

public class CallingHolder {
    private String callType;
    private DataVoiceParamHolder startInfo;
    private DataVoiceParamHolder endInfo;
    private  String releaseType;
    private String establishmentStatus;

    @Override
    public String toString() {
        return "CallingHolder{" +
                "startInfo=" + startInfo +
                ", endInfo=" + endInfo +
                ", callType='" + callType + '\'' +
                ", releaseType='" + releaseType + '\'' +
                ", establishmentStatus='" + establishmentStatus + '\'' +
                '}';
    }
}

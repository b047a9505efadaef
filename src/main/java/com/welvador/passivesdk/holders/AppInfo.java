/*
 * Holds one app's package name, integer version, a flag for whether it may start the service, and
 * its install time stamp; it has no setters here, and toString prints all four fields.
 */
package com.welvador.passivesdk.holders;

public class AppInfo {
    private String packageName;
    private int version;
    private boolean isEligibleStartService;
    private long installedTimeStamp;

    @Override
    public String toString() {
        return "AppInfo{" +
                "packageName='" + packageName + '\'' +
                ", version=" + version +
                ", isEligibleStartService=" + isEligibleStartService +
                ", installedTimeStamp=" + installedTimeStamp +
                '}';
    }
}

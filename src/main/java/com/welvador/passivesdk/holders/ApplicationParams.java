/*
 * Holds a module's name and package name, two Integer version values and two service flags;
 * toString prints the names and versions but leaves both flags out.
 */
package com.welvador.passivesdk.holders;

public class ApplicationParams {
    private String moduleName;
    private Integer passiveVersionName;
    private Integer versionName;
    private String packegeName;
   private boolean isEligibleToStartService;
   private boolean isStarterService;

    @Override
    public String toString() {
        return "ApplicationParams{" +
                "moduleName='" + moduleName + '\'' +
                ", passiveVersionName=" + passiveVersionName +
                ", versionName=" + versionName +
                ", packegeName='" + packegeName + '\'' +
                '}';
    }
}

/*
 * Holds an install package's OS, id and version name. Callers set each value through its setter,
 * since there are no getters, and toString prints all three quoted, with null for any that were
 * never set.
 */
package com.welvador.nvcore.bean.deviceregistration;

public class APKDetail {

    private String apkOS;
    private String apkId;
    private String versionName;


    public void setApkId(String apkId) {
        this.apkId = apkId;
    }

    public void setApkOS(String apkOS) {
        this.apkOS = apkOS;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String toString() {
        return "APKDetail{" +
                "apkOS='" + apkOS + '\'' +
                ", apkId='" + apkId + '\'' +
                ", versionName='" + versionName + '\'' +
                '}';
    }
}

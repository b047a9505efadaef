/*
 * Holds one app's name, package name and Wi-Fi, mobile and total data usage, all as strings, and
 * renders them on a single line through toString.
 */
package com.welvador.nvcore.android10.commonsim.model;

public class AppDataUsageHolder {
    private String appName;
    private String packageName;
    /**
     * Usage figures are kept as text, so summing or comparing them needs parsing first. Nothing
     * here ties totalDataUsage to the other two.
     */
    private String wifiDataUsage;
    private String mobileDataUsage;
    private String totalDataUsage;
    @Override
    public String toString() {
        return "AppDataUsageHolder{" +
                "appName='" + appName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", wifiDataUsage='" + wifiDataUsage + '\'' +
                ", mobileDataUsage='" + mobileDataUsage + '\'' +
                ", totalDataUsage='" + totalDataUsage + '\'' +
                '}';
    }
}

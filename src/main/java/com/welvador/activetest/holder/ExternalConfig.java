/*
 * Carries a set of tunable settings as one mutable object with no logic: every value is set and
 * read through plain accessors, with no validation, defaults or cross-field checks. All fields but
 * one are boxed types, so each reads back as null until its setter runs. Callers that unbox a
 * getter result into a primitive must set that value first or guard against null.
 */
package com.welvador.activetest.holder;

import java.util.List;

public class ExternalConfig {

    /**
     * Paired with topPercentToAvg below, but nothing here requires the two to be consistent, for
     * example that bottom stays below top.
     */
    private Float bottomPercentToAvg;
    private Float dataUpdateDistanceInCoverage;
    private String emailIdForSuggestion;
    private Long ftpConnWaitingTime;
    /**
     * The one primitive field, so it defaults to false rather than null. Its getter and setter
     * drop the field's is prefix, so mapping by accessor name sees a property name without it,
     * while mapping by field name and toString keep it.
     */
    private boolean isFeedbackForJio4gOnly;
    /**
     * Each entry is a String array whose layout is not fixed here. The getter returns and the
     * setter stores the same list reference, so changes a caller makes after setting it show up in
     * this object.
     */
    private List<String[]> listOfFaq;
    private Long maxBrowseTime;
    private Long maxPassiveFileSize;
    private Integer minDistanceToCapturePassiveData;
    private Long minTimeToCapturePassiveData;
    /**
     * Download and upload thread counts are separate Integer settings, and the setters store null
     * or zero unchanged.
     */
    private Integer numOfDlThread;
    private Integer numOfUlThread;
    /**
     * The three sync-frequency values are kept independently: a general one and one each for
     * mobile data and Wi-Fi, with no fallback between them in this class.
     */
    private Long passiveSyncFrequency;
    private Long passiveSyncFrequencyInMobileData;
    private Long passiveSyncFrequencyInWiFi;
    /**
     * packetSize, pingCount and pingHost are stored as given, so a null host or count passes
     * through unchecked.
     */
    private Integer packetSize;
    private Integer pingCount;
    private String pingHost;
    private Float topPercentToAvg;

    /**
     * Leaves every boxed field null and the flag false, and the object is filled by calling
     * setters afterwards.
     */
    public ExternalConfig() {
    }

    public Float getBottomPercentToAvg() {
        return bottomPercentToAvg;
    }

    public Float getDataUpdateDistanceInCoverage() {
        return dataUpdateDistanceInCoverage;
    }

    public String getEmailIdForSuggestion() {
        return emailIdForSuggestion;
    }

    public Long getFtpConnWaitingTime() {
        return ftpConnWaitingTime;
    }

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public List<String[]> getListOfFaq() {
        return listOfFaq;
    }

    public Long getMaxBrowseTime() {
        return maxBrowseTime;
    }

    public Long getMaxPassiveFileSize() {
        return maxPassiveFileSize;
    }

    public Integer getMinDistanceToCapturePassiveData() {
        return minDistanceToCapturePassiveData;
    }

    public Long getMinTimeToCapturePassiveData() {
        return minTimeToCapturePassiveData;
    }

    public Integer getNumOfDlThread() {
        return numOfDlThread;
    }

    public Integer getNumOfUlThread() {
        return numOfUlThread;
    }

    public Integer getPacketSize() {
        return packetSize;
    }

    public Long getPassiveSyncFrequency() {
        return passiveSyncFrequency;
    }

    public Long getPassiveSyncFrequencyInMobileData() {
        return passiveSyncFrequencyInMobileData;
    }

    public Long getPassiveSyncFrequencyInWiFi() {
        return passiveSyncFrequencyInWiFi;
    }

    public Integer getPingCount() {
        return pingCount;
    }

    public String getPingHost() {
        return pingHost;
    }

    public Float getTopPercentToAvg() {
        return topPercentToAvg;
    }

    public boolean isFeedbackForJio4gOnly() {
        return isFeedbackForJio4gOnly;
    }

    public void setBottomPercentToAvg(Float bottomPercentToAvg) {
        this.bottomPercentToAvg = bottomPercentToAvg;
    }

    public void setDataUpdateDistanceInCoverage(Float dataUpdateDistanceInCoverage) {
        this.dataUpdateDistanceInCoverage = dataUpdateDistanceInCoverage;
    }

    public void setEmailIdForSuggestion(String emailIdForSuggestion) {
        this.emailIdForSuggestion = emailIdForSuggestion;
    }

    public void setFeedbackForJio4gOnly(boolean isFeedbackForJio4gOnly) {
        this.isFeedbackForJio4gOnly = isFeedbackForJio4gOnly;
    }

    public void setFtpConnWaitingTime(Long ftpConnWaitingTime) {
        this.ftpConnWaitingTime = ftpConnWaitingTime;
    }

    public void setListOfFaq(List<String[]> listOfFaq) {
        this.listOfFaq = listOfFaq;
    }

    public void setMaxBrowseTime(Long maxBrowseTime) {
        this.maxBrowseTime = maxBrowseTime;
    }

    public void setMaxPassiveFileSize(Long maxPassiveFileSize) {
        this.maxPassiveFileSize = maxPassiveFileSize;
    }

    public void setMinDistanceToCapturePassiveData(Integer minDistanceToCapturePassiveData) {
        this.minDistanceToCapturePassiveData = minDistanceToCapturePassiveData;
    }

    public void setMinTimeToCapturePassiveData(Long minTimeToCapturePassiveData) {
        this.minTimeToCapturePassiveData = minTimeToCapturePassiveData;
    }

    public void setNumOfDlThread(Integer numOfDlThread) {
        this.numOfDlThread = numOfDlThread;
    }

    public void setNumOfUlThread(Integer numOfUlThread) {
        this.numOfUlThread = numOfUlThread;
    }

    public void setPacketSize(Integer packetSize) {
        this.packetSize = packetSize;
    }

    public void setPassiveSyncFrequency(Long passiveSyncFrequency) {
        this.passiveSyncFrequency = passiveSyncFrequency;
    }

    public void setPassiveSyncFrequencyInMobileData(Long passiveSyncFrequencyInMobileData) {
        this.passiveSyncFrequencyInMobileData = passiveSyncFrequencyInMobileData;
    }

    public void setPassiveSyncFrequencyInWiFi(Long passiveSyncFrequencyInWiFi) {
        this.passiveSyncFrequencyInWiFi = passiveSyncFrequencyInWiFi;
    }

    public void setPingCount(Integer pingCount) {
        this.pingCount = pingCount;
    }

    public void setPingHost(String pingHost) {
        this.pingHost = pingHost;
    }

    public void setTopPercentToAvg(Float topPercentToAvg) {
        this.topPercentToAvg = topPercentToAvg;
    }

    @Override
    public String toString() {
        // Prints every field. listOfFaq goes through List.toString, and because Java arrays do not
        // override toString, each String[] entry shows as a type-and-hash token rather than its
        // text.
        return "[minDistanceToCapturePassiveData=" + minDistanceToCapturePassiveData
                + ", passiveSyncFrequencyInWiFi=" + passiveSyncFrequencyInWiFi
                + ", passiveSyncFrequencyInMobileData=" + passiveSyncFrequencyInMobileData
                + ", minTimeToCapturePassiveData=" + minTimeToCapturePassiveData
                + ", maxPassiveFileSize=" + maxPassiveFileSize + ", dataUpdateDistanceInCoverage="
                + dataUpdateDistanceInCoverage + ", ftpConnWaitingTime=" + ftpConnWaitingTime
                + ", numOfDlThread=" + numOfDlThread + ""
                + ", numOfUlThread=" + numOfUlThread + ", topPercentToAvg=" + topPercentToAvg
                + ", bottomPercentToAvg=" + bottomPercentToAvg + ", emailIdForSuggestion="
                + emailIdForSuggestion + ", isFeedbackForJio4gOnly=" + isFeedbackForJio4gOnly
                + ", listOfFaq=" + listOfFaq + ", maxBrowseTime=" + maxBrowseTime + ", pingHost="
                + pingHost + ", pingCount=" + pingCount + ", packetSize=" + packetSize + "]";
    }
}

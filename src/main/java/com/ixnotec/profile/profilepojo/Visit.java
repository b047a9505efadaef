package com.ixnotec.profile.profilepojo;

/**
 * A visit (an application session) in the visitor profile.
 */
public class Visit {
    private String sessionID;
    /**
     * The dates are primitive longs, so an unset date reads as 0, not null.
     */
    private long startDate;
    private long endDate;
    private String deviceType;
    private String os;
    private String browserType;
    private long lastUpdatedDate;
    /**
     * Starts as an empty ApplicationAttributes. setApplicationAttributes stores whatever it is
     * given, null included.
     */
    private ApplicationAttributes applicationAttributes = new ApplicationAttributes();

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * The accessors are named getOS/setOS, not getOs. Callers must use this exact spelling.
     */
    public String getOS() {
        return os;
    }

    public void setOS(String os) {
        this.os = os;
    }

    public String getBrowserType() {
        return browserType;
    }

    public void setBrowserType(String browserType) {
        this.browserType = browserType;
    }

    public void setLastUpdatedDate(long lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public ApplicationAttributes getApplicationAttributes() {
        return applicationAttributes;
    }

    public void setApplicationAttributes(ApplicationAttributes applicationAttributes) {
        this.applicationAttributes = applicationAttributes;
    }
}

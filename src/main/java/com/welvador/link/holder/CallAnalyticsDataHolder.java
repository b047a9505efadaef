/*
 * Carries one call-analytics record as five strings: event, token, media type, call type and
 * release type. Values go in only through the setters and come out only through toString, so the
 * object works as a text payload for logging rather than something read field by field.
 */
package com.welvador.link.holder;

public class CallAnalyticsDataHolder {
    private String callAnalyticsCallEvent;
    private String callToken;
    private String mediaType;
    private String callType;
    private String callReleaseType;

    public void setCallAnalyticsCallEvent(String callAnalyticsCallEvent) {
        this.callAnalyticsCallEvent = callAnalyticsCallEvent;
    }

    public void setCallReleaseType(String callReleaseType) {
        this.callReleaseType = callReleaseType;
    }

    public void setCallToken(String callToken) {
        this.callToken = callToken;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public String toString() {
        // Fields print in a different order from their declaration, starting with callType. An
        // unset field prints as 'null' inside quotes, e.g. callType='null'.
        return "CallAnalyticsDataHolder{" +
                "callType='" + callType + '\'' +
                ", mediaType='" + mediaType + '\'' +
                ", callReleaseType='" + callReleaseType + '\'' +
                ", callAnalyticsCallEvent='" + callAnalyticsCallEvent + '\'' +
                ", callToken='" + callToken + '\'' +
                '}';
    }
}

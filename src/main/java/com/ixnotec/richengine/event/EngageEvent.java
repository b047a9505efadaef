/*
 * Carries the values of an engage event as plain fields, each written and read through a matching
 * setter and getter with no checks or conversion. The setters store the given map or value object
 * itself, so later changes to a map that was passed in show through the getter.
 */
package com.ixnotec.richengine.event;

import java.util.HashMap;

public class EngageEvent {

    private HashMap<String, String> agentAttributes;
    private String buzy;
    private Boolean checkAgent;
    private HashMap<String, String> datapass;
    private HashMap<String, String> eventData;
    private String isNotHop;
    private String offline;


    public HashMap<String, String> getAgentAttributes() {
        return agentAttributes;
    }

    public String getBuzy() {
        return buzy;
    }

    /**
     * Returns the wrapper type, so the result can be null, and unboxing it into a boolean then
     * throws NullPointerException.
     */
    public Boolean getCheckAgent() {
        return checkAgent;
    }

    public HashMap<String, String> getDatapass() {
        return datapass;
    }

    public HashMap<String, String> getEventData() {
        return eventData;
    }

    public String getIsNotHop() {
        return isNotHop;
    }

    public String getOffline() {
        return offline;
    }

    public void setAgentAttributes(HashMap<String, String> agentAttributes) {
        this.agentAttributes = agentAttributes;
    }

    public void setBuzy(String buzy) {
        this.buzy = buzy;
    }

    public void setCheckAgent(Boolean checkAgent) {
        this.checkAgent = checkAgent;
    }

    public void setDatapass(HashMap<String, String> datapass) {
        this.datapass = datapass;
    }

    public void setEventData(HashMap<String, String> eventData) {
        this.eventData = eventData;
    }

    public void setIsNotHop(String isNotHop) {
        this.isNotHop = isNotHop;
    }

    public void setOffline(String offline) {
        this.offline = offline;
    }
}

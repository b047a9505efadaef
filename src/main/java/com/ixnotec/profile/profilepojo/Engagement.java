package com.ixnotec.profile.profilepojo;

import java.util.ArrayList;
import java.util.List;

/**
 * An engagement in the visitor profile.
 */
public class Engagement {
    private String engagementID;
    private String businessRuleName;
    private String deviceType;
    private long engagementStartDate;
    private long engagementEndDate;
    private boolean salesQualified;
    private long salesQualifiedDate;
    private boolean abandoned;
    /**
     * Unlike the other flags, this is a Boolean, so it stays null when never set. isEscalated
     * returns it boxed, and unboxing a null into a boolean throws NullPointerException.
     */
    private Boolean escalated;
    private boolean conference;
    private boolean transferred;
    /**
     * The counts and dates are 0 when unset.
     */
    private int customerLineCount;
    private int agentLineCount;
    private long lastUpdatedDate;
    /**
     * The attribute holders start non-null, but their setters accept null.
     */
    private RoutingAttributes routingAttributes = new RoutingAttributes();
    private EngagementAttributes engagementAttributes = new EngagementAttributes();
    /**
     * These lists start empty, have no setters and are returned live, so callers add through the
     * getters.
     */
    private List<Agent> agents = new ArrayList<>();
    private List<String> agentGroups = new ArrayList<>();
    private List<String> businessUnits = new ArrayList<>();

    public String getEngagementID() {
        return engagementID;
    }

    public void setEngagementID(String engagementID) {
        this.engagementID = engagementID;
    }

    public void setBusinessRuleName(String businessRuleName) {
        this.businessRuleName = businessRuleName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public long getEngagementStartDate() {
        return engagementStartDate;
    }

    public void setEngagementStartDate(long engagementStartDate) {
        this.engagementStartDate = engagementStartDate;
    }

    public long getEngagementEndDate() {
        return engagementEndDate;
    }

    public void setEngagementEndDate(long engagementEndDate) {
        this.engagementEndDate = engagementEndDate;
    }

    public boolean isSalesQualified() {
        return salesQualified;
    }

    public void setSalesQualified(boolean salesQualified) {
        this.salesQualified = salesQualified;
    }

    public long getSalesQualifiedDate() {
        return salesQualifiedDate;
    }

    public void setSalesQualifiedDate(long salesQualifiedDate) {
        this.salesQualifiedDate = salesQualifiedDate;
    }

    public boolean isAbandoned() {
        return abandoned;
    }

    public void setAbandoned(boolean abandoned) {
        this.abandoned = abandoned;
    }

    public Boolean isEscalated() {
        return escalated;
    }

    public void setEscalated(Boolean escalated) {
        this.escalated = escalated;
    }

    public boolean isConference() {
        return conference;
    }

    public void setConference(boolean conference) {
        this.conference = conference;
    }

    public void setTransferred(boolean transferred) {
        this.transferred = transferred;
    }

    public int getCustomerLineCount() {
        return customerLineCount;
    }

    public void setCustomerLineCount(int customerLineCount) {
        this.customerLineCount = customerLineCount;
    }

    public int getAgentLineCount() {
        return agentLineCount;
    }

    public void setAgentLineCount(int agentLineCount) {
        this.agentLineCount = agentLineCount;
    }

    public void setLastUpdatedDate(long lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public RoutingAttributes getRoutingAttributes() {
        return routingAttributes;
    }

    public void setRoutingAttributes(RoutingAttributes routingAttributes) {
        this.routingAttributes = routingAttributes;
    }

    public EngagementAttributes getEngagementAttributes() {
        return engagementAttributes;
    }

    public void setEngagementAttributes(EngagementAttributes engagementAttributes) {
        this.engagementAttributes = engagementAttributes;
    }

    public List<Agent> getAgents() {
        return agents;
    }

    public List<String> getAgentGroups() {
        return agentGroups;
    }

    public List<String> getBusinessUnits() {
        return businessUnits;
    }
}

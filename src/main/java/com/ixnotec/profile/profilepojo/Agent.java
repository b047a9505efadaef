package com.ixnotec.profile.profilepojo;

import java.util.ArrayList;
import java.util.List;

/**
 * An agent who took part in an engagement.
 */
public class Agent {
    /**
     * The strings are null until set.
     */
    private String id;
    private String name;
    private String alias;
    private String agentType;
    /**
     * Both lists start empty, have no setters and are handed out live, so callers fill them
     * through the getters.
     */
    private List<String> agentGroups = new ArrayList<>();
    private List<String> businessUnits = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAgentType(String agentType) {
        this.agentType = agentType;
    }

    public List<String> getAgentGroups() {
        return agentGroups;
    }

    public List<String> getBusinessUnits() {
        return businessUnits;
    }
}

package com.ixnotec.chat.Responses;

/**
 * Agent availability of an agent group.
 */
public class AgentStatusResponse extends Response {
    private String status;
    /**
     * Both flags are false and status is null until set.
     */
    private boolean availability;
    private boolean inHOP;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isAvailability() {
        return availability;
    }

    public void setAvailability(boolean availability) {
        this.availability = availability;
    }

    public boolean isInHOP() {
        return inHOP;
    }

    public void setInHOP(boolean inHOP) {
        this.inHOP = inHOP;
    }
}

package com.ixnotec.chat.Responses;

/**
 * Answer to an engagement request; status is "accepted", "queued" or "denied".
 */
public class EngageStatusResponse extends Response {
    /**
     * Null until set; kept as plain text, not an enum.
     */
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

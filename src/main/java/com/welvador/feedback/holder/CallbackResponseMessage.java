package com.welvador.feedback.holder;

/**
 * Status message sent to the parent application as JSON: status, reason, and the exception (or
 * HTTP code).
 */
public class CallbackResponseMessage {

    private String status;
    private String reason;
    /**
     * Holds the exception message or, for HTTP failures, the status code as text.
     */
    private String exception;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }
}

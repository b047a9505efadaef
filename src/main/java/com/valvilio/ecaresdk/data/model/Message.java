package com.valvilio.ecaresdk.data.model;

/**
 * One row of the eCare chat: who it is from, its text and content type, and the agent, time and
 * upload state shown with it.
 */
public class Message {
    /**
     * messageType says who the row is from; type says what kind of content it carries.
     */
    private MessageTypeEnum messageType;
    private MessageContentEnum type;
    private String message;
    private String agentName;
    private String customerLastName;
    /**
     * Kept as the text to show; nothing here parses it.
     */
    private String time;
    private boolean agentAssigned;
    private boolean fileUploadAllow;
    /**
     * Untyped payload; readers cast it themselves.
     */
    private Object data;

    public MessageTypeEnum getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageTypeEnum messageType) {
        this.messageType = messageType;
    }

    public MessageContentEnum getType() {
        return type;
    }

    public void setType(MessageContentEnum type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getCustomerLastName() {
        return customerLastName;
    }

    public void setCustomerLastName(String customerLastName) {
        this.customerLastName = customerLastName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setAgentAssigned(boolean agentAssigned) {
        this.agentAssigned = agentAssigned;
    }

    /**
     * A plain boolean, so it is false until set.
     */
    public boolean getFileUploadAllow() {
        return fileUploadAllow;
    }

    public void setFileUploadAllow(boolean fileUploadAllow) {
        this.fileUploadAllow = fileUploadAllow;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}

package com.ixnotec.profile.dcapi;

/**
 * One attribute change sent with a data collection event.
 */
public class Attribute {
    /**
     * A plain holder: every field is null until set, and no value is checked here.
     */
    private String name;
    private String value;
    private String action;
    private String attributeType;
    private String externalCustomerID;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAttributeType() {
        return attributeType;
    }

    public void setAttributeType(String attributeType) {
        this.attributeType = attributeType;
    }

    public String getExternalCustomerID() {
        return externalCustomerID;
    }

    public void setExternalCustomerID(String externalCustomerID) {
        this.externalCustomerID = externalCustomerID;
    }
}

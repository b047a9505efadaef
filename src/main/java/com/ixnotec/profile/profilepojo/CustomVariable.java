package com.ixnotec.profile.profilepojo;

/**
 * A custom variable in the visitor profile; the value is the comma-joined list of its values.
 */
public class CustomVariable {
    /**
     * Fields are null or 0 until set.
     */
    private String name;
    private String value;
    private long lastUpdatedDate;
    private String persistence;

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

    public void setLastUpdatedDate(long lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public void setPersistence(String persistence) {
        this.persistence = persistence;
    }
}

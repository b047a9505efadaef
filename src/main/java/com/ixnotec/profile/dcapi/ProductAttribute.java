package com.ixnotec.profile.dcapi;

/**
 * A product attribute sent with a conversion event.
 */
public class ProductAttribute {
    /**
     * Name and value are null until set.
     */
    private String name;
    private String value;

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
}

package com.ixnotec.profile.profilepojo;

import java.util.HashMap;
import java.util.Map;

/**
 * Attributes of a product.
 */
public class ProductAttributes {
    private Map<String, String> additionalProperties = new HashMap<>();

    public Map<String, String> getAdditionalProperties() {
        return additionalProperties;
    }

    /**
     * A second call with the same name replaces the earlier value.
     */
    public void setAdditionalProperty(String name, String value) {
        additionalProperties.put(name, value);
    }
}

package com.ixnotec.profile.profilepojo;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Attributes of the visitor, each a set of values.
 */
public class VisitorAttributes {
    private Map<String, Set<String>> additionalProperties = new HashMap<>();

    /**
     * Returns the live map, not a copy; there is no setter, so callers fill it in place.
     */
    public Map<String, Set<String>> getAdditionalProperties() {
        return additionalProperties;
    }
}

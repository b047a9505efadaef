package com.ixnotec.chat.span;

import java.util.HashMap;
import java.util.Map;

/**
 * A link in a chat message: the attributes of its tag and the text it shows.
 */
public class Element {
    private final Map<String, String> attributes = new HashMap<>();
    private String data;

    public String getAttributeValue(String key) {
        return attributes.get(key);
    }

    /**
     * Returns the map itself; changes to it change this element.
     */
    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    /**
     * True also when the key was set with a null value, where getAttributeValue gives null.
     */
    public boolean hasKey(String key) {
        return attributes.containsKey(key);
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "Element{attributes=" + attributes + ", data='" + data + "'}";
    }
}

package com.ixnotec.richengine.render;

/**
 * One style attribute read from a guide widget's default style: its name, kind and value.
 */
public class DynamicProperty {

    public enum TYPE {DRAWABLE, DIMEN, INTEGER}

    private final String name;
    private final TYPE type;
    /**
     * The value is untyped; its kind is given only by type, and nothing here checks that the two
     * agree.
     */
    private final Object value;

    public DynamicProperty(String name, TYPE type, Object value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public TYPE getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }
}

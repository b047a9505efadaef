package com.ixnotec.chat.BR.BRPojo;

import java.util.List;

/**
 * One condition of a rule: its type (such as "and" or "equals") and either a plain value or the
 * nested conditions and operands.
 */
public class AbstractCondition {
    private String type;
    private String value;
    /**
     * Elements may be nested conditions or operands, so callers must check each element's type.
     */
    private List<Object> conditions;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Returns the stored list itself, so caller changes alter this condition.
     */
    public List<Object> getConditions() {
        return conditions;
    }

    public void setConditions(List<Object> conditions) {
        this.conditions = conditions;
    }
}

package com.ixnotec.chat.BR.BRPojo;

/**
 * One business rule.
 */
public class BusinessRuleType {
    private int id;
    /**
     * Starts false, so a rule stays inactive until setActive(true); being a Boolean, it can also
     * be set to null.
     */
    private Boolean active = false;
    private int priority;
    /**
     * Null until set; a rule without a queue threshold returns null here.
     */
    private Double qThreshold;
    private ConditionType condition;
    private Action action;

    public void setId(int id) {
        this.id = id;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public Double getQThreshold() {
        return qThreshold;
    }

    public void setQThreshold(Double qThreshold) {
        this.qThreshold = qThreshold;
    }

    public ConditionType getCondition() {
        return condition;
    }

    public void setCondition(ConditionType condition) {
        this.condition = condition;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }
}

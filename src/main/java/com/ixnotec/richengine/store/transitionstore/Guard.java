package com.ixnotec.richengine.store.transitionstore;

import com.ixnotec.richengine.event.CustomActionEvent;
import com.ixnotec.richengine.event.EngageEvent;

import java.util.ArrayList;

/**
 * A condition with what to do when it holds (one onTrue or several onTrues) and when not.
 */
public class Guard {
    private String condition;
    /**
     * onTrue and onTrues are separate fields. Both can be set, and nothing here chooses between
     * them.
     */
    private OnTrue onTrue;
    private ArrayList<OnTrue> onTrues;
    private OnFalse onFalse;

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public OnTrue getOnTrue() {
        return onTrue;
    }

    public void setOnTrue(OnTrue onTrue) {
        this.onTrue = onTrue;
    }

    public ArrayList<OnTrue> getOnTrues() {
        return onTrues;
    }

    public void setOnTrues(ArrayList<OnTrue> onTrues) {
        this.onTrues = onTrues;
    }

    public OnFalse getOnFalse() {
        return onFalse;
    }

    public void setOnFalse(OnFalse onFalse) {
        this.onFalse = onFalse;
    }

    /**
     * This is an inner, not a static class: each OnTrue, like each OnFalse, is tied to an
     * enclosing Guard and is created through one (guard.new OnTrue()).
     */
    public class OnTrue {
        private String onTrue;
        private EngageEvent event;
        private CustomActionEvent custom;

        public String getOnTrue() {
            return onTrue;
        }

        public void setOnTrue(String onTrue) {
            this.onTrue = onTrue;
        }

        public EngageEvent getEvent() {
            return event;
        }

        public void setEvent(EngageEvent event) {
            this.event = event;
        }

        public CustomActionEvent getCustom() {
            return custom;
        }

        public void setCustom(CustomActionEvent custom) {
            this.custom = custom;
        }
    }

    public class OnFalse {
        private String onFalse;
        /**
         * The error text that goes with the false branch.
         */
        private String errorText;

        public String getOnFalse() {
            return onFalse;
        }

        public void setOnFalse(String onFalse) {
            this.onFalse = onFalse;
        }

        public String getErrorText() {
            return errorText;
        }

        public void setErrorText(String errorText) {
            this.errorText = errorText;
        }
    }
}

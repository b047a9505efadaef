package com.ixnotec.chat.BR.BRPojo;

import java.util.ArrayList;
import java.util.List;

/**
 * When a rule fires: the event it waits for and the condition that must then hold.
 */
public class ConditionType {
    private When when;
    private AbstractCondition abstractCondition;

    public When getWhen() {
        return when;
    }

    public void setWhen(When when) {
        this.when = when;
    }

    public AbstractCondition getAbstractCondition() {
        return abstractCondition;
    }

    public void setAbstractCondition(AbstractCondition abstractCondition) {
        this.abstractCondition = abstractCondition;
    }

    /**
     * One event, or a list of events of which any may occur.
     */
    public static class When {
        /**
         * Either field may stay null; nothing here requires one of them to be set.
         */
        private AbstractEventType abstractEvent;
        private Or or;

        public AbstractEventType getAbstractEvent() {
            return abstractEvent;
        }

        public void setAbstractEvent(AbstractEventType abstractEvent) {
            this.abstractEvent = abstractEvent;
        }

        public Or getOr() {
            return or;
        }

        public void setOr(Or or) {
            this.or = or;
        }

        public static class Or {
            /**
             * Created empty and never replaced; callers add events through the list that
             * getAbstractEvent returns.
             */
            private final List<AbstractEventType> abstractEvent = new ArrayList<>();

            public List<AbstractEventType> getAbstractEvent() {
                return abstractEvent;
            }
        }
    }
}

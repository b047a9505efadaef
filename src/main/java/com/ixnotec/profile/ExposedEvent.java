/*
 * Builds an exposure record: a DataCollection carrying a business rule id and optional business
 * unit and agent group ids, plus an optional DCEvent attribute builder. builder() returns only the
 * BusinessRuleId stage, so addBusinessRuleID must come first. The other setters and build are then
 * chained on the full ExposedEventBuilder.
 */
package com.ixnotec.profile;

import com.ixnotec.chat.interfaces.NuanChatInstance;
import com.ixnotec.profile.dcapi.DataCollection;

public class ExposedEvent extends NuanChatInstance {
    DCEvent.AttributeBuilder eventBuilder;
    DataCollection dataCollection;

    public static BusinessRuleId builder() {
        return new ExposedEventBuilder();
    }

    public DataCollection getDataCollection() {
        return dataCollection;
    }

    public DCEvent.AttributeBuilder getEventBuilder() {
        return this.eventBuilder;
    }


    /**
     * Called from build; the event keeps the builder's DataCollection object itself, so later
     * setter calls on the same builder change this event as well.
     */
    private ExposedEvent(ExposedEventBuilder builder) {
        this.dataCollection = builder.dc;
        this.eventBuilder = builder.otherAttributes;
    }

    public static class ExposedEventBuilder implements BusinessRuleId{

        DCEvent.AttributeBuilder otherAttributes;
        private DataCollection dc;

        public ExposedEventBuilder addAgentGroupID(final String agentGroupID) {
            this.dc.setAgentGroupID(agentGroupID);

            return this;
        }

        public ExposedEventBuilder addBusinessRuleID(final String businessRuleId) {
            this.dc.setBusinessRuleID(businessRuleId);

            return this;
        }

        public ExposedEventBuilder addBusinessUnitId(final String businessUnitId) {
            this.dc.setBusinessUnitID(businessUnitId);

            return this;
        }

        /**
         * Stores the attribute builder itself, not a built DCEvent, so attributes added to it
         * afterwards are still seen through getEventBuilder.
         */
        public ExposedEventBuilder addDCAttrs(final DCEvent.AttributeBuilder attributeBuilder) {
            this.otherAttributes = attributeBuilder;

            return this;
        }

        public ExposedEvent build() {
            return new ExposedEvent(this);
        }

        private ExposedEventBuilder() {
            this.dc = new DataCollection();
        }
    }

    public interface BusinessRuleId {
        ExposedEventBuilder addBusinessRuleID(final String businessRuleId);
    }
}

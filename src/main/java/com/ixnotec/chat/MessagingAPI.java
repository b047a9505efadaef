/*
 * Builds an engagement request object through a staged fluent builder: builder() hands back a
 * MessagingBuilder typed as SiteID, and each required setter returns the interface for the next
 * stage (site ID, business unit, agent group, business rule, then initial message), while the
 * optional setters return EngagementBuilder. build() passes the builder to the private
 * constructor, which copies every collected value into the fields inherited from Engage. Values
 * never set keep Java defaults (null, 0, false), except the launch type, which falls back to
 * MOBILE.
 */
package com.ixnotec.chat;

import android.net.Uri;

import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.chat.Responses.EngageStatusResponse;
import com.ixnotec.chat.constants.LaunchTypes;
import com.ixnotec.chat.interfaces.Engage;
import com.ixnotec.chat.interfaces.NuanEngagement;

import java.util.HashMap;

public class MessagingAPI extends Engage implements NuanEngagement {
    /**
     * Copies each builder field without any validation, so a stage the caller skipped shows up
     * here as null or 0; the map and listeners are the same objects the builder holds.
     */
    private MessagingAPI(MessagingBuilder builder) {
        siteID = builder.stID;
        businessUnitID = builder.buID;
        agentGroupID = builder.agID;
        businessRuleID = builder.brID;
        initialMessage = builder.initialMsg;
        businessRuleName = builder.brName;
        automationID = builder.auID;
        // An unset or null launch type is replaced by LaunchTypes.MOBILE, so the engagement always
        // has one.
        launchType = builder.lType == null ? LaunchTypes.MOBILE : builder.lType;
        openerMsg = builder.opMsg;
        pageID = builder.pID;
        priority = builder.priority;
        qMsgSpecID = builder.qMID;
        qThreshold = builder.qt;
        scriptID = builder.sID;
        autoDataMap = builder.autoDataMap;
        isAsync = builder.isAsync;
        agentAttributes = builder.aAtrs;
        brAttributes = builder.brAtrs;
        automatonField = builder.automatonField;
        successRef = builder.sListener;
        errorRef = builder.elistener;
    }

    /**
     * The SiteID return type means the only call a caller can chain first is siteID(), which
     * starts the stage sequence.
     */
    public static NuanEngagement.SiteID builder() {
        return new MessagingBuilder();
    }

    /**
     * Adds no parameters of its own and defers entirely to Engage, so the query string is whatever
     * the base class builds from the fields set in the constructor.
     */
    @Override
    protected void appendOptionalParams(Uri.Builder builder) {
        super.appendOptionalParams(builder);
    }

    /**
     * One object implements every stage interface and returns itself from each setter; only the
     * declared return type narrows which setter the compiler allows next.
     */
    public static class MessagingBuilder implements NuanEngagement.SiteID, NuanEngagement.BusinessUnitID, AgentGroupID, BusinessRuleID, EngagementBuilder, InitialMessage {
        HashMap<String, String> aAtrs;
        String agID, brID, brName;
        /**
         * These IDs are primitives, so an omitted setter leaves 0 rather than null.
         */
        long auID, qMID, pID;
        String autoDataMap, automatonField, buID, sID, opMsg, stID, initialMsg, brAtrs;
        double qt;
        LaunchTypes lType;
        boolean isAsync;
        OnSuccessListener sListener;
        OnErrorListener elistener;
        long priority;

        @Override
        public NuanEngagement.EngagementBuilder agentAttributes(HashMap<String, String> aAtrs) {
            this.aAtrs = aAtrs;
            return this;
        }

        @Override
        public NuanEngagement.BusinessRuleID agentGroupID(String agID) {
            this.agID = agID;
            return this;
        }

        @Override
        public NuanEngagement.EngagementBuilder automationID(long auID) {
            this.auID = auID;
            return this;
        }

        @Override
        public NuanEngagement.EngagementBuilder brAttributes(String brAtrs) {
            this.brAtrs = brAtrs;
            return this;
        }

        /**
         * Each call makes a new MessagingAPI from the current builder state, so one builder can
         * produce several engagements that share the same attribute map and listeners.
         */
        @Override
        public NuanEngagement build() {
            return new MessagingAPI(this);
        }

        /**
         * Returns InitialMessage, the stage that follows the business rule in the chain.
         */
        @Override
        public NuanEngagement.InitialMessage businessRuleID(String brID) {
            this.brID = brID;
            return this;
        }

        @Override
        public NuanEngagement.EngagementBuilder businessRuleName(String brName) {
            this.brName = brName;
            return this;
        }

        @Override
        public NuanEngagement.AgentGroupID businessUnitID(String buID) {
            this.buID = buID;
            return this;
        }

        @Override
        public NuanEngagement.EngagementBuilder initialMessage(String initialMsg) {
            this.initialMsg = initialMsg;
            return this;
        }

        @Override
        public NuanEngagement.EngagementBuilder isAsyncEngagement(boolean isAsync) {
            this.isAsync = isAsync;
            return this;
        }

        @Override
        public NuanEngagement.EngagementBuilder launchType(LaunchTypes lType) {
            this.lType = lType;
            return this;
        }

        @Override
        public NuanEngagement.EngagementBuilder openerMessage(String opMsg) {
            this.opMsg = opMsg;
            return this;
        }

        @Override
        public NuanEngagement.EngagementBuilder pageID(long pID) {
            this.pID = pID;
            return this;
        }

        /**
         * Stores the priority under the method name as written, so callers must use prioity().
         */
        @Override
        public NuanEngagement.EngagementBuilder prioity(long priority) {
            this.priority = priority;
            return this;
        }

        @Override
        public NuanEngagement.EngagementBuilder queueMessagingSpecID(long qMID) {
            this.qMID = qMID;
            return this;
        }

        @Override
        public NuanEngagement.EngagementBuilder queueThreshold(double qt) {
            this.qt = qt;
            return this;
        }

        @Override
        public NuanEngagement.EngagementBuilder scriptID(String sID) {
            this.sID = sID;
            return this;
        }

        @Override
        public NuanEngagement.EngagementBuilder setAutoDataMap(String autoDataMap) {
            this.autoDataMap = autoDataMap;
            return this;
        }

        @Override
        public NuanEngagement.EngagementBuilder setAutomatonFields(String automatonField) {
            this.automatonField = automatonField;
            return this;
        }

        @Override
        public NuanEngagement.EngagementBuilder setErrorListener(OnErrorListener elistener) {
            this.elistener = elistener;
            return this;
        }

        @Override
        public NuanEngagement.EngagementBuilder setSuccessListener(OnSuccessListener<EngageStatusResponse> sListener) {
            this.sListener = sListener;
            return this;
        }

        /**
         * The first stage; it returns BusinessUnitID so businessUnitID() must follow.
         */
        @Override
        public NuanEngagement.BusinessUnitID siteID(String stID) {
            this.stID = stID;
            return this;
        }

    }
}

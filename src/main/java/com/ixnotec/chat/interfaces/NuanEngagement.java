package com.ixnotec.chat.interfaces;

import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.chat.Responses.EngageStatusResponse;
import com.ixnotec.chat.constants.LaunchTypes;

import java.util.HashMap;

/**
 * An engagement request, built step by step: site, business unit, agent group, business rule and
 * initial message in that order, then the optional settings and build().
 */
public interface NuanEngagement {

    /**
     * Each step returns the next step's type, so the five required values must be given in this
     * order before build() is reachable.
     */
    interface SiteID {
        BusinessUnitID siteID(String stID);
    }

    interface BusinessUnitID {
        AgentGroupID businessUnitID(String buID);
    }

    interface AgentGroupID {
        BusinessRuleID agentGroupID(String agID);
    }

    interface BusinessRuleID {
        InitialMessage businessRuleID(String brID);
    }

    interface InitialMessage {
        EngagementBuilder initialMessage(String initialMsg);
    }

    /**
     * The optional settings each return the builder, so they can be chained in any order before
     * build().
     */
    interface EngagementBuilder {
        EngagementBuilder agentAttributes(HashMap<String, String> aAtrs);

        EngagementBuilder automationID(long auID);

        EngagementBuilder brAttributes(String brAtrs);

        EngagementBuilder businessRuleName(String brName);

        EngagementBuilder isAsyncEngagement(boolean isAsync);

        EngagementBuilder launchType(LaunchTypes lType);

        EngagementBuilder openerMessage(String opMsg);

        EngagementBuilder pageID(long pID);

        EngagementBuilder prioity(long priority);

        EngagementBuilder queueMessagingSpecID(long qMID);

        EngagementBuilder queueThreshold(double qt);

        EngagementBuilder scriptID(String sID);

        EngagementBuilder setAutoDataMap(String autoDataMap);

        EngagementBuilder setAutomatonFields(String automatonField);

        EngagementBuilder setErrorListener(OnErrorListener elistener);

        /**
         * Receives the engagement's status: accepted, queued or denied.
         */
        EngagementBuilder setSuccessListener(OnSuccessListener<EngageStatusResponse> sListener);

        NuanEngagement build();
    }
}

/*
 * Keeps one process-wide visitor profile in memory and updates it from conversion, custom and
 * exposed events, while queueing the same event data for the tag server. The private constructor
 * builds empty general-info, visit, engagement and conversion containers, and getInstance and
 * readResolve always hand back the same instance. startSession must run before anything is queued:
 * it stores the site ID, creates the SyncQueue and chains the profile request, the rule fetch and
 * the session start. The public event senders return early until setSessionId has stored a session
 * id, and then go through the private sendCustomEvent and syncProfile. getProfileField reads the
 * profile back through dot-separated paths such as "genInfo.recency".
 */
package com.ixnotec.profile;

import android.text.TextUtils;
import android.util.Log;

import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.chat.BR.BREngine;
import com.ixnotec.chat.Responses.ProfileResponse;
import com.ixnotec.chat.Responses.Response;
import com.ixnotec.chat.interfaces.NuanChatInstance;
import com.ixnotec.chat.persistence.ChatData;
import com.ixnotec.profile.dcapi.Attribute;
import com.ixnotec.profile.dcapi.ConversionAttribute;
import com.ixnotec.profile.dcapi.DataCollection;
import com.ixnotec.profile.dcapi.ProductAttribute;
import com.ixnotec.profile.profilepojo.ApplicationAttributes;
import com.ixnotec.profile.profilepojo.Conversion;
import com.ixnotec.profile.profilepojo.ConversionsContainer;
import com.ixnotec.profile.profilepojo.Engagement;
import com.ixnotec.profile.profilepojo.EngagementAttributes;
import com.ixnotec.profile.profilepojo.EngagementsContainer;
import com.ixnotec.profile.profilepojo.GenInfo;
import com.ixnotec.profile.profilepojo.OrderAttributes;
import com.ixnotec.profile.profilepojo.Product;
import com.ixnotec.profile.profilepojo.ProductAttributes;
import com.ixnotec.profile.profilepojo.Profile;
import com.ixnotec.profile.profilepojo.Visit;
import com.ixnotec.profile.profilepojo.VisitsContainer;
import com.ixnotec.profile.util.ProfileHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Serializable, but readResolve swaps any deserialized copy for the live singleton, so the fields
 * of a deserialized object are thrown away.
 */
public class ProfileManager  extends NuanChatInstance implements Serializable {
    /**
     * Delay given to the SyncQueue constructor in startSession; FIVE_SECONDS, for example, yields
     * 5 * 1000 = 5000 ms.
     */
    public enum Interval
    {
        NOW( 0 ),
        FIVE_SECONDS( 5 * 1000 ),
        TEN_SECONDS( 10 * 1000 ),
        THIRTY_SECONDS( 30 * 1000 );
        private long timeMs;
        Interval( long timeMs ) {
            this.timeMs = timeMs;
        }
        public long getTimeMs() {
            return timeMs;
        }
    }

    /**
     * The three action strings are compared exactly (case-sensitive). applyAttrAction ignores any
     * other action, while addCustomVariable treats any action other than set or remove as an
     * append.
     */
    private static final String APPEND = "append";
    private static final String REMOVE = "remove";
    private static final String SET = "set";
    /**
     * Prefix for every queued request: syncProfile adds "/" and the event name after it, giving
     * for example the tag server URL followed by "/tagserver/v1/dataCollection/conversion".
     */
    private static final String DCAPI_PATH = "/tagserver/v1/dataCollection";
    /**
     * Logged, with nothing queued, when an event method runs before setSessionId has given it a
     * session id.
     */
    private static final String SES_EX = "Start Session method must be called to perform this request.";
    private final RichProfileRestService rpService = new RichProfileRestService();
    private Profile profile;
    /**
     * volatile so that the unsynchronized first check in getInstance never sees a partly built
     * instance.
     */
    private static volatile ProfileManager nInstance;
    private String profileId;
    private String sessionId;
    private final StartSessionRequest startSessionRequest = new StartSessionRequest();
    /**
     * Stays null until the first startSession call. That call creates it with its own interval,
     * and later calls keep the existing queue and that first interval.
     */
    SyncQueue syncQueue;

    //storing uniqueIds
    HashMap<String, String> uniqueIds;
    /**
     * Cached result of getEngagementFromProfile. setEngagementEnded clears it, so the next lookup
     * searches the engagement list again.
     */
    Engagement curEngagemet;
    BREngine brEngine;

    /**
     * Told through fetchRules each time rules arrive, and at once on registration if the rules are
     * already ready.
     */
    OnSuccessListener<Response> brListener;

    Interval syncInterval;

    /**
     * Every container is created up front so that addCustomVariable, getProfileField and the event
     * senders can reach into genInfo and the containers without null checks.
     */
    private ProfileManager() {
        this.profile = new Profile();
        profile.setGenInfo(new GenInfo());
        profile.setConversionsContainer(new ConversionsContainer());
        profile.setVisitsContainer(new VisitsContainer());
        profile.setEngagementsContainer(new EngagementsContainer());
        this.uniqueIds = new HashMap<>();
        this.brEngine = BREngine.getInstance();
    }

    /**
     * Values are split on commas before use. For example, with an existing set {x}, append "y,z"
     * yields {x,y,z}, and set "y,z" replaces the set with {y,z}. remove does nothing when the
     * attribute name has no set yet.
     */
    private void applyAttrAction (Map<String, Set<String>> additionalProperties, Attribute attr)
    {
        String action = attr.getAction();
        String[] values = attr.getValue().split(",");
        if (action.equals(SET))
        {
            additionalProperties.put(attr.getName(), getAdditionalPropSet( values ));
        }
        else if (action.equals(APPEND))
        {
            Set<String> attrSet = additionalProperties.get(attr.getName());
            if (attrSet != null)
            {
                // Adds to the stored set in place, so the map entry needs no re-put; existing
                // values are kept and duplicates collapse.
                attrSet.addAll( Arrays.asList( values ) );
            }
            else
            {
                additionalProperties.put(attr.getName(), getAdditionalPropSet( values ));
            }
        }
        else if (action.equals(REMOVE))
        {
            Set<String> attrSet = additionalProperties.get(attr.getName());
            if (attrSet != null)
            {
                // Removes the unsplit value string as one element: remove "y" takes y out of
                // {x,y,z}, but remove "y,z" only matches an element that is literally "y,z".
                attrSet.remove( attr.getValue() );
            }
        }
    }

    /**
     * No error listener is passed, so a failed fetch leaves brListener uncalled. On success, the
     * listener gets an empty Response only as a signal.
     */
    private void fetchRules()
    {
        getNuanInst().getTargetingEngine().fetchRules(new OnSuccessListener<Response>() {
            @Override
            public void onResponse(Response response) {
                Log.d("Nuan BR", "Business Rule fetched");
                if (brListener != null){
                    brListener.onResponse(new Response());
                }
            }
        },null);
    }

    /**
     * A HashSet drops duplicates and keeps no order, so ["a","a","b"] becomes {a,b}, and later
     * joins may list values in any order.
     */
    private Set<String> getAdditionalPropSet(String[] values) {
        Set<String> values1 = new HashSet<>(Arrays.asList(values));
        return values1;
    }

    /**
     * Double-checked locking: only the first callers that see null take the lock, and the inner
     * check stops two of them from both building an instance.
     */
    public static ProfileManager getInstance() {
        if (nInstance == null) {
            synchronized (ProfileManager.class) {
                if (nInstance == null) {
                    nInstance = new ProfileManager();
                }
            }
        }
        return nInstance;
    }

    /**
     * Only builds the request URL and enqueues it. When and how it is sent is left to SyncQueue,
     * so this method returns before any network result is known.
     */
    private void syncProfile(String api, DataCollection data, OnSuccessListener<Response> onSuccess, OnErrorListener onError) {
        SyncRequest request = new SyncRequest(data, getNuanInst().getTagServerURL()+DCAPI_PATH+"/"+api);
        syncQueue.addToQueue(request);
    }

    /**
     * Merges each built custom variable into genInfo by exact name. The first old entry with that
     * name is updated according to the action, and a name with no match is added with the incoming
     * value and persistence, whatever the action.
     */
    void addCustomVariable(CustomVariable.CustomVariableBuilder customVariableBuilder) {
        CustomVariable customVariable = customVariableBuilder.build();
        ArrayList<com.ixnotec.profile.dcapi.CustomVariable> newCustoms = customVariable.getCustomVariables();
        List<com.ixnotec.profile.profilepojo.CustomVariable> oldCustoms = profile.getGenInfo().getCustomVariables();
        for (com.ixnotec.profile.dcapi.CustomVariable newCustom : newCustoms ) {
            boolean isNew = true;
            for (com.ixnotec.profile.profilepojo.CustomVariable oldCustom : oldCustoms) {
                if (oldCustom.getName().equals(newCustom.getName())) {
                    isNew = false;
                    //use action attr to determine if it is append or overwrite
                    String action = newCustom.getAction();
                    if (action.equals(SET)) {
                        oldCustom.setValue(newCustom.getValue());
                        oldCustom.setPersistence(newCustom.getPersistence());
                        oldCustom.setLastUpdatedDate(System.currentTimeMillis());
                    } else if (action.equals(REMOVE)) {
                        String val = oldCustom.getValue();
                        // String.replace drops every occurrence of the substring but leaves the
                        // commas around it; for example, old "a,b" with remove "b" becomes "a,".
                        val = val.replace(newCustom.getValue(), "");
                        oldCustom.setValue(val);
                        oldCustom.setLastUpdatedDate(System.currentTimeMillis());
                    } else {
                        String oldVal = oldCustom.getValue();
                        // contains is a substring test, so appending "b" to "a,b" changes nothing,
                        // and neither does appending "a" to "ab". Otherwise old "a,b" plus "c"
                        // becomes "a,b,c".
                        if (!oldVal.contains(newCustom.getValue())) {
                            oldVal = oldVal + "," + newCustom.getValue();
                        }
                        oldCustom.setValue(oldVal);
                        oldCustom.setLastUpdatedDate(System.currentTimeMillis());
                        oldCustom.setPersistence(newCustom.getPersistence());
                    }
                    // Stops at the first matching name, so only one old entry per name is ever
                    // changed.
                    break;
                }
            }
            if (isNew) {
                com.ixnotec.profile.profilepojo.CustomVariable customVar = new com.ixnotec.profile.profilepojo.CustomVariable();
                customVar.setName(newCustom.getName());
                customVar.setValue(newCustom.getValue());
                customVar.setPersistence(newCustom.getPersistence());
                customVar.setLastUpdatedDate(System.currentTimeMillis());
                profile.getGenInfo().getCustomVariables().add(customVar);
            }
        }
    }

    /**
     * Does nothing before startSession has created the queue.
     */
    public void flushEvents() {
        if (syncQueue != null) {
            syncQueue.flush();
        }
    }

    /**
     * Returns null before a session id exists. Otherwise it returns the cached engagement, or the
     * first one whose ID equals the chat instance's engagement ID. When nothing matches, the cache
     * stays null and the list is searched again on the next call.
     */
    public Engagement getEngagementFromProfile() {
        if ( curEngagemet ==  null) {
            //first check if engagementID matches
            String engID = getNuanInst().getEngagementID();
            // check if sessionID has already been setup.  If not, return curEngagement as null
            if (sessionId == null){
                return null;
            }
            List<Engagement> engagements = profile.getEngagementsContainer().getEngagements();
            for (Engagement engagement : engagements) {
                if (engagement.getEngagementID() != null && engagement.getEngagementID().equals(engID)) {
                    curEngagemet = engagement;
                    break;
                }
            }
        }
        return curEngagemet;
    }

    public Profile getProfile() {
        return profile;
    }

    /**
     * Returns the value of the first entry whose name matches exactly, or null when the name is
     * null or not found.
     */
    public String getProfileCustomVariable(String customVarName) {
        if (customVarName != null) {
            List<com.ixnotec.profile.profilepojo.CustomVariable> customVarList = profile.getGenInfo().getCustomVariables();
            for (com.ixnotec.profile.profilepojo.CustomVariable customVar : customVarList) {
                if (customVar.getName().equals(customVarName)) {
                    return customVar.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Walks a dot-separated path, for example "genInfo.visitorAttributes.color" gives the joined
     * set for color. StringTokenizer.nextToken throws NoSuchElementException when a segment is
     * missing, so callers must supply every segment the chosen branch reads. Unknown roots or
     * fields fall through and return null.
     */
    public Object getProfileField(String fieldPath) {
        if (profile == null){
            return null;
        }
        StringTokenizer tokens = new StringTokenizer(fieldPath, ".");
        String root = tokens.nextToken();

        // Key entries are joined with commas, so ["id:1","id:2"] reads back as "id:1,id:2".
        if (root.equals("keyObject")) {
            List<String> keyObject = profile.getKeyObject();
            return TextUtils.join(",",keyObject);
        }
        else if (root.equals("genInfo")) {
            String genInfoName = tokens.nextToken();
            GenInfo genInfo = profile.getGenInfo();

            // The visitorAttributes case breaks out when the name has no set, and the method then
            // ends by returning null.
            switch (genInfoName) {
                case "penultimateVisitDate":
                    return genInfo.getPenultimateVisitDate();
                case "visitorAttributes":
                    String attrName = tokens.nextToken();
                    if (attrName != null) {
                        Set<String> attrSet = genInfo.getVisitorAttributes().getAdditionalProperties().get(attrName);
                        if (attrSet != null) {
                            return TextUtils.join(",",attrSet);
                        }
                    }
                    break;
                case "loyalty":
                    return genInfo.getLoyalty();
                case "frequency":
                    return genInfo.getFrequency();
                case "recency":
                    return genInfo.getRecency();
                case "firstVisitDate":
                    return genInfo.getFirstVisitDate();
                case "lastVisitDate":
                    return genInfo.getLastVisitDate();
                case "conversionCount":
                    return genInfo.getConversionCount();
                case "totalVisitingTime":
                    return genInfo.getTotalVisitingTime();
                case "totalConversionValue":
                    return genInfo.getTotalConversionValue();
                case "customVariables":
                    return getProfileCustomVariable(tokens.nextToken());
            }
        } else if (root.equals("visitsContainer")) {
            String visitDescr = tokens.nextToken();
            List<Visit> visits = profile.getVisitsContainer().getVisits();
            Visit visitTarget = null;
            if (visitDescr != null) {
                // "last" means the previous visit and needs at least two visits, while "current"
                // is the final one. With three visits, last gives index 1 and current gives index
                // 2. A single visit gives null for "last".
                if (visitDescr.equals("last") && visits.size() > 1) {
                    //The visit detail is requested for last visit. if this is not the first visit, it is list.size -2
                    visitTarget = visits.get(visits.size()-2);
                } else if (visitDescr.equals("current") && visits.size() > 0) {
                    //The visit detail is requested for current visit, which is the last one in the list
                    visitTarget = visits.get(visits.size()-1);
                }
            }
            if (visitTarget != null) {
                String fieldName = tokens.nextToken();
                switch (fieldName) {
                    case "applicationAttributes":
                        String attrName = tokens.nextToken();
                        ApplicationAttributes applicationAttributes = visitTarget.getApplicationAttributes();
                        if (attrName != null && applicationAttributes != null) {
                            Set<String> attrSet = applicationAttributes.getAdditionalProperties().get(attrName);
                            if (attrSet != null) {
                                return TextUtils.join(",",attrSet);
                            }
                        }
                        break;
                    case "browserType":
                        return visitTarget.getBrowserType();
                    case "deviceType":
                        return visitTarget.getDeviceType();
                    case "OS":
                        return visitTarget.getOS();
                    case "startDate":
                        return visitTarget.getStartDate();
                    case "endDate":
                        return visitTarget.getEndDate();
                }
            }
        } else if (root.equals("engagementsContainer")) {
            String engDescr = tokens.nextToken();
            List<Engagement> engagements = profile.getEngagementsContainer().getEngagements();
            Engagement engTarget = null;
            if (engDescr != null) {
                // Only "last" is recognised here, and it picks the final engagement; any other
                // descriptor returns null.
                if (engDescr.equals("last") && engagements.size() > 0) {
                    //The engagement detail is requested for last engagement.
                    engTarget = engagements.get(engagements.size()-1);
                }
            }
            if (engTarget != null) {
                String fieldName = tokens.nextToken();
                switch (fieldName) {
                    case "engagementAttributes":
                        String attrName = tokens.nextToken();
                        EngagementAttributes engagementAttributes = engTarget.getEngagementAttributes();
                        if (attrName != null && engagementAttributes != null) {
                            Set<String> attrSet = engagementAttributes.getAdditionalProperties().get(attrName);
                            if (attrSet != null) {
                                return TextUtils.join(",",attrSet);
                            }
                        }
                        break;
                    case "deviceType":
                        return engTarget.getDeviceType();
                    case "abandoned":
                        return engTarget.isAbandoned();
                    case "escalated":
                        return engTarget.isEscalated();
                    case "conference" :
                        return engTarget.isConference();
                    case "engagementStartDate":
                        return engTarget.getEngagementStartDate();
                    case "engagementEndDate":
                        return engTarget.getEngagementEndDate();
                    case "salesQualified" :
                        return engTarget.isSalesQualified();
                    case "salesQualifiedDate":
                        return engTarget.getSalesQualifiedDate();
                }
            }

        } else if (root.equals("conversionsContainer")) {
            String convDescr = tokens.nextToken();
            List<Conversion> conversions = profile.getConversionsContainer().getConversions();
            Conversion convTarget = null;
            if (convDescr != null) {
                if (convDescr.equals("last") && conversions.size() > 0) {
                    //The conversion detail is requested for last conversion.
                    convTarget = conversions.get(conversions.size()-1);
                }
            }
            if (convTarget != null) {
                String fieldName = tokens.nextToken();
                switch (fieldName) {
                    case "product":
                        String attrName = tokens.nextToken();
                        if (attrName != null) {
                            if (attrName.equals("name")){
                                // A comma is written before every name, so products A and B give
                                // ",A,B", and no products gives "".
                                StringBuilder productNames = new StringBuilder();
                                List<Product> products = convTarget.getProducts();
                                for (Product product : products) {
                                    productNames.append(",");
                                    productNames.append(product.getProductName());
                                }
                                return productNames.toString();
                            } else if (attrName.equals("count")) {
                                // Adds up the per-product counts, for example counts 2 and 3 give
                                // 5, and returns the sum as an Integer.
                                int countSum = 0;
                                List<Product> products = convTarget.getProducts();
                                for (Product product : products) {
                                    countSum += product.getCount();
                                }
                                return countSum;
                            }
                        }
                        break;
                    case "totalConversionValue":
                        return convTarget.getTotalConversionValue();
                    case "conversionDate":
                        return convTarget.getConversionDate();
                    case "conversionUnit":
                        return convTarget.getConversionUnit();
                    case "orderID":
                        return convTarget.getOrderID();
                    case "orderType":
                        return convTarget.getOrderType();
                    case "orderAttributes":
                        String valName = tokens.nextToken();
                        OrderAttributes orderAttributes = convTarget.getOrderAttributes();
                        if (valName != null && orderAttributes != null) {
                            // Returns the stored property value as it is, without the comma join
                            // used for the other attribute maps.
                            return orderAttributes.getAdditionalProperties().get(valName);
                        }
                        break;
                }
            }

        } else if (root.equals("visitcount")) {
            List<Visit> visits = profile.getVisitsContainer().getVisits();
            return (visits.size());
        } else if (root.equals("siteID")) {
            // Read from the chat instance, which startSession sets.
            return getNuanInst().getSiteID();
        }
        return null;
    }

    /**
     * The in-memory id wins, and persisted data under "PID" is only the fallback.
     */
    public String getProfileId() {
        //if the profileId has been already set in session, use it.
        // If not, get the PID from persistence
        return profileId == null ? ChatData.getPersistedData("PID") : profileId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public HashMap<String, String> getUniqueIds() {
        return uniqueIds;
    }

    /**
     * Deserialization hook that returns the singleton, so a serialized copy never becomes a second
     * live manager.
     */
    protected ProfileManager readResolve() {
        return getInstance();
    }

    /**
     * Turns the built event into a Conversion in the profile. conversionUnit sums the counts, and
     * the total sums the per-product values without multiplying by count. For example, (count 2,
     * value 10.0) and (count 1, value 5.5) give unit 3 and total 15.5. The method then updates the
     * current engagement and genInfo totals, and finally queues the data.
     */
    public void sendConversionEvent(ConversionEvent.ConversionBuilder conversionBuilder) {
        //first check if sessionID has been set
        if (sessionId == null) {
            Log.e("Nuance BR engine", SES_EX);
            return;
        }
        ConversionEvent conversionEvent = conversionBuilder.build();
        Conversion conversion = new Conversion();
        conversion.setOrderID(conversionEvent.getDataCollection().getClientOrderNumber());
        conversion.setOrderType(conversionEvent.getDataCollection().getOrderType());
        conversion.setConversionDate(System.currentTimeMillis());
        if (conversionEvent.getDataCollection().getConversionAttributes() != null){
            conversion.setOrderAttributes(new OrderAttributes());
            for (ConversionAttribute convAtttr : conversionEvent.getDataCollection().getConversionAttributes()){
                conversion.getOrderAttributes().setAdditionalProperty(convAtttr.getName(), convAtttr.getValue());
            }
        }

        double conversionUnit = 0;
        double totalValue = 0;
        for (com.ixnotec.profile.dcapi.Product product_dc : conversionEvent.getDataCollection().getProducts()) {
            Product product_api = new Product();
            product_api.setProductName(product_dc.getProduct());
            int count = product_dc.getCount();
            conversionUnit += count;
            product_api.setCount(count);
            double value = product_dc.getValue();
            totalValue += value;
            product_api.setValue(value);
            product_api.setProductType(product_dc.getType());
            // The product's attribute list is read without a null check. A ProductAttributes
            // object is only created when that list has entries.
            if (product_dc.getProductAttributes().size() > 0){
                product_api.setProductAttributes(new ProductAttributes());
                for (ProductAttribute prdAttr : product_dc.getProductAttributes()){
                    product_api.getProductAttributes().setAdditionalProperty
                            (prdAttr.getName(),prdAttr.getValue());
                }
            }
            conversion.getProducts().add(product_api);
        }
        conversion.setConversionUnit(conversionUnit);
        conversion.setTotalConversionValue(totalValue);
        profile.getConversionsContainer().getConversions().add(conversion);

        // Without a matching engagement the conversion is still recorded; only the sales-qualified
        // marking is skipped.
        Engagement curEngagement = getEngagementFromProfile();
        if (curEngagement != null) {
            curEngagement.setSalesQualified(true);
            curEngagement.setSalesQualifiedDate(System.currentTimeMillis());
        }

        GenInfo genInfo = profile.getGenInfo();
        double totalConversionValue  = genInfo.getTotalConversionValue();
        // Running totals: for example, a stored total of 100.0 plus 15.5 becomes 115.5, and the
        // conversion count rises by exactly one per call.
        genInfo.setTotalConversionValue(totalConversionValue + totalValue);
        int convCount = genInfo.getConversionCount();
        genInfo.setConversionCount(convCount + 1);

        //Also send a custom event if there is a custom attribute builder set for it.
        if (conversionEvent.getEventBuilder() != null) {
            // The custom event writes its attributes and custom variables into the same
            // DataCollection, so they are sent inside the single conversion request and not queued
            // apart.
            sendCustomEvent(conversionEvent.getEventBuilder(), conversionEvent.getDataCollection());
        }

        // send conversion event only to tagserver.
        syncProfile("conversion", conversionEvent.getDataCollection(), null, null);
    }

    /**
     * Starts from an empty DataCollection that the private overload fills and applies to the
     * profile before it is queued under "customEvent".
     */
    public void sendCustomEvent(DCEvent.AttributeBuilder attrBuilder) {
        //first check if sessionID has been set
        if (sessionId == null) {
            Log.e("Nuance BR engine", SES_EX);
            return;
        }

        DataCollection data = new DataCollection();
        sendCustomEvent(attrBuilder,data);

        // send custom event to tagserver
        syncProfile("customEvent", data, null, null);
    }

    /**
     * Like sendConversionEvent, any attached attribute builder fills the event's own
     * DataCollection before the one "exposed" request is queued; the profile itself changes only
     * through those attributes.
     */
    public void sendExposedEvent(ExposedEvent.ExposedEventBuilder exposedEvntBuilder){
        //first check if sessionID has been set
        if (sessionId == null) {
            Log.e("Nuance BR engine", SES_EX);
            return;
        }

        ExposedEvent event = exposedEvntBuilder.build();
        //Also send a custom event if there is a custom attribute builder set for it.
        if (event.getEventBuilder() != null) {
            sendCustomEvent(event.getEventBuilder(), event.getDataCollection());
        }
        // send exposed event to tagserver.
        syncProfile("exposed", event.getDataCollection(), null, null);
    }

    /**
     * Stamps the end time and drops the cache. It does nothing when no engagement has been looked
     * up yet, even if a matching one exists in the profile.
     */
    public void setEngagementEnded() {
        if (curEngagemet != null) {
            curEngagemet.setEngagementEndDate(System.currentTimeMillis());
            curEngagemet = null;
        }
    }



    /**
     * Also stored under "PID", so getProfileId can still return it through persisted data when the
     * in-memory field is null.
     */
    public void setProfileId(String profileId){
        //persist the profileID as well
        this.profileId = profileId;
        ChatData.persistToShared("PID",profileId);
    }

    /**
     * A non-null id here is what lets the three public event methods and getEngagementFromProfile
     * go ahead.
     */
    public void setSessionId(String sessionID){
        this.sessionId = sessionID;
    }

    /**
     * Both arguments must be non-null, since isEmpty is called on them. Empty strings are ignored,
     * and a repeated name overwrites the earlier value.
     */
    public void setUniqueCustomerId(String customerIdName, String customerIdValue) {
        //simply store in memory hashmap
        //reject if empty attributeName or attributeValue
        if (!customerIdValue.isEmpty() && !customerIdName.isEmpty()){
            uniqueIds.put(customerIdName,customerIdValue);
        }
    }

    /**
     * Replaces any earlier listener. If rules are already ready it fires at once, and it fires
     * again whenever a later fetchRules succeeds.
     */
    public void setWhenBRReadylistener(OnSuccessListener<Response> listener){
        this.brListener = listener;

        if (getNuanInst().getTargetingEngine().isBRReady()){
            brListener.onResponse(new Response());
        }
    }

    /**
     * Order of work: site ID, interval, queue, then the profile request. On success, rules are
     * fetched and the session request follows, and success is called only after both succeed. On
     * profile failure, rules are still fetched and error is called, but no session is started.
     */
    public void startSession(String siteId, String appId, Interval syncInterval,
                             OnSuccessListener<ProfileResponse> success,
                             final OnErrorListener error) {
        getNuanInst().setSiteID(siteId);
        this.syncInterval = syncInterval;
        if (syncQueue == null) {
            syncQueue = new SyncQueue(syncInterval.getTimeMs());
        }
        rpService.requestSSVPProfile(new OnSuccessListener<ProfileResponse>() {
            @Override
            public void onResponse(ProfileResponse response) {
                final ProfileResponse profileResponse = response;
                fetchRules();
                //start a session and report the profile response on success
                startSessionRequest.startSession(null, appId, new OnSuccessListener<Response>() {
                    @Override
                    public void onResponse(Response response) {
                        ProfileResponse sessResponse;
                        // With no profile from the server, the local profile is wrapped in a
                        // synthetic status-200 response and ProfileHelper adds a unique key to it.
                        if (profileResponse == null) {
                            sessResponse = new ProfileResponse();
                            sessResponse.setStatusCode(200);
                            sessResponse.setProfile(profile);
                            ProfileHelper.addUniqueKeyToProfile();
                        } else {
                            sessResponse = profileResponse;
                        }
                        // Runs only while no first visit date exists, so on that first session the
                        // first and last visit dates both get the same timestamp.
                        if (profile.getGenInfo().getFirstVisitDate() == null) {
                            long now = System.currentTimeMillis();
                            profile.getGenInfo().setFirstVisitDate(now);
                            profile.getGenInfo().setLastVisitDate(now);
                        }
                        if (success != null){
                            success.onResponse(sessResponse);
                        }
                    }
                }, error);
            }
        },new OnErrorListener() {
            @Override
            public void onErrorResponse(Response response) {
                fetchRules();
                error.onErrorResponse(response);
            }
        } );
    }

    /**
     * Copies the event's attributes, custom variables and view ID into the given DataCollection,
     * merges the custom variables into genInfo, and then applies each attribute to one profile
     * section chosen by its type. Attribute types other than the three below change nothing in the
     * profile.
     */
    private void sendCustomEvent(DCEvent.AttributeBuilder attrBuilder, DataCollection data) {
        DCEvent event = attrBuilder.build();
        ArrayList<Attribute> attributes = event.getNewAttributes();

        data.setAttributes(attributes);

        if (event.getVariableBuilder() != null){
            data.setCustomVariables(event.getVariableBuilder().newCustomVars);
            addCustomVariable(event.getVariableBuilder());
        }
        data.setViewID(event.getViewId());

        //update to Profile
        for (Attribute attr : attributes) {
            switch (attr.getAttributeType()) {
                case "visitorAttribute":
                    //if there is external customer id, update the profile key object
                    if (attr.getExternalCustomerID() != null) {
                        // Key entries have the form "name:value" and are matched by substring.
                        // remove drops entries that contain both the name and the value. append
                        // stops early when such an entry exists and otherwise adds "name:value"
                        // after the loop, so appending id 7 to ["id:42"] gives ["id:42","id:7"].
                        // set leaves the key object unchanged.
                        if (attr.getExternalCustomerID().equals("yes")) {
                            List<String> keyObject = profile.getKeyObject();
                            String action = attr.getAction();
                            int i;
                            for (i = 0; i < keyObject.size(); i++) {
                                String key = keyObject.get(i);
                                if (key.contains(attr.getName()) && action.equals(SET) == false) {
                                    //action applies only to keys containing the attribute name
                                    if (action.equals(REMOVE) && key.contains(attr.getValue())) {
                                        keyObject.remove(i);
                                    } else if (action.equals(APPEND) && key.contains(attr.getValue())) {
                                        //already exists. no need to append again.
                                        break;
                                    }
                                }

                            }
                            //either, entire key:value pair not found, or the name was not found.
                            if (i == keyObject.size() && action.equals(APPEND)) {
                                String attrNameVal = attr.getName() + ":" + attr.getValue();
                                keyObject.add(attrNameVal);
                            }
                        }
                    }

                    // Visitor attributes are updated for every visitorAttribute, whether or not it
                    // carries an external customer ID.
                    applyAttrAction(profile.getGenInfo().getVisitorAttributes().getAdditionalProperties(), attr);
                    break;
                case "engagementAttribute":
                    // Skipped without error when there is no current engagement, for example when
                    // no session id is set or no engagement ID matches.
                    Engagement curEngagement = getEngagementFromProfile();
                    if (curEngagement != null) {
                        EngagementAttributes engAttrs = curEngagement.getEngagementAttributes();
                        if (engAttrs == null) {
                            engAttrs = new EngagementAttributes();
                            curEngagement.setEngagementAttributes(engAttrs);
                        }
                        applyAttrAction(engAttrs.getAdditionalProperties(), attr);
                        curEngagement.setLastUpdatedDate(System.currentTimeMillis());
                    }
                    break;
                case "applicationAttribute":
                    //always update the current visit
                    List<Visit> visits = profile.getVisitsContainer().getVisits();
                    //type of action determines if this is append or overwrite
                    Visit visit = visits.get(visits.size()-1);
                    ApplicationAttributes appAttrs = visit.getApplicationAttributes();
                    if (appAttrs == null) {
                        appAttrs = new ApplicationAttributes();
                        visit.setApplicationAttributes(appAttrs);
                    }
                    applyAttrAction(appAttrs.getAdditionalProperties(), attr);
                    // Only the visit's timestamp is updated here; an engagementAttribute likewise
                    // stamps only its engagement.
                    visit.setLastUpdatedDate(System.currentTimeMillis());
                    break;
            }
        }
    }
}

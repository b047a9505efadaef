/*
 * Runs the downloaded business rules against app events and hands the first matching
 * recommendation to the registered listener. One process-wide instance owns one FetchBRJson and
 * reads its parsed rule list and constants, so fetchRules must have loaded rules before
 * executeRules or getConstant can do anything useful. Each event is matched on an AsyncTask. The
 * background step picks the first active rule whose trigger and condition both pass. The
 * main-thread step then resolves placeholder data values (constants, profile fields, the current
 * time) before calling the listener.
 */
package com.ixnotec.chat.BR;

import android.os.AsyncTask;

import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.Listener.RecommendationListener;
import com.ixnotec.chat.BR.BRPojo.AbstractCondition;
import com.ixnotec.chat.BR.BRPojo.AbstractEventType;
import com.ixnotec.chat.BR.BRPojo.BusinessRuleType;
import com.ixnotec.chat.BR.BRPojo.ConditionType;
import com.ixnotec.chat.BR.BRPojo.CustomEvent;
import com.ixnotec.chat.BR.BRPojo.Event;
import com.ixnotec.chat.BR.BRPojo.Events;
import com.ixnotec.chat.BR.evaluators.EvaluatorFactory;
import com.ixnotec.chat.Responses.RecommendationResponse;
import com.ixnotec.chat.Responses.Response;
import com.ixnotec.chat.interfaces.NuanChatInstance;
import com.ixnotec.logger.NLog;
import com.ixnotec.profile.ProfileManager;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class BREngine extends NuanChatInstance implements Serializable {
    private EvaluatorFactory factory = new EvaluatorFactory();
    /**
     * Single source of rules and constants; it is assigned only here, so its sync flag and parser
     * persist as long as the engine does.
     */
    private FetchBRJson fetch = new FetchBRJson();
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built engine to
     * other threads.
     */
    private volatile static BREngine nInstance = null;
    private BREngine(){}
    public static BREngine getInstance() {
        if (nInstance == null) {
            synchronized (BREngine.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from each creating an engine.
                if (nInstance == null) {
                    nInstance = new BREngine();
                }
            }
        }
        return nInstance;
    }

    /**
     * run the rule if event is matched and occurs on the condition is true
     * @param event
     * @param params
     *                if any condition involves a user defined key/value on a custom event
     */
    public void executeRules(final String event, final HashMap<String, Object> params) {
        // Null means no download has produced a parser yet, and empty means no rule has been
        // parsed; in both cases the event is dropped without calling the listener.
        List<BusinessRuleType> list = fetch.getRules();
        if (list != null && list.size() > 0) {
            AsyncTask<BusinessRuleType, Void, RecommendationResponse> async = new AsyncTask<BusinessRuleType, Void, RecommendationResponse>() {
                private boolean checkEventType(final String event, AbstractEventType type) {
                    if (type instanceof Event) {
                        Events e = ((Event) type).getEventType();
                        // onAnyEvent matches every event name; any other predefined event matches
                        // only when its value string equals the event name exactly.
                        if (e == Events.onAnyEvent || e.value().equals(event)) return true;
                    }
                    else if (type instanceof  CustomEvent) {
                        // Custom events compare their stored name with the event name,
                        // case-sensitively.
                        if (((CustomEvent) type).getEvent().equals(event)) return true;
                    }
                    return false;
                }

                private boolean evaluateWhenCondition(final String event, ConditionType.When whenEvent) {

                    // A single trigger event takes precedence, and the or list is consulted only
                    // when no single event is set; a When with neither never matches.
                    if (whenEvent.getAbstractEvent() != null) {
                        return checkEventType(event, whenEvent.getAbstractEvent());
                    }
                    else if (whenEvent.getOr() != null) {
                        // any event of the "or" list may match
                        for (AbstractEventType e : whenEvent.getOr().getAbstractEvent())
                            if (checkEventType(event, e)) return true;
                    }
                    return false;
                }

                private boolean evaluteCondition(AbstractCondition condition, HashMap<String, Object> params) {
                    // A rule with no extra condition fires on its trigger event alone.
                    if (condition == null) return true;
                    try {
                        // The evaluator is chosen by the condition's type key and receives the
                        // caller's params for custom-event values; its result must be a Boolean,
                        // or the cast throws.
                        Object result = EvaluatorFactory.getEvaluator(condition.getType())
                                .evaluate(condition, condition.getType(), params);
                        return (Boolean)result ;
                    }
                    catch (NullPointerException e) {
                        // A null inside the condition tree counts as a failed condition for this
                        // rule, and the scan goes on to the next rule.
                        NLog.e(e.getMessage());
                        return false;
                    }
                }

                private String getProfileItem(String key) {
                    Object item = ProfileManager.getInstance().getProfileField(key);
                    // Profile values of any type are turned into strings; a missing field yields
                    // null, which then replaces the placeholder.
                    return item != null? String.valueOf(item):null;
                }

                private void processDatum(HashMap<String, String> datum) {
                    // process special datum. eg server data
                    if (datum != null) {
                        // Only values of existing keys are replaced, so the HashMap's structure
                        // never changes and calling put while iterating its keySet is allowed.
                        for (String key: datum.keySet()) {
                            String value = datum.get(key);
                            if (value.startsWith("Constant")) {
                                // E.g. "Constant:greeting" splits to "greeting" and is replaced by
                                // that constant's value from the parsed constants.
                                datum.put(key, getConstant(value.split(":")[1]));
                            }
                            else if (value.equals("last-visit")) {
                                datum.put(key, getProfileItem("genInfo.lastVisitDate"));
                            }
                            else if (value.equals("first-visit")) {
                                datum.put(key, getProfileItem("genInfo.firstVisitDate"));
                            }
                            else if (value.equals("visit-count")) {
                                datum.put(key, getProfileItem("visitcount"));
                            }
                            else if (value.startsWith("visitor-profile-field")) {
                                // E.g. "visitor-profile-field:genInfo.city" looks up the profile
                                // field named after the colon.
                                datum.put(key, getProfileItem(value.split(":")[1]));
                            }
                            else if (value.equals("now")) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(System.currentTimeMillis());
                                // Current local time without a zone suffix, with a literal T
                                // between the date and the time.
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                String dateString = format.format(calendar.getTime());
                                datum.put(key, dateString);
                            }
                        }
                    }
                }
                @Override
                protected RecommendationResponse doInBackground(BusinessRuleType... rules) {
                    // Rules are tried in the order the parser added them, which is their order in
                    // the downloaded JSON; the first active rule whose trigger, condition and
                    // action all pass wins, and later rules are not checked.
                    for (BusinessRuleType e : rules) {
                        if (e.getActive()) {
                            ConditionType condition = e.getCondition();
                            if (evaluateWhenCondition(event, condition.getWhen())) {
                                if (evaluteCondition(condition.getAbstractCondition(), params)) {
                                    // A matching rule with no action is passed over and the scan
                                    // continues.
                                    if (e.getAction() != null) {
                                        RecommendationResponse response = new RecommendationResponse();
                                        response.setName(e.getAction().getName());
                                        // The datum is copied, so resolving placeholders later
                                        // rewrites the copy and the stored rule keeps its
                                        // placeholder strings for the next event.
                                        response.setDatum(e.getAction().datum != null ? new HashMap<String, String>(e.getAction().datum) : null);
                                        response.setQt(e.getQThreshold());
                                        return response;
                                    }
                                }
                            }
                        }
                    }
                    return null;
                }
                @Override
                protected void onPostExecute(final RecommendationResponse recommendationResponse) {
                    // Runs on the main thread; when there is no listener or no rule matched, the
                    // result is discarded.
                    RecommendationListener listener = getNuanInst().getRecommendationListener();
                    if (listener != null && recommendationResponse != null) {
                        // process data and convert to listener
                        processDatum(recommendationResponse.getDatum());
                        listener.onRecommendation(recommendationResponse);
                    }

                }
            };
            // The array is sized from the list read at the start, and each rule becomes one vararg
            // of doInBackground.
            async.execute(fetch.getRules().toArray(new BusinessRuleType[list.size()]));
        }
    }

    public void fetchRules(OnSuccessListener<Response> success, OnErrorListener errorListener) {
        // When rules are already present, neither listener is called.
        List<BusinessRuleType> rules = fetch.getRules();
        if (rules != null && rules.size() > 0)
            // do nothing if rules are already loaded
            return;
        // Starts the download and parse; the listeners are called later by the request or by the
        // parser.
        fetch.getRules(success, errorListener);
    }

    /**
     *
     *  Reference to constant name using notation Constant:name
     *
     * @param name
     *              constant name
     * @return
     *              value of the constant name
     */
    public String getConstant(String name) {
        return fetch.getConstants().getConstant(name);
    }

    /**
     * True once at least one rule has been parsed, which can happen before parsing finishes or
     * when it stopped partway on an error.
     */
    public Boolean isBRReady(){ return fetch.getRules() != null && fetch.getRules().size() > 0; }

    /**
     * Deserialization returns the existing singleton instead of a second engine.
     */
    protected BREngine readResolve(){ return getInstance();}
}

/*
 * Reports guide automaton events to a logging endpoint, and init must run first. init stores the
 * base URL and the Volley queue and builds eventParams, the shared fields every event starts from.
 * Each event builder copies eventParams and adds its domain, event name and node fields. The
 * public methods pack one to three such objects into a JSONArray, which sendToServer posts as a
 * single form field; responses and errors are ignored.
 */
package com.ixnotec.richengine;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideEventsService {
	static final String GUIDEPATH="/tagserver/logging/logDataEvtList";
	
	private static StringBuilder host;

	private static RequestQueue requestQueue;
	/**
	 * Base fields for every event. It stays null until init receives params, and while null,
	 * automatonEnded and automatonStartedEvent send nothing.
	 */
	static JSONObject eventParams;

	public static void automatonEnded(String nodeID,
			String qestion, String answers, boolean automatonOutcomeOutcome,
			boolean automatonOutcomeType, GuideInfo info) {

		if (eventParams != null) {
			JSONObject automatonEndedParams = null;
			try {
				// Copying through the string keeps per-event keys out of the shared eventParams.
				automatonEndedParams = new JSONObject(eventParams.toString());//isso faz uma copia de params
				automatonEndedParams.put("domain", "automaton");
				automatonEndedParams.put("evt", "ended");
				automatonEndedParams.put("automatonID", info.getId());
				automatonEndedParams.put("automatonName", info.getName());
				automatonEndedParams.put("type", info.getType());
				automatonEndedParams.put("custom.decisiontree.nodeID", nodeID);
				// The outcome flags map to fixed labels: automatonOutcomeType true gives
				// Completed, false gives Refused.
				automatonEndedParams.put("automaton.outcomeType", automatonOutcomeType ? "Completed":"Refused");
				automatonEndedParams.put("automaton.outcome", automatonOutcomeOutcome? "Customer navigated to messaging screen"
						: "Customer closed Guide screen");


				JSONArray listJson = new JSONArray();
				// A completed guide sends the last answer as a customerResponded event ahead of
				// the ended event; a refused one sends the ended event alone.
				if (automatonOutcomeType) {
					listJson.put(0, getCustomerResponded(info.getId(), nodeID, qestion, answers));
					listJson.put(1, automatonEndedParams);
				} else {
					listJson.put(0, automatonEndedParams);
				}
				sendToServer(listJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	public static void  automatonStartedEvent(String mId, String questions, GuideInfo info ){
		if (eventParams != null) {
			String domain = "engagement";
			String evt = "requested";
			JSONArray automatonStarted = null;
			JSONObject event, automaton, automatonContent;

			try {
				event = new JSONObject(eventParams.toString());//isso faz uma copia de params
				event.put("_domain", domain);
				event.put("evt", evt);
				event.put("automaton.automatonID", info.getId());

				domain = "automaton";
				evt = "started";

				automaton = new JSONObject(eventParams.toString());//isso faz uma copia de params
				automaton.put("_domain", domain);
				automaton.put("evt", evt);
				automaton.put("automatonID", info.getId());
				automaton.put("automatonName", info.getName());
				automaton.put("type", info.getType());
				// Prefixes the rule ID: for example, brID "42" gives "br,42", and a missing one,
				// stored as -1 by init, gives "br,-1".
				automaton.put("automatonStartedBy", ("br," + eventParams.get("businessRuleID")));
				automaton.put("startedIn", "chat");

				automatonContent= contentSendToCustomer(info.getId(), mId, questions);

				automatonStarted = new JSONArray();
				automatonStarted.put(0, event);
				automatonStarted.put(1, automaton);
				automatonStarted.put(2, automatonContent);
			}catch(JSONException e){
				e.printStackTrace();
				// Returning here means nothing is sent when any of the three events fails to
				// build.
				return;
			}
			sendToServer(automatonStarted);
		}
	}
	/**
	 * Returns null when init had no params; on a JSONException it returns the object filled in up
	 * to that point.
	 */
	public static JSONObject contentSendToCustomer(String automatonID, String questionID, String questions) {
		JSONObject contentSendToCustomer = null;
		try {
			if(eventParams != null) {
				contentSendToCustomer = new JSONObject(eventParams.toString());
				contentSendToCustomer.put("_domain", "automaton");
				contentSendToCustomer.put("evt", "contentSentToCustomer");
				contentSendToCustomer.put("automatonID", automatonID);
				contentSendToCustomer.put("custom.decisiontree.nodeID", questionID);
				contentSendToCustomer.put("custom.decisiontree.questions", questions);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return contentSendToCustomer;
	}
	public static void customerResponded(String presentedQuestion, String newQuestion, String clickedOption, String newQuestionID, String currentQuestionID, GuideInfo info) {
		try {
			JSONArray listJson = new JSONArray();
			// Pairs the answer to the node just left with the content of the node now shown, in
			// that order.
			listJson.put(0, getCustomerResponded(info.getId(), currentQuestionID, presentedQuestion, clickedOption));
			listJson.put(1, contentSendToCustomer(info.getId(), newQuestionID, newQuestion));
			sendToServer(listJson);
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	static JSONObject getCustomerResponded(String automatonID, String questionID, String questions, String answers) {
		JSONObject customerResponded = null;
		try {
			if(eventParams != null) {
				customerResponded = new JSONObject(eventParams.toString());
				customerResponded.put("_domain", "automaton");
				customerResponded.put("evt", "customerResponded");
				customerResponded.put("automatonID", automatonID);
				customerResponded.put("custom.decisiontree.nodeID", questionID);
				customerResponded.put("custom.decisiontree.questions", questions);
				customerResponded.put("custom.decisiontree.answers", answers);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return customerResponded;
	}

	public static void init(Map<String,String> params, String cId, String baseUrl, RequestQueue rQ) {
		host = new StringBuilder(baseUrl);
		requestQueue = rQ;
		// With null params only host and queue are updated; eventParams from an earlier init, if
		// any, stays in place.
		if (params == null) {
			return;
		}
		eventParams = new JSONObject();

		try {
			eventParams.put("siteID", params.get("siteID"));
			eventParams.put("businessUnitID", params.get("buID"));
			eventParams.put("agentGroupID", params.get("agID"));
			eventParams.put("customerID", cId);
			// Missing page and rule IDs default to the number -1 rather than a string.
			eventParams.put("pageID", params.get("pageID")!= null ? params.get("pageID") : -1);
			eventParams.put("visitorAttributes", "deviceType,Android");
			eventParams.put("businessRuleID", params.get("brID")!= null ? params.get("brID") : -1);
			eventParams.put("automatonType", "native_automaton");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	static void sendToServer(final JSONArray params) {

		// host and requestQueue come from init, so calling this earlier throws a
		// NullPointerException.
		String url = host.toString() + GUIDEPATH;

		//Create request and add to the queue
		StringRequest req = new StringRequest(1, url, new Response.Listener() {

			public void onResponse(String response) {
			}

			@Override
			public void onResponse(Object response) {
				onResponse((String) response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}){
			@Override
			public String getBodyContentType() {
				return "application/x-www-form-urlencoded; charset=UTF-8";
			}

			@Override
			protected Map<String, String> getParams() {
				Map<String,String> requestParams = new HashMap<String,String>();
				// The whole event array travels as JSON text inside one form-encoded field.
				requestParams.put("stringifiedDataArray",params.toString() );
				return requestParams;
			}
		};
		requestQueue.add(req);

	}

}

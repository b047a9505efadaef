/*
 * Builds a JSON POST body from one DataCollection and sends it to url through the inherited
 * sendRequest. The body also carries customer, site and engagement IDs from getNuanInst() and the
 * session ID from ProfileManager. getPostBody assembles the body, adding optional scalar fields
 * only when they are non-null and each list only when it yields at least one entry. makeRequest
 * starts the send; on success it drops the collection and reports status 200 to an optional
 * listener.
 */
package com.ixnotec.profile;

import android.util.Log;

import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.chat.Responses.Response;
import com.ixnotec.chat.interfaces.PostRequest;
import com.ixnotec.profile.dcapi.Attribute;
import com.ixnotec.profile.dcapi.ConversionAttribute;
import com.ixnotec.profile.dcapi.DataCollection;
import com.ixnotec.profile.dcapi.Product;
import com.ixnotec.profile.dcapi.ProductAttribute;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SyncRequest extends PostRequest{

	DataCollection dataCollection;
	String url;
	/**
	 * Wall-clock time in milliseconds, captured once when the request is built.
	 */
	Long currentTimeMS;

	SyncRequest(DataCollection dataCollection, String url){
		this.dataCollection = dataCollection;
		this.url = url;
		this.currentTimeMS = System.currentTimeMillis();
	}

	/**
	 * Ignores both arguments and always returns a new empty object, so every custom variable or
	 * attribute becomes its own array entry, even when two share a name.
	 */
	private JSONObject findItem(JSONArray jArray, String name) {
		JSONObject value = new JSONObject();

		return  value;
	}

	@Override
	protected String getBodyContentType() {
		return "application/json";
	}

	@Override
	protected void appendPostBody(Map<String, String> params) {
	}

	@Override
	protected byte[] getPostBody() {

		JSONObject body = new JSONObject();

		try {
			// Add base parameters.
			body.put("tcCustomerID", getNuanInst().getCustomerID());
			body.put("siteID", getNuanInst().getSiteID());
			// The engagement ID and the three data-collection IDs below are optional and left out
			// when null.
			if( getNuanInst().getEngagementID()!=null)
				body.put("engagementID", getNuanInst().getEngagementID());

			// Add datacollection parameters.
			if( dataCollection.getBusinessRuleID()!=null)
				body.put("businessRuleID", dataCollection.getBusinessRuleID());
			if( dataCollection.getAgentGroupID()!=null)
				body.put("agentGroupID", dataCollection.getAgentGroupID());
			if( dataCollection.getBusinessUnitID()!=null)
				body.put("businessUnitID", dataCollection.getBusinessUnitID());

			body.put("sessionID", ProfileManager.getInstance().getSessionId());

			// Add CustomVariables
			if (dataCollection.getCustomVariables() != null) {
				JSONArray customVariablesJSONArray = new JSONArray();
				for(com.ixnotec.profile.dcapi.CustomVariable customVariable : dataCollection.getCustomVariables()) {
					JSONObject customVariableJSONObject = findItem(customVariablesJSONArray, customVariable.getName());
					customVariableJSONObject.put("name", customVariable.getName());
					// The object is added before its remaining fields are set; the array holds the
					// reference, so the later puts still appear in the output.
					customVariablesJSONArray.put(customVariableJSONObject);
					customVariableJSONObject.put("value", customVariable.getValue());
					customVariableJSONObject.put("action", customVariable.getAction());
					String persistance = customVariable.getPersistence();
					if( persistance != null) {
						customVariableJSONObject.put("persistence", persistance);
					}
				}
				if (customVariablesJSONArray.length() > 0) {
					body.put("customVariables", customVariablesJSONArray);
				}
			}

			// Add Attributes
			if (dataCollection.getAttributes() != null ) {
				JSONArray attributesJSONArray = new JSONArray();
				for(Attribute attribute : dataCollection.getAttributes() ) {
					JSONObject attributeJSONOject = findItem(attributesJSONArray, attribute.getName());
					attributeJSONOject.put("name", attribute.getName());
					attributesJSONArray.put(attributeJSONOject);
					attributeJSONOject.put("value", attribute.getValue());
					attributeJSONOject.put("action", attribute.getAction());
					attributeJSONOject.put("attributeType", attribute.getAttributeType());
					String externalCustomerID = attribute.getExternalCustomerID();
					if( externalCustomerID != null ) {
						attributeJSONOject.put("externalCustomerID", externalCustomerID);
					}
				}
				if (attributesJSONArray.length() > 0) {
					body.put("attributes", attributesJSONArray);
				}
			}
			// Add Products
			if (dataCollection.getProducts() != null ) {
				JSONArray productJSONArray = new JSONArray();
				for(Product product : dataCollection.getProducts() ) {
					JSONObject productJSONOject = new JSONObject();
					productJSONOject.put("product", product.getProduct());
					productJSONOject.put("count", product.getCount());
					if( product.getType() != null ) {
						productJSONOject.put("type", product.getType());
					}
					Double value = product.getValue();
					if( value != null ) {
						// Sent as a string; for example, 19.5 becomes "19.5".
						productJSONOject.put("value", Double.toString(value));
					}
					JSONArray productAttributesJSONArray = new JSONArray();
					// Iterated without a null check, so each product needs a non-null attribute
					// collection; an empty one only leaves out the productAttributes key.
					for(ProductAttribute productAttribut : product.getProductAttributes() ) {
						JSONObject productAttributJSONObject = new JSONObject();
						productAttributJSONObject.put("name", productAttribut.getName());
						productAttributJSONObject.put("value", productAttribut.getValue());
						productAttributesJSONArray.put(productAttributJSONObject);
					}
					if (productAttributesJSONArray.length() > 0) {
						productJSONOject.put("productAttributes", productAttributesJSONArray);
					}
					productJSONArray.put(productJSONOject);
				}
				if (productJSONArray.length() > 0) {
					body.put("products", productJSONArray);
				}
			}
			// Add ConversionAttributes
			if (dataCollection.getConversionAttributes() != null ) {
				JSONArray conversionAttributesJSONArray = new JSONArray();
				for( ConversionAttribute conversionAttribute : dataCollection.getConversionAttributes() ) {
					JSONObject conversionAttributeJSONObject = new JSONObject();
					conversionAttributeJSONObject.put("name", conversionAttribute.getName());
					conversionAttributeJSONObject.put("value", conversionAttribute.getValue());
					conversionAttributesJSONArray.put(conversionAttributeJSONObject);
				}
				if (conversionAttributesJSONArray.length() > 0) {
					body.put("conversionAttributes", conversionAttributesJSONArray);
				}
			}
			// Add ClientOrderNumber
			String clientOrderNumber = dataCollection.getClientOrderNumber();
			if( clientOrderNumber != null ) {
				body.put("clientOrderNumber", clientOrderNumber);
			}
			// Add OrderType
			String orderType = dataCollection.getOrderType();
			if( orderType != null ) {
				body.put("orderType", orderType);
			}

		} catch (JSONException jle) {
			// A JSONException is logged, and the body built up to that point is still returned and
			// sent.
			Log.e("Nuan Vistor Profile", jle.getMessage());
		}
		// Encoded with the platform default charset.
		return body.toString().getBytes();
	}

	/**
	 * Both listeners may be null, as SyncQueue passes them; failures reach the empty handler below
	 * and are not reported.
	 */
	void makeRequest(final OnSuccessListener<Response> successListener,
				   final OnErrorListener errorListener){
		System.out.println(url);
		super.sendRequest(url, 
		new com.android.volley.Response.Listener() {
			@Override
			public void onResponse(Object response) {
				// Volley's raw listener hands over an Object; the cast routes it to the String
				// overload below.
				onResponse((String) response);
			}

			public void onResponse(String response) {
				Response res=new Response();
				// Releases the collection once the server has answered successfully; the 200
				// status is set only when a listener is there to receive it.
				dataCollection=null;
				if (successListener!= null) {
					res.setStatusCode(200);
				successListener.onResponse(res);
				}
				
			}
		},
		new OnErrorListener() {
				@Override
				public void onErrorResponse(Response error) {
				}
		});
	}
}

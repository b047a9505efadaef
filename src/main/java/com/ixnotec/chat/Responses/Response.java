package com.ixnotec.chat.Responses;

import org.json.JSONObject;

/**
 * The result of a chat request: its status code and the JSON it carried.
 */
public class Response {
    private int statusCode;
    private JSONObject rawData;

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Returns this for chaining: new Response().setStatusCode(200).
     */
    public Response setStatusCode(int statusCode) {
        this.statusCode = statusCode;
        return this;
    }

    /**
     * The JSON as text, or null when none was set.
     */
    public String getRawData() {
        return rawData == null ? null : rawData.toString();
    }

    public void setRawData(JSONObject rawData) {
        this.rawData = rawData;
    }

    @Override
    public String toString() {
        return "Response{statusCode=" + statusCode + ", rawData=" + rawData + '}';
    }
}

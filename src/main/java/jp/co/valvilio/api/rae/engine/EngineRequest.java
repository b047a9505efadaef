package jp.co.valvilio.api.rae.engine;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import jp.co.valvilio.api.core.BaseRequest;

/**
 * An engine request: POSTed as a form to the client's domain, with the client credentials.
 */
abstract class EngineRequest<T> extends BaseRequest<T> {
    EngineRequest(EngineClient client, String path, Class<T> resultType,
            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // The path is appended after one "/", so a domain already ending in "/" yields "//".
        super(Method.POST, client.getDomain() + "/" + path, resultType, listener, errorListener);
        // Credentials go in every engine request; a null one is dropped by putParam rather than
        // sent.
        putParam("client_id", client.getClientId());
        putParam("client_secret", client.getClientSecret());
    }

    @Override
    protected VolleyError toApiError(String errorCode, String errorMessage, NetworkResponse response, VolleyError cause) {
        return new EngineException(errorCode, errorMessage, this, response, cause);
    }
}

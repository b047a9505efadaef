package jp.co.valvilio.api.rae.idinformation;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import jp.co.valvilio.api.core.BaseRequest;

/**
 * An IdInformation request: POSTed to the client's domain with the client's access token.
 */
abstract class IdInformationRequest<T> extends BaseRequest<T> {
    IdInformationRequest(IdInformationClient client, String path, Class<T> resultType,
            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // Domain and path are joined with exactly one slash, so a domain ending in a slash or a
        // path starting with one gives a double slash.
        super(Method.POST, client.getDomain() + "/" + path, resultType, listener, errorListener);
        // The token is read once, when the request is built; later changes on the client do not
        // reach this request.
        putParam("access_token", client.getAccessToken());
    }

    @Override
    protected VolleyError toApiError(String errorCode, String errorMessage, NetworkResponse response, VolleyError cause) {
        // Error code and message become this package's exception type, so callers can tell
        // IdInformation failures apart.
        return new IdInformationException(errorCode, errorMessage, this, response, cause);
    }
}

package jp.co.valvilio.api.rae.idinformation;

import com.android.volley.Response;

import jp.co.valvilio.api.rae.idinformation.model.GetOpenIdResult;

/**
 * No parameters of its own; the base class adds the access token and builds the URL.
 */
final class GetOpenIdRequest extends IdInformationRequest<GetOpenIdResult> {
    GetOpenIdRequest(IdInformationClient client, Response.Listener<GetOpenIdResult> listener,
            Response.ErrorListener errorListener) {
        super(client, IdInformationClient.PATH_IDINFORMATIN_GET_OPENID, GetOpenIdResult.class, listener, errorListener);
    }
}

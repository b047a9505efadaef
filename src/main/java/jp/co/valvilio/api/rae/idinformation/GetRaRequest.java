package jp.co.valvilio.api.rae.idinformation;

import com.android.volley.Response;

import jp.co.valvilio.api.rae.idinformation.model.GetRaResult;

/**
 * No parameters of its own; the base class adds the URL and the access token.
 */
final class GetRaRequest extends IdInformationRequest<GetRaResult> {
    GetRaRequest(IdInformationClient client, Response.Listener<GetRaResult> listener,
            Response.ErrorListener errorListener) {
        super(client, IdInformationClient.PATH_IDINFORMATIN_GET_RA, GetRaResult.class, listener, errorListener);
    }
}

package jp.co.valvilio.api.rae.memberinformation;

import com.android.volley.Response;

import jp.co.valvilio.api.rae.memberinformation.model.GetTelephoneResult;

/**
 * No parameters of its own; the base class adds the access token and builds the URL.
 */
final class GetTelephoneRequest extends MemberInformationRequest<GetTelephoneResult> {
    GetTelephoneRequest(MemberInformationClient client, Response.Listener<GetTelephoneResult> listener,
            Response.ErrorListener errorListener) {
        super(client, MemberInformationClient.PATH_MEMBERINFORMATION_GET_TELEPHONE, GetTelephoneResult.class, listener, errorListener);
    }
}

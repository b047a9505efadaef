package jp.co.valvilio.api.rae.memberinformation;

import com.android.volley.Response;

import jp.co.valvilio.api.rae.memberinformation.model.GetCreditResult;

/**
 * No parameters of its own; the base class supplies the URL and access token.
 */
final class GetCreditRequest extends MemberInformationRequest<GetCreditResult> {
    GetCreditRequest(MemberInformationClient client, Response.Listener<GetCreditResult> listener,
            Response.ErrorListener errorListener) {
        super(client, MemberInformationClient.PATH_MEMBERINFORMATION_GET_CREDIT, GetCreditResult.class, listener, errorListener);
    }
}

package jp.co.valvilio.api.rae.memberinformation;

import com.android.volley.Response;

import jp.co.valvilio.api.rae.memberinformation.model.GetMailResult;

/**
 * No parameters of its own; the base class supplies the URL and access token.
 */
final class GetMailRequest extends MemberInformationRequest<GetMailResult> {
    GetMailRequest(MemberInformationClient client, Response.Listener<GetMailResult> listener,
            Response.ErrorListener errorListener) {
        super(client, MemberInformationClient.PATH_MEMBERINFORMATION_GET_MAIL, GetMailResult.class, listener, errorListener);
    }
}

package jp.co.valvilio.api.rae.memberinformation;

import com.android.volley.Response;

import jp.co.valvilio.api.rae.memberinformation.model.GetNameResult;

/**
 * No parameters of its own; the base class supplies the URL and access token.
 */
final class GetNameRequest extends MemberInformationRequest<GetNameResult> {
    GetNameRequest(MemberInformationClient client, Response.Listener<GetNameResult> listener,
            Response.ErrorListener errorListener) {
        super(client, MemberInformationClient.PATH_MEMBERINFORMATION_GET_NAME, GetNameResult.class, listener, errorListener);
    }
}

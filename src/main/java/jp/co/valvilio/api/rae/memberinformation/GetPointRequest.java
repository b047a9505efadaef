package jp.co.valvilio.api.rae.memberinformation;

import com.android.volley.Response;

import jp.co.valvilio.api.rae.memberinformation.model.GetPointResult;

/**
 * No parameters of its own; the base class supplies the URL and access token.
 */
final class GetPointRequest extends MemberInformationRequest<GetPointResult> {
    GetPointRequest(MemberInformationClient client, Response.Listener<GetPointResult> listener,
            Response.ErrorListener errorListener) {
        super(client, MemberInformationClient.PATH_MEMBERINFORMATION_GET_POINT, GetPointResult.class, listener, errorListener);
    }
}

package jp.co.valvilio.api.rae.memberinformation;

import com.android.volley.Response;

import jp.co.valvilio.api.rae.memberinformation.model.GetAddressResult;

/**
 * No parameters of its own; the base class supplies the URL and access token.
 */
final class GetAddressRequest extends MemberInformationRequest<GetAddressResult> {
    GetAddressRequest(MemberInformationClient client, Response.Listener<GetAddressResult> listener,
            Response.ErrorListener errorListener) {
        super(client, MemberInformationClient.PATH_MEMBERINFORMATION_GET_ADDRESS, GetAddressResult.class, listener, errorListener);
    }
}

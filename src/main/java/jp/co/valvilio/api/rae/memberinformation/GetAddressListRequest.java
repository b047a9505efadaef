package jp.co.valvilio.api.rae.memberinformation;

import com.android.volley.Response;

import jp.co.valvilio.api.rae.memberinformation.model.GetAddressListResult;

/**
 * No parameters of its own; the base class adds the access token and builds the URL.
 */
final class GetAddressListRequest extends MemberInformationRequest<GetAddressListResult> {
    GetAddressListRequest(MemberInformationClient client, Response.Listener<GetAddressListResult> listener,
            Response.ErrorListener errorListener) {
        super(client, MemberInformationClient.PATH_MEMBERINFORMATION_GET_ADDRESS_LIST, GetAddressListResult.class, listener, errorListener);
    }
}

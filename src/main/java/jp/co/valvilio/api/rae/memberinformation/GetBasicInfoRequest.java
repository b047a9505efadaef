package jp.co.valvilio.api.rae.memberinformation;

import com.android.volley.Response;

import jp.co.valvilio.api.rae.memberinformation.model.GetBasicInfoResult;

/**
 * No parameters of its own; the base class adds the access token and builds the URL.
 */
final class GetBasicInfoRequest extends MemberInformationRequest<GetBasicInfoResult> {
    GetBasicInfoRequest(MemberInformationClient client, Response.Listener<GetBasicInfoResult> listener,
            Response.ErrorListener errorListener) {
        super(client, MemberInformationClient.PATH_MEMBERINFORMATION_GET_BASIC_INFO, GetBasicInfoResult.class, listener, errorListener);
    }
}

package jp.co.valvilio.api.rae.memberinformation;

import com.android.volley.Response;

import jp.co.valvilio.api.rae.memberinformation.model.GetUserInfoResult;

/**
 * No parameters of its own; the base class adds the access token and builds the URL.
 */
final class GetUserInfoRequest extends MemberInformationRequest<GetUserInfoResult> {
    GetUserInfoRequest(MemberInformationClient client, Response.Listener<GetUserInfoResult> listener,
            Response.ErrorListener errorListener) {
        super(client, MemberInformationClient.PATH_MEMBERINFORMATION_GET_USER_INFO, GetUserInfoResult.class, listener, errorListener);
    }
}

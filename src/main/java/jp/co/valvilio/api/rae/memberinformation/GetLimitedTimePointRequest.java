package jp.co.valvilio.api.rae.memberinformation;

import com.android.volley.Response;

import jp.co.valvilio.api.rae.memberinformation.model.GetLimitedTimePointResult;

/**
 * No parameters of its own; the base class adds the access token and builds the URL from the path.
 */
final class GetLimitedTimePointRequest extends MemberInformationRequest<GetLimitedTimePointResult> {
    GetLimitedTimePointRequest(MemberInformationClient client, Response.Listener<GetLimitedTimePointResult> listener,
            Response.ErrorListener errorListener) {
        super(client, MemberInformationClient.PATH_MEMBERINFORMATION_GET_LIMITED_TIME_POINT, GetLimitedTimePointResult.class, listener, errorListener);
    }
}

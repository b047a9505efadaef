package jp.co.valvilio.api.rae.memberinformation;

import com.android.volley.Response;

import jp.co.valvilio.api.rae.memberinformation.model.GetRankResult;

/**
 * One request type for two endpoints.
 */
final class GetRankRequest extends MemberInformationRequest<GetRankResult> {
    GetRankRequest(MemberInformationClient client, boolean safe, Response.Listener<GetRankResult> listener,
            Response.ErrorListener errorListener) {
        // The result type and parameters are the same whichever path safe selects.
        super(client, safe ? MemberInformationClient.PATH_MEMBERINFORMATION_GET_RANK_SAFE
                : MemberInformationClient.PATH_MEMBERINFORMATION_GET_RANK, GetRankResult.class, listener, errorListener);
    }
}

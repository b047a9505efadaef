package jp.co.valvilio.api.rae.memberinformation;

import com.android.volley.Response;

import jp.co.valvilio.api.rae.memberinformation.model.GetPointSummaryResult;
import jp.co.valvilio.api.rae.memberinformation.model.LimitedTimePointSummaryType;

final class GetPointSummaryRequest extends MemberInformationRequest<GetPointSummaryResult> {
    GetPointSummaryRequest(MemberInformationClient client, LimitedTimePointSummaryType target,
            Response.Listener<GetPointSummaryResult> listener, Response.ErrorListener errorListener) {
        super(client, MemberInformationClient.PATH_MEMBERINFORMATION_GET_POINT_SUMMARY, GetPointSummaryResult.class,
                listener, errorListener);
        // A null target leaves out limitedTimePointSummaryType entirely rather than sending an
        // empty value.
        if (target != null) {
            putParam("limitedTimePointSummaryType", target.getValue());
        }
    }
}

package jp.co.valvilio.api.rae.memberinformation;

import com.android.volley.Response;

import jp.co.valvilio.api.rae.memberinformation.model.GetSafeBulkResult;

/**
 * No parameters of its own; the base class adds the access token and builds the URL.
 */
final class GetSafeBulkRequest extends MemberInformationRequest<GetSafeBulkResult> {
    GetSafeBulkRequest(MemberInformationClient client, Response.Listener<GetSafeBulkResult> listener,
            Response.ErrorListener errorListener) {
        super(client, MemberInformationClient.PATH_MEMBERINFORMATION_GET_SAFE_BULK, GetSafeBulkResult.class, listener, errorListener);
    }
}

package jp.co.valvilio.api.rae.idinformation;

import com.android.volley.Response;

import jp.co.valvilio.api.rae.idinformation.model.GetEncryptedEasyIdResult;

/**
 * No parameters of its own; the base class builds the URL from the path and adds the access token.
 */
final class GetEncryptedEasyIdRequest extends IdInformationRequest<GetEncryptedEasyIdResult> {
    GetEncryptedEasyIdRequest(IdInformationClient client, Response.Listener<GetEncryptedEasyIdResult> listener,
            Response.ErrorListener errorListener) {
        super(client, IdInformationClient.PATH_IDINFORMATIN_GET_ENCRYPTED_EASYID, GetEncryptedEasyIdResult.class, listener, errorListener);
    }
}

package jp.co.valvilio.api.rae.engine;

import com.android.volley.Response;

final class TokenCancelRequest extends EngineRequest<Void> {
    TokenCancelRequest(EngineClient client, String token, Response.Listener<Void> listener,
            Response.ErrorListener errorListener) {
        // With Void.class any response body is ignored and the listener receives null.
        super(client, EngineClient.PATH_ENGINE_TOKEN_CANCEL, Void.class, listener, errorListener);
        putParam("access_token", token);
    }
}

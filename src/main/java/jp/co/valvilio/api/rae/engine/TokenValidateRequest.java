package jp.co.valvilio.api.rae.engine;

import com.android.volley.Response;

import java.util.Set;

import jp.co.valvilio.api.rae.engine.model.TokenValidateParam;

final class TokenValidateRequest extends EngineRequest<Void> {
    @SuppressWarnings("unchecked")
    TokenValidateRequest(EngineClient client, TokenValidateParam param, Response.Listener<Void> listener,
            Response.ErrorListener errorListener) {
        super(client, EngineClient.PATH_ENGINE_TOKEN_VALIDATE, Void.class, listener, errorListener);
        putParam("access_token", param.getAccessToken());
        // Unlike TokenRequest, scope is optional here: null sends no scope, and an empty set sends
        // an empty one.
        if (param.getScopes() != null) {
            putParam("scope", String.join(",", (Set<String>) param.getScopes()));
        }
    }
}

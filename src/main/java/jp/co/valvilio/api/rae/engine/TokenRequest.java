package jp.co.valvilio.api.rae.engine;

import com.android.volley.Response;

import java.util.Set;

import jp.co.valvilio.api.rae.engine.model.SolvedChallenge;
import jp.co.valvilio.api.rae.engine.model.TokenParam;
import jp.co.valvilio.api.rae.engine.model.TokenResult;

final class TokenRequest extends EngineRequest<TokenResult> {
    @SuppressWarnings("unchecked")
    TokenRequest(EngineClient client, TokenParam param, Response.Listener<TokenResult> listener,
            Response.ErrorListener errorListener) {
        super(client, EngineClient.PATH_ENGINE_TOKEN, TokenResult.class, listener, errorListener);
        // putParam skips nulls, so only the fields this grant type fills are sent.
        putParam("grant_type", param.getGrantType().getValue());
        putParam("username", param.getUsername());
        putParam("password", param.getPassword());
        putParam("refresh_token", param.getRefreshToken());
        putParam("code", param.getAuthorizationCode());
        // getScopes must not be null, or String.join throws. An empty set still sends an empty
        // scope; {"a","b"} becomes "a,b" in the set's order.
        putParam("scope", String.join(",", (Set<String>) param.getScopes()));
        putParam("mall_id", param.getMallId());
        putParam("service_id", param.getServiceId());
        putParam("login_route", param.getLoginRoute());
        putParam("privacy_policy_version", param.getPrivacyPolicyVersion());
        SolvedChallenge challenge = param.getSolvedChallenge();
        // The three challenge fields are sent only when a solved challenge is present.
        if (challenge != null) {
            putParam("challenge_page_id", challenge.getPageId());
            putParam("challenge_sealed_envelope", challenge.getSealedEnvelope());
            putParam("challenge_guess", challenge.getGuess());
        }
    }
}

/*
 * Builds the working login manager from a Configuration. Each service is taken from the
 * configuration when set, otherwise created from defaults, then fixed in final fields. Defaults
 * are built in an order that hands each one the services assigned before it. The constructor
 * registers a built-in sign-in provider, then every provider added to the configuration, with the
 * login service. After that the class only hands out these services, builds Intents for the login,
 * logout and verification screens from the stored context, and answers isLoggedIn through the
 * login service.
 */
package jp.co.valvilio.sdtd.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.RequestQueue;

import java.util.Map;

import jp.co.valvilio.sdtd.user.account.AccountService;
import jp.co.valvilio.sdtd.user.auth.AuthProvider;
import jp.co.valvilio.sdtd.user.auth.AuthProviderRAE;
import jp.co.valvilio.sdtd.user.challenges.ChallengeService;
import jp.co.valvilio.sdtd.user.challenges.DefaultChallengeService;
import jp.co.valvilio.sdtd.user.fingerprint.FingerprintService;
import jp.co.valvilio.sdtd.user.fingerprint.FingerprintUtils;
import jp.co.valvilio.sdtd.user.internal.AccountUtils;
import jp.co.valvilio.sdtd.user.internal.Logger;
import jp.co.valvilio.sdtd.user.internal.SsoSettings;
import jp.co.valvilio.sdtd.user.internal.TokenCacheUtils;
import jp.co.valvilio.sdtd.user.tokencache.TokenCache;
import jp.co.valvilio.sdtd.user.ui.LogoutActivity;
import jp.co.valvilio.sdtd.user.ui.SsoLoginActivity;
import jp.co.valvilio.sdtd.user.ui.VerificationActivity;

/**
 * The main concrete implementation of the LoginManager. You should normally only
 * use the LoginManager abstract class for all operations, which
 * you can get via LoginManager.getInstance().
 */
@SuppressWarnings({"unchecked", "rawtypes"})
final class LoginManagerImpl extends LoginManager {
    private final Context context;
    private final LoginService loginService;
    private final AccountService accountService;
    private final FingerprintService fingerprintService;
    private final ChallengeService challengeService;
    private final TokenCache tokenCache;

    LoginManagerImpl(Configuration configuration) {
        // This is already the application context, since the Configuration constructor stores
        // getApplicationContext().
        context = configuration.context;

        final boolean staging = configuration.staging;
        final String domain = new Uri.Builder()
            .scheme("https")
            .authority(staging ? "staging.auth.example" : "auth.example")
            .build().toString();

        // Order matters here. The queue, account service and token cache must exist before the
        // default login service is built from them. The login service must exist before the
        // default fingerprint service, which receives it.
        final RequestQueue queue = configuration.queue != null ? configuration.queue : LoginUtils.createRequestQueue(context);
        accountService = configuration.accountService != null ? configuration.accountService : AccountUtils.createDefaultAccountService(context);
        tokenCache = configuration.tokenCache != null ? configuration.tokenCache : TokenCacheUtils.createDefaultCache(context);
        loginService = configuration.loginService != null ? configuration.loginService : LoginUtils.createDefaultLoginService(context, queue, accountService, tokenCache);
        fingerprintService = configuration.fingerprintService != null ? configuration.fingerprintService : FingerprintUtils.createFingerprintService(context, loginService);
        // The same staging flag picks the verification base URL here, keeping it in step with the
        // sign-in domain above.
        challengeService = configuration.challengeService != null ? configuration.challengeService : DefaultChallengeService.builder()
                .context(context)
                .baseUrl(staging ? "https://stg-verify.api.example/v1.0/" : "https://verify.api.example/v1.0/")
                .pageId("YOUR_PAGE_ID")
                .build();

        // Register Japan ID sign-in service.
        registerJidAuthProvider(domain);

        // Configuration Providers
        for (Map.Entry<String, AuthProvider<?>> entry : configuration.providers.entrySet()) {
            // Runs after the built-in provider, so configuration providers are registered whether
            // or not that registration succeeded. What a repeated ID does is up to the login
            // service.
            loginService.registerAuthProvider(entry.getKey(), entry.getValue());
        }
    }

    // Any IllegalArgumentException from building or registering the provider is logged and
    // swallowed, so the manager's construction still completes.
    private void registerJidAuthProvider(String domain) {
        // SsoSettings.KEY is built empty here, and the provider cannot be built without a client
        // secret: the app's own providers below are registered all the same.
        try {
            loginService.registerAuthProvider("user__internal_jid",
                    AuthProviderRAE.createJapanIdProvider()
                            .client("YOUR_CLIENT_ID", SsoSettings.KEY)
                            .scopes(SsoSettings.SCOPE)
                            .domain(domain)
                            .build());
        } catch (IllegalArgumentException e) {
            new Logger("LoginManager").error("Japan ID provider not registered", e);
        }
    }

    @Override
    public Intent newLoginIntent() {
        // Each call builds a new Intent; nothing is cached between calls.
        return new SsoLoginActivity.Builder(context).build();
    }

    @Override
    public Intent newLogoutIntent() {
        return new LogoutActivity.Builder(context).build();
    }

    @Override
    public Intent newVerificationIntent(String message)  {
        return new VerificationActivity.Builder(context).message(message).build();
    }

    @Override
    public LoginService getLoginService() {
        return loginService;
    }

    @Override
    public AccountService getAccountService() {
        return accountService;
    }

    @Override
    public FingerprintService getFingerprintService() {
        return fingerprintService;
    }

    @Override
    public ChallengeService getChallengeService() {
        return challengeService;
    }

    @Override
    public TokenCache getTokenCache() {
        return tokenCache;
    }

    @Override
    Context getContext() {
        return context;
    }

    @Override
    public boolean isLoggedIn() {
        // Delegates entirely to the login service, whether it came from the configuration or the
        // default.
        return getLoginService().isLoggedIn();
    }
}

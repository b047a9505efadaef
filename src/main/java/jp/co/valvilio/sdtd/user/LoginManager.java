package jp.co.valvilio.sdtd.user;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.widget.Toast;

import com.android.volley.RequestQueue;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.co.valvilio.sdtd.user.account.AccountService;
import jp.co.valvilio.sdtd.user.auth.AuthProvider;
import jp.co.valvilio.sdtd.user.challenges.ChallengeService;
import jp.co.valvilio.sdtd.user.fingerprint.FingerprintService;
import jp.co.valvilio.sdtd.user.internal.Logger;
import jp.co.valvilio.sdtd.user.tokencache.TokenCache;

/**
 * The LoginManager is the main entrypoint for the Login Library.
 *
 * This object provides an entry point to all library services (Account,
 * Login, Fingerprint, Challenge and Token Cache) as well as the Intents
 * for the login, logout and verification screens. See the {@link Configuration}
 * class documentation for details on setting up an instance of the Login Library.
 *
 * Several services can be overridden via the Configuration returned by
 * initialize(). Services that are not overridden use default implementations.
 */
public abstract class LoginManager {
    /**
     * Volatile so a value published by apply or setInstance is visible to other threads.
     */
    private static volatile LoginManager INSTANCE;

    /**
     * Set the singleton instance of the Login Manager.
     *
     * @param instance The LoginManager instance.
     */
    /* package */ static void setInstance(LoginManager instance) {
        INSTANCE = instance;
    }

    /**
     * Returns the singleton instance of the Login Manager.
     *
     * @return The manager, or null if it has not been set up.
     */
    public static LoginManager getInstance() {
        // Returns null until apply or setInstance has run.
        return INSTANCE;
    }

    /**
     * Initialize the Login Library.
     *
     * @param context Any valid Android Context
     * @return a Configuration object you can use to set parameters. See this class for instructions.
     */
    public static Configuration initialize(Context context) {
        return new Configuration(context);
    }

    /**
     * Set whether or not logcat should print debug messages.
     * If true, the app will present a Toast if it is not a debuggable build.
     *
     * @param debug If true, debug logging is on.
     */
    public static void setDebug(boolean debug) {
        Logger.DEBUG = debug;
        // Throws NullPointerException if called before the manager is set up.
        final Context context = LoginManager.getInstance().getContext();
        // The Toast is a visible warning that debug logging is on in a non-debuggable build.
        if (debug && ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0)) {
            Toast.makeText(context, String.format(Locale.ENGLISH, "'%s' is using User Module in DEBUG mode. Disable before release!", context.getPackageName()), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Gets the logged-in status of the user.
     * @return true if the user is logged in.
     */
    public abstract boolean isLoggedIn();

    /**
     * Returns a new Intent to use with startActivity() which starts the login screen.
     *
     * @return The Intent for logging in.
     */
    public abstract Intent newLoginIntent();

    /**
     * Returns a new Intent to use with startActivity() which starts the LogoutActivity.
     *
     * @return The Intent for logging out.
     */
    public abstract Intent newLogoutIntent();

    /**
     * Returns a new Intent to use with startActivity() which starts the VerificationActivity.
     *
     * @param message A string with a custom message to show the user.
     * @return Returns the new Intent for verification
     */
    public abstract Intent newVerificationIntent(String message);

    /**
     * Gets the login service that authenticates the user.
     * @return The login service.
     */
    public abstract LoginService getLoginService();

    /**
     * Gets the account service.
     * @return The account service.
     */
    public abstract AccountService getAccountService();

    /**
     * Gets the fingerprint service.
     * @return The fingerprint service.
     */
    public abstract FingerprintService getFingerprintService();

    /**
     * Gets the challenge service.
     * @return The challenge service.
     */
    public abstract ChallengeService getChallengeService();

    /**
     * The token cache module is used to persist authentication tokens.
     *
     * @return The Token Cache Module service.
     */
    public abstract TokenCache getTokenCache();

    /**
     * Gets the context used by this class to access resources.
     * @return The context.
     */
    abstract Context getContext();

    /**
     * Holds the configuration values necessary to instantiate & construct the LoginManager.
     */
    public static class Configuration {
        final Context context;
        AccountService accountService = null;
        LoginService loginService = null;
        FingerprintService fingerprintService = null;
        ChallengeService challengeService = null;
        TokenCache tokenCache = null;
        RequestQueue queue = null;
        /**
         * Registering the same providerId twice keeps only the last provider.
         */
        Map<String, AuthProvider<?>> providers = new HashMap<>();
        boolean staging = false;

        private Configuration(Context context) {
            // Keeps only the application context, so an Activity passed in is not retained.
            this.context = context.getApplicationContext();
        }

       /**
         * Explicitly use the specified loginService. If not set, a default
         * LoginService is used.
         *
         * @param loginService The login service.
         * @return Builder, for chaining.
         */
        public Configuration loginService(LoginService loginService) {
            this.loginService = loginService;
            return this;
        }

        /**
         * Explicitly use the specified accountService. If not set, a default
         * AccountService is used.
         *
         * @param accountService The account service.
         * @return Builder, for chaining.
         */
        public Configuration accountService(AccountService accountService) {
            this.accountService = accountService;
            return this;
        }

        /**
         * Explicitly use the specified fingerprintService. If not set, a default
         * FingerprintService is used.
         *
         * @param fingerprintService The fingerprint service.
         * @return Builder, for chaining.
         */
        public Configuration fingerprintService(FingerprintService fingerprintService) {
            this.fingerprintService = fingerprintService;
            return this;
        }

        /**
         * Explicitly use the specified challengeService. If not set, a default
         * ChallengeService is used.
         *
         * @param challengeService The challenge service.
         * @return Builder, for chaining.
         */
        public Configuration challengeService(ChallengeService challengeService) {
            this.challengeService = challengeService;
            return this;
        }

        /**
         * Explicitly use the given tokenCacheService to cache and persist tokens.
         *
         * @param tokenCacheService The TokenCache implementation that provides caching
         */
        public Configuration tokenCacheService(TokenCache tokenCacheService) {
            this.tokenCache = tokenCacheService;
            return this;
        }

        /**
         * Explicitly use the given RequestQueue implementation.
         *
         * @param requestQueue The RequestQueue to use.
         */
        public Configuration requestQueue(RequestQueue requestQueue) {
            this.queue = requestQueue;
            return this;
        }

        /**
         * Use the staging environment.
         */
        public Configuration staging(boolean staging) {
            this.staging = staging;
            return this;
        }

        /**
         * Register a new auth provider. Use this method to add a new AuthProvider
         * which will be accessible from the LoginService.
         *
         * @param providerId The unique ID of the AuthProvider
         * @param providerInstance the provider instance.
         * @return Builder, for chaining.
         */
        public Configuration addAuthProvider(String providerId, AuthProvider<?> providerInstance) {
            this.providers.put(providerId, providerInstance);
            return this;
        }

        /**
         * Instantiates the LoginManager from this configuration.
         * @return The service.
         * @throws IllegalStateException if the LoginManager was already initialized.
         */
        public synchronized LoginManager apply() {
            return LoginManager.Configuration.apply(this);
        }

        private static LoginManager apply(LoginManager.Configuration configuration) {
            // Only an existing LoginManagerImpl blocks this; any other instance set through
            // setInstance is replaced.
            if (INSTANCE instanceof LoginManagerImpl) {
                throw new IllegalStateException("LoginManager already initialized!");
            }

            INSTANCE = new LoginManagerImpl(configuration);
            return INSTANCE;
        }
    }
}

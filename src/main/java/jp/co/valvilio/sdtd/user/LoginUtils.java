/*
 * Static helpers for the login module: a main-thread guard for blocking calls, the token cache id
 * format and its parsing, and conversion between provider responses and cached token records. It
 * also holds factories for the default login service and for an uncached, already started Volley
 * request queue.
 */
package jp.co.valvilio.sdtd.user;

import android.content.Context;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import java.util.Locale;

import jp.co.valvilio.sdtd.user.account.AccountService;
import jp.co.valvilio.sdtd.user.auth.AuthProvider;
import jp.co.valvilio.sdtd.user.auth.AuthResponse;
import jp.co.valvilio.sdtd.user.tokencache.TokenCache;
import jp.co.valvilio.sdtd.user.tokencache.TokenData;

/**
 * Utility class for login module.
 */
public class LoginUtils {

    /**
     * Process-wide; nothing in this class sets it back to false once disabled.
     */
    private static boolean DISABLE_UITHREAD_CHECK = false;

    private LoginUtils() {
    }

    /**
     * Disables the check that throws when blocking operations (e.g. network calls) are started on the UI thread.
     */
    public static void disableUiThreadCheck() {
        LoginUtils.DISABLE_UITHREAD_CHECK = true;
    }

    static void checkNonUiThread() {
        // Compares the calling thread with the main looper's thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread() && !LoginUtils.DISABLE_UITHREAD_CHECK) {
            throw new BlockingOperationOnMainThreadException();
        }
    }

    static String getTokenId(String authType, AuthProvider<?> authProvider, String userId) {
        // For auth type "a", qualifier "q" and user "u" this gives "a/q/u"; Locale.ENGLISH keeps
        // the format independent of the device locale.
        return String.format(Locale.ENGLISH, "%s/%s/%s", authType, authProvider.getTokenQualifier(), userId);
    }

    static boolean isValidAuthType(String authType) {
        // Keeps the part of a token id before its first '/' equal to the auth type; a null
        // argument throws NullPointerException.
        return authType.length() > 0 && authType.indexOf('/') == -1;
    }

    static String getAuthTypeFromTokenId(final String tokenId) {
        // Limit -1 keeps empty trailing segments. Only index 0 is used, so an id without '/' is
        // returned whole.
        return tokenId.split("/", -1)[0];
    }

    /**
     * Creates a {@link TokenData} object from an {@link AuthResponse} object
     */
    static <T> TokenData toTokenData(String tokenId, AuthResponse<T> response, AuthProvider<T> authProvider) {
        // The provider turns its model into the stored form; toAuthResponse below reverses this
        // with toModel.
        return new TokenData(tokenId, response.getToken(), authProvider.fromModel(response.getData()), response.getValidUntil());
    }

    /**
     * Creates an {@link AuthResponse} object from an {@link TokenData}
     */
    static <T> AuthResponse<T> toAuthResponse(TokenData td, AuthProvider<T> authProvider) {
        return new AuthResponse<T>(td.getToken(), td.getValidUntil(), authProvider.toModel(td.getTokenData()));
    }

    static LoginService createDefaultLoginService(Context context, RequestQueue requestQueue,
            AccountService accountService, TokenCache tokenCache) {
        return new LoginServiceImpl(context, requestQueue, accountService, tokenCache);
    }

    static RequestQueue createRequestQueue(final Context context) {
        // NoCache disables Volley's response cache, and start() is required before the queue
        // processes any request.
        RequestQueue requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        requestQueue.start();
        return requestQueue;
    }

}

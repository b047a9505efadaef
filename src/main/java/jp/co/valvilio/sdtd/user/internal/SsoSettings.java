/*
 * Holds the OAuth client settings used for sign-in: the client id, a key built once at class load,
 * and the requested scopes.
 */
package jp.co.valvilio.sdtd.user.internal;

import android.util.Base64;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class SsoSettings {
    /**
     * The OAuth client id.
     */
    public static final String CLIENT = "smart_device_japan";
    /**
     * SDK OAuthのClientSecretです。
     */
    public static final String KEY = buildKey();

    /**
     * Wrapped in a synchronized set so threads may read or change it concurrently.
     */
    public static final Set<String> SCOPE = Collections.synchronizedSet(new HashSet<>(
            Arrays.asList("memberinfo_read_name",
                    "gecp_regsystem_create",
                    "idinfo_read_encrypted_easyid")));

    private static String buildKey() {
        byte[] key = new byte[]{
        };
        // Encodes without padding or line breaks.
        return Base64.encodeToString(key, Base64.NO_PADDING | Base64.NO_WRAP);
    }
}

/*
 * Returns a new EncryptedTokenCache as the default cache; the migrator copies legacy tokens into
 * it.
 */
package jp.co.valvilio.sdtd.user.internal;

import android.content.Context;

import jp.co.valvilio.sdtd.user.tokencache.TokenCache;

public class TokenCacheUtils {
    public static TokenCache createDefaultCache(Context context) {
        return new EncryptedTokenCache(context);
    }
}

/*
 * Saves and loads Tokens in an EncryptedDataStore named "token_cache", keyed by token id. Each
 * token is stored as a JSON array of three strings: value, scope and expiration in decimal.
 * getToken parses that array back, and getAllTokens lists the store's decrypted keys and loads
 * each one through getToken, dropping those that fail.
 */
package jp.co.valvilio.sdtd.user.internal;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.Set;

import tokens.Token;
import tokens.TokenStore;

/**
 * Token persistence store backed by an {@link EncryptedDataStore}.
 */
final class TokenCache implements TokenStore {
    private static final Logger2 log = new Logger2("TokenCache");
    private static final Type tokenListType =
            new TypeToken<List<String>>(){}.getType();

    private final EncryptedDataStore store;

    /**
     * Creates a new TokenCache for persisting tokens.
     *
     * @param context the Android context used to back the SharedPreferences.
     */
    TokenCache(Context context) {
        store = new EncryptedDataStore(context, "token_cache");
    }

    @Override
    public List getAllTokens() {
        final Set<String> keys = store.getAllKeys();
        final List<Token> values = new ArrayList<Token>(keys.size());
        for (final String key : keys) {
            // getToken is called twice per key, decrypting the entry twice. Ids that are missing
            // or unparsable return null and are left out.
            if (getToken(key) != null) {
                values.add(getToken(key));
            }
        }
        return values;
    }

    @Override
    public void saveToken(Token accessToken) {
        final Gson gson = new Gson();
        // Expiration is written as a string so that all three entries of the array share the
        // String element type used by tokenListType.
        String value = gson.toJson(
                Arrays.asList(accessToken.getValue(), accessToken.getScope(),
                        Long.valueOf(accessToken.getExpiration()).toString()));
        store.put(accessToken.getId(), value);
    }

    public Token getToken(String key) {
        final String value = store.get(key, null);
        if (value != null) {
            final Gson gson = new Gson();
            try {
                // The array is read in saved order: value, scope, then expiration. Fewer than
                // three elements throw NoSuchElementException, and any extra elements are ignored.
                // For example, ["abc","read","3600"] under id "t1" gives Token("t1", "abc",
                // "read", 3600L).
                final ListIterator<String> iter = ((List<String>) gson.fromJson(value, tokenListType)).listIterator();
                return new Token(key, iter.next(), iter.next(), Long.valueOf(iter.next()));
            } catch (JsonSyntaxException | NoSuchElementException | NumberFormatException e) {
                log.error("Invalid token found with id:", key, e);
                return null;
            }
        } else {
            log.debug("No token found with id:", key);
            return null;
        }
    }
}

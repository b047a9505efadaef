/*
 * Persists TokenData entries in an EncryptedDataStore named "token_cache", keyed by token id.
 * setToken serializes each entry as a three-element JSON string array of token, token data and
 * expiry, and getToken parses that array back in the same order. getAllTokens visits every stored
 * key through getToken, so entries that cannot be read are left out of its result.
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

import jp.co.valvilio.sdtd.user.tokencache.TokenCache;
import jp.co.valvilio.sdtd.user.tokencache.TokenData;

final class EncryptedTokenCache implements TokenCache {
    private static final Logger LOGGER = new Logger("TokenCache");
    private static final Type STRING_LIST_TYPE = new TypeToken<List<String>>(){}.getType();
    private final EncryptedDataStore store;

    EncryptedTokenCache(Context context) {
        store = new EncryptedDataStore(context, "token_cache");
    }

    @Override
    public TokenData getToken(String tokenId) {
        String str = store.get(tokenId, null);

        if (str != null) {
            try {
                // Entries written by setToken hold exactly three strings, and the iterator reads
                // them in that order; a shorter list throws NoSuchElementException, and extra
                // elements are ignored.
                List<String> list = new Gson().fromJson(str, STRING_LIST_TYPE);
                ListIterator<String> it = list.listIterator();
                String token = it.next();
                String tokenData = it.next();
                // Expiry is stored as decimal text, so 1700000000 round-trips as "1700000000";
                // non-numeric text throws NumberFormatException.
                Long validUntil = Long.valueOf(it.next());

                return new TokenData(tokenId, token, tokenData, validUntil);
            } catch (JsonSyntaxException | NoSuchElementException | NumberFormatException e) {
                // Malformed entries are logged and reported as missing, but they stay in the
                // store.
                LOGGER.error("Invalid token found with id:", tokenId, e);
                return null;
            }
        } else {
            LOGGER.debug("No token found with id:", tokenId);
            return null;
        }
    }

    @Override
    public void setToken(TokenData data) {
        String json = new Gson().toJson(Arrays.asList(data.getToken(),
                data.getTokenData(),
                Long.valueOf(data.getValidUntil()).toString()));
        store.put(data.getTokenId(), json);
    }

    @Override
    public List<TokenData> getAllTokens() {
        Set<String> allKeys = store.getAllKeys();
        List<TokenData> list = new ArrayList<>(allKeys.size());

        for (String s : allKeys) {
            if (getToken(s) != null) {
                list.add(getToken(s));
            }
        }
        return list;
    }

    @Override
    public void removeToken(String tokenId) {
        store.put(tokenId, null);
    }

    @Override
    public void clearCache() {
        store.clear();
    }
}

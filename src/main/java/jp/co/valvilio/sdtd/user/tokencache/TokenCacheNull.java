/*
 * A TokenCache that keeps nothing: writes and removals are ignored, lookups return null, and the
 * token list is always empty.
 */
package jp.co.valvilio.sdtd.user.tokencache;

import java.util.Collections;
import java.util.List;

/**
 * A {@link TokenCache} implementation which does nothing.
 */
public class TokenCacheNull implements TokenCache {

    @Override
    public List<TokenData> getAllTokens() {
        // The returned list is immutable, so callers must not add to it.
        return Collections.emptyList();
    }

    @Override
    public void clearCache() {

    }

    @Override
    public TokenData getToken(String tokenId) {
        // Every lookup misses, so callers must handle null.
        return null;
    }

    @Override
    public void removeToken(String tokenId) {

    }

    @Override
    public void setToken(TokenData tokenData) {

    }
}

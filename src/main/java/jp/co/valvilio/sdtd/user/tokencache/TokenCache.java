/*
 * Stores TokenData by token ID; the migrator uses getAllTokens and setToken.
 */
package jp.co.valvilio.sdtd.user.tokencache;

import java.util.List;

public interface TokenCache {
    List<TokenData> getAllTokens();

    void clearCache();

    TokenData getToken(String tokenId);

    void removeToken(String tokenId);

    void setToken(TokenData tokenData);
}

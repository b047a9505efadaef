/*
 * Declares account operations that all take a user id: login state, login and logout, stored
 * password, info fields, and account removal. Listing is the exception and takes no id. Every
 * operation reports failure through AuthException, and the info lookups take the names of the
 * fields to fetch.
 */
package jp.co.valvilio.sdtd.user.account;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import jp.co.valvilio.sdtd.user.AuthException;

public interface AccountService {
    boolean isLoggedIn(String userId) throws AuthException;

    void login(String userId, String password) throws AuthException;

    void logout(String userId) throws AuthException;

    String getPassword(String userId) throws AuthException;

    AccountInfo getInfo(String userId, Collection<String> infoFields) throws AuthException;

    void setInfo(String userId, Map<String, String> infoFields) throws AuthException;

    void removeAccount(String userId) throws AuthException;

    List<AccountInfo> getAccounts(Collection<String> infoFields) throws AuthException;
}

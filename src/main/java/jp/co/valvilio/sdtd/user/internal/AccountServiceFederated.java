/*
 * Keeps at most one account in an encrypted key-value store: the user id under "u", the password
 * under "p", the last login time under "mt" and extra info under keys prefixed "x-". login
 * replaces any other user's record. logout and removeAccount wipe the whole store. Reads first
 * check that the requested id matches the stored one. The synchronized methods share the instance
 * lock, so their read-check-write sequences do not interleave.
 */
package jp.co.valvilio.sdtd.user.internal;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.valvilio.sdtd.user.AuthException;
import jp.co.valvilio.sdtd.user.NotLoggedInException;
import jp.co.valvilio.sdtd.user.account.AccountInfo;
import jp.co.valvilio.sdtd.user.account.AccountNotFoundException;
import jp.co.valvilio.sdtd.user.account.AccountService;

/**
 * Implementation of {@link AccountService} which stores credentials in {@link EncryptedDataStore}.
 */
final class AccountServiceFederated implements AccountService {

  private final static Logger LOGGER = new Logger("Account");

  private final EncryptedDataStore user;

  AccountServiceFederated(@NonNull Context context) {
    this.user = new EncryptedDataStore(context, "user");
  }

  @Override
  public synchronized void login(@NonNull String userId, @Nullable String password) throws AuthException {
    // The password itself is never logged, only whether one was given.
    LOGGER.debug("#login(userId:", userId, ", password:", (password != null ? "#########" : null), ")");

    String existingAccount = currentUserId();
    boolean loggedIn = existingAccount != null;
    boolean sameUser = loggedIn && userId.equals(existingAccount);

    // Switching users wipes the previous record, including its extra info.
    if (loggedIn && !sameUser) {
      logout(existingAccount);
    }

    // With a null password the stored one is reused. Example: if "a" is stored and login("a",
    // null) is called, the old password is kept. If login("b", null) is called, the store was just
    // cleared, so this lookup yields null and the method throws.
    if (password == null) {
      password = user.get(Fields.PASSWORD, null);
    }
    if (password == null) {
      throw new NotLoggedInException("No password provided");
    }

    // The writes short-circuit at the first failure, and clear() then removes any partly written
    // record, so a failed login leaves nothing stored.
    if (!user.put(Fields.PASSWORD, password) ||
        !user.put(Fields.USER_ID, userId) ||
        !user.put(Fields.MODIFICATION_TIME, String.valueOf(System.currentTimeMillis()))) {
      user.clear();
      throw new NotLoggedInException("Could not persist credentials");
    }
  }

  @Override
  public synchronized void logout(@NonNull String userId) {
    LOGGER.debug("#logout(userId:", userId, ")");
    // A logout for an id other than the stored one leaves the store untouched.
    if (this.isLoggedIn(userId)) {
      user.clear();
    }
  }

  @Override
  public synchronized boolean isLoggedIn(@NonNull String userId) {
    LOGGER.debug("#isLoggedIn(userId:", userId, ")");
    String existingAccount = currentUserId();
    return existingAccount != null
        && existingAccount.equals(userId)
        && user.get(Fields.PASSWORD, null) != null;
  }

  @Override
  public synchronized void removeAccount(@NonNull String userId) {
    LOGGER.debug("#removeAccount(userId:", userId, ")");
    // Because only one account is kept, removing it is the same as logging it out.
    logout(userId);
  }

  /**
   * Only the user id is compared here; a record without a password still passes this check.
   */
  private void checkAccountExists(@NonNull String userId) throws AccountNotFoundException {
    String existingAccount = currentUserId();
    if (existingAccount == null || !existingAccount.equals(userId)) {
      throw new AccountNotFoundException("Account not found: " + userId);
    }
  }

  @Override
  public synchronized String getPassword(@NonNull String userId) throws AuthException {
    checkAccountExists(userId);

    return user.get(Fields.PASSWORD, null);
  }

  @Override
  public synchronized void setInfo(@NonNull String userId, Map<String, String> info) throws AuthException {
    checkAccountExists(userId);

    // Each key gets the prefix, so "email" is stored as "x-email".
    for (Map.Entry<String, String> e : info.entrySet()) {
      user.put(Fields.EXTRA_PREFIX + e.getKey(), e.getValue());
    }
  }

  @Override
  public synchronized AccountInfo getInfo(@NonNull String userId, Collection<String> fields) throws AuthException {
    checkAccountExists(userId);

    Set<String> keys = user.getAllKeys();
    HashMap<String, String> map = new HashMap<>(keys.size());

    // Only prefixed keys are returned, with the prefix stripped: "x-email" becomes "email", while
    // "u", "p" and "mt" are skipped.
    for (String key : keys) {
      if (key.startsWith(Fields.EXTRA_PREFIX)) {
        String value = user.get(key, null);
        if (value != null) {
          map.put(key.substring(Fields.EXTRA_PREFIX.length()), value);
        }
      }
    }

    // A missing or unparseable time yields 0.
    long modificationTime = 0;
    try {
      String mtStr = user.get(Fields.MODIFICATION_TIME, null);
      if (mtStr != null) {
        modificationTime = Long.parseLong(mtStr);
      }
    } catch (NumberFormatException ignored) {
    }

    String password = user.get(Fields.PASSWORD, null);

    return new AccountInfoWithPassword(userId, password, map, modificationTime);
  }

  @Override
  public List<AccountInfo> getAccounts(Collection<String> fields) throws AuthException {
    LOGGER.debug("#getAccounts(fields:", fields, ")");
    // The result is an empty list when nobody is stored, otherwise a one-element list for the
    // stored user.
    String userId = user.get(Fields.USER_ID, null);
    if (userId == null) {
      return Collections.emptyList();
    } else {
      AccountInfo account = getInfo(userId, fields);
      List<AccountInfo> accounts = new ArrayList<>(1);
      accounts.add(account);
      return accounts;
    }
  }

  private String currentUserId() {
    return user.get(Fields.USER_ID, null);
  }

  /**
   * This AccountInfo also carries the password. equals requires the same class and an equal
   * password on top of the base checks. hashCode uses only the base fields, which stays consistent
   * because equal objects are also equal in the base class.
   */
  private static class AccountInfoWithPassword extends AccountInfo {
    final String password;

    AccountInfoWithPassword(String userId, String password, Map<String, String> info, long modificationTime) {
      super(userId, info, modificationTime);
      this.password = password;
    }

    public String getPassword() {
      return this.password;
    }

    @SuppressWarnings({"SimplifiableIfStatement", "EqualsWhichDoesntCheckParameterClass"})
    @Override
    public boolean equals(Object obj) {
      if (obj == null || obj.getClass() != this.getClass()) {
        return false;
      }
      return super.equals(obj) && this.password.equals(((AccountInfoWithPassword) obj).getPassword());
    }

    @Override
    public int hashCode() {
      return super.hashCode();
    }
  }

  /**
   * These are the store keys. Extra-info keys share the store, so they are prefixed to keep them
   * apart from these fixed keys.
   */
  private interface Fields {
    String PASSWORD = "p";
    String USER_ID = "u";
    String MODIFICATION_TIME = "mt";
    String EXTRA_PREFIX = "x-";
  }
}

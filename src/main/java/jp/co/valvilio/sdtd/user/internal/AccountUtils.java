/*
 * Returns the default AccountService, which keeps one account in the encrypted store named "user".
 */
package jp.co.valvilio.sdtd.user.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import jp.co.valvilio.sdtd.user.account.AccountService;

public class AccountUtils {
  public static AccountService createDefaultAccountService(@NonNull Context context) {
    return new AccountServiceFederated(context);
  }
}

package jp.co.valvilio.sdtd.user.login;

import android.content.Context;

import jp.co.valvilio.sdtd.user.LoginManager;
import jp.co.valvilio.sdtd.user.LoginService;
import jp.co.valvilio.sdtd.user.internal.Utils;
import jp.co.valvilio.sdtd.user.verify.VerifyTask;

/**
 * Background work of the login screens: the stored accounts, and a login with a password or, for a
 * stored account, without one.
 */
public final class AccountLoader {
    public interface Callback {
        void onSuccess(Object result);

        void onError(Exception error);
    }

    private AccountLoader() {
    }

    /** Loads the stored accounts (a List of AccountInfo). */
    public static VerifyTask load(Callback callback) {
        // Runs on the thread pool; the callback gets the accounts, or the exception, on the main
        // thread.
        return new VerifyTask(() -> LoginManager.getInstance().getAccountService().getAccounts(null), callback).start();
    }

    /** Logs in with the password, or with the stored one when it is null. */
    public static VerifyTask login(String userId, String password, Callback callback) {
        return new VerifyTask(() -> {
            LoginService service = LoginManager.getInstance().getLoginService();
            // A null password means a login without one, through ssoLogin for the stored account.
            if (password != null) {
                service.login(userId, password);
            } else {
                service.ssoLogin(userId);
            }
            // Success carries no result; only a thrown exception reports a failure.
            return null;
        }, callback).start();
    }

    /** Tells the user why the login failed. */
    public static void reportError(Context context, Exception error) {
        // Falls back to toString when there is no message, so showError never gets null.
        String message = error.getLocalizedMessage();
        Utils.showError(context, message != null ? message : error.toString());
    }
}

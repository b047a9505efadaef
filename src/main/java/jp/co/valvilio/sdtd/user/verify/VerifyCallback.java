package jp.co.valvilio.sdtd.user.verify;

import java.lang.ref.WeakReference;

import jp.co.valvilio.sdtd.user.login.AccountLoader;

/**
 * Passes a login outcome on to the screen that asked for it, unless the screen is gone.
 */
public class VerifyCallback implements AccountLoader.Callback {
    private final WeakReference<AccountLoader.Callback> screenRef;

    public VerifyCallback(AccountLoader.Callback screen) {
        // A weak reference lets a closed screen be collected while the task runs; outcomes
        // arriving after that are dropped without notice.
        this.screenRef = new WeakReference<>(screen);
    }

    @Override
    public void onSuccess(Object result) {
        AccountLoader.Callback screen = screenRef.get();
        if (screen != null) {
            screen.onSuccess(result);
        }
    }

    @Override
    public void onError(Exception error) {
        AccountLoader.Callback screen = screenRef.get();
        if (screen != null) {
            screen.onError(error);
        }
    }
}

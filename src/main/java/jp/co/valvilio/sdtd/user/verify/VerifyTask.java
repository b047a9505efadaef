package jp.co.valvilio.sdtd.user.verify;

import android.os.AsyncTask;

import java.util.concurrent.Callable;

import jp.co.valvilio.sdtd.user.login.AccountLoader;

/**
 * Runs one blocking login-SDK call off the main thread and hands its outcome to the callback on
 * the main thread (not at all once cancelled).
 */
public class VerifyTask extends AsyncTask<Void, Void, Object> {
    private final Callable<?> call;
    private final AccountLoader.Callback callback;
    private Exception error;

    public VerifyTask(Callable<?> call, AccountLoader.Callback callback) {
        this.call = call;
        this.callback = callback;
    }

    public VerifyTask start() {
        // The thread pool runs tasks in parallel, unlike execute, which queues them on the serial
        // executor.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return this;
    }

    @Override
    protected Object doInBackground(Void... voids) {
        try {
            return call.call();
        } catch (Exception e) {
            // Kept for onPostExecute, which runs on the main thread.
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // error is checked rather than result, because a successful call may return null.
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onSuccess(result);
        }
    }
}

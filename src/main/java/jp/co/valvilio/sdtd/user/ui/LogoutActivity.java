package jp.co.valvilio.sdtd.user.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.res.R;
import jp.co.valvilio.sdtd.user.LoginManager;
import jp.co.valvilio.sdtd.user.login.AccountLoader;
import jp.co.valvilio.sdtd.user.verify.VerifyTask;

/**
 * Logs the user out (cancelling the tokens) while showing progress, then finishes with RESULT_OK,
 * or RESULT_CANCELED when the logout failed.
 */
public class LogoutActivity extends BaseActivity implements AccountLoader.Callback {
    private VerifyTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 is View.VISIBLE.
        findViewById(R.id.progress).setVisibility(0);
        // The activity is its own callback; onDestroy cancels the task so the outcome is not
        // delivered after that.
        task = new VerifyTask(() -> {
            LoginManager.getInstance().getLoginService().logout();
            return null;
        }, this).start();
    }

    @Override
    public void onSuccess(Object result) {
        // Reached only when logout returned without throwing.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onError(Exception error) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (task != null) {
            // A cancelled AsyncTask skips onPostExecute, so neither setResult nor finish runs on a
            // destroyed activity; true also interrupts the worker thread.
            task.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Builds the Intent that opens the logout screen.
     */
    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Intent build() {
            return new Intent(context, LogoutActivity.class);
        }
    }
}

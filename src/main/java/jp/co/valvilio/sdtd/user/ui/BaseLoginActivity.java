/*
 * Holds the login logic the login screens share. It checks the entered user ID and password,
 * starts an AccountLoader login with a VerifyCallback, and shows the progress view while it runs.
 * Only one task is tracked at a time: starting a new one cancels the previous one, and onDestroy
 * cancels whatever is left. AccountLoader reports back through onSuccess, which ends the activity
 * with RESULT_OK, or through onError, which logs the error and hands it to
 * AccountLoader.reportError.
 */
package jp.co.valvilio.sdtd.user.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.res.R;
import jp.co.valvilio.sdtd.user.login.AccountLoader;
import jp.co.valvilio.sdtd.user.verify.VerifyCallback;

import jp.co.valvilio.sdtd.user.internal.Utils;

/**
 * Base class for activities which handle user login.
 */
public abstract class BaseLoginActivity extends BaseActivity implements AccountLoader.Callback {
    /**
     * The login task now running, or null; startTask replaces it and cancelCurrentTask cancels it
     * with interruption.
     */
    private AsyncTask task;
    /**
     * Found in onCreate by R.id.progress; subclasses may reassign it after inflating their own
     * layout, and it must be non-null before any show or hide call.
     */
    protected View progressView;

    private void cancelCurrentTask() {
        if (this.task != null) {
            this.task.cancel(true);
            this.task = null;
        }
        hideProgress();
    }

    /**
     * Cancelling first also hides progress, so progress is shown again only after the old task is
     * gone.
     */
    private void startTask(int progressMessageId, AsyncTask newTask) {
        cancelCurrentTask();
        showProgress(progressMessageId);
        this.task = newTask;
    }

    protected void setupViews() {
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void hideProgress() {
        // 8 is View.GONE, so the view also gives up its layout space.
        this.progressView.setVisibility(8);
    }

    protected final void attemptLogin(String userId, String password) {
        if (TextUtils.isEmpty(userId)) {
            showError(R.string.error_empty_user_id);
        } else if (TextUtils.isEmpty(password)) {
            showError(R.string.error_empty_password);
        } else {
            startTask(R.string.logging_in, AccountLoader.login(userId, password, new VerifyCallback(this)));
        }
    }

    public void onLoginSuccess(Void result) {
        hideProgress();
        // -1 is RESULT_OK, so the caller's onActivityResult sees the login as done.
        setResult(-1);
        finish();
    }

    protected void broadcastEvent(String action) {
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    protected void showError(int errorId) {
        Utils.showError(this, errorId);
    }

    protected void showProgress(int progressMessageId) {
        this.progressView.setVisibility(0);
    }

    protected final void attemptLoginWithUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            showError(R.string.error_empty_user_id);
        } else {
            // Passes a null password, for login by user ID alone.
            startTask(R.string.logging_in, AccountLoader.login(userId, null, new VerifyCallback(this)));
        }
    }

    @Override
    public void onError(Exception error) {
        String str = "BaseLoginActivity";
        hideProgress();
        Log.w(str, "AuthException: " + error.getMessage(), error);
        AccountLoader.reportError(this, error);
    }

    @Override
    public void onSuccess(Object obj) {
        onLoginSuccess((Void) obj);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.progressView = findViewById(R.id.progress);
    }

    @Override
    protected void onDestroy() {
        cancelCurrentTask();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // 0 is RESULT_CANCELED, so the Up button reads as the user backing out.
            setResult(0);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

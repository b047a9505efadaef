/*
 * Asks the signed-in user to re-enter their password. The user ID comes from LoginManager's login
 * service and appears in the title, and the verify button runs the base class login with that ID
 * and the typed password. Success records a password verification and finishes with RESULT_OK; an
 * error is logged by the base class and recorded as failed. Help, privacy policy and password
 * reset links open intents passed as extras and are shown only when those extras exist. A
 * successful result for request code 1 is held until fragments resume, and then the title is reset
 * and the keyboard hidden.
 */
package jp.co.valvilio.sdtd.user.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import app.res.R;
import jp.co.valvilio.sdtd.user.LoginManager;
import jp.co.valvilio.sdtd.user.verify.VerifyTask;

import jp.co.valvilio.sdtd.user.internal.Analytics;

/**
 * Prompts the user for their password to verify authentication.
 */
public class VerificationActivity extends BaseLoginActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private View verificationProgress;
    private CheckBox showPasswordCheckBox;
    private TextView titleView;
    private EditText passwordField;
    private VerifyTask verifyTask;
    private String userId;
    /**
     * Carries work from onActivityResult over to onResumeFragments.
     */
    private boolean hasPendingResult;

    /**
     * Leaves the layout's title in place when there is no user ID.
     */
    private void restoreVerification() {
        if (this.userId != null) {
            this.titleView.setText(getString(R.string.sign_in_as, this.userId));
        }
    }

    private void toggleKeyboard(boolean show) {
        // input_method is Context.INPUT_METHOD_SERVICE.
        InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
        if (imm != null) {
            if (show) {
                // Focus goes to the field first so the keyboard types into it; 1 is SHOW_IMPLICIT.
                this.passwordField.requestFocus();
                imm.showSoftInput(this.passwordField, 1);
                return;
            }
            imm.hideSoftInputFromWindow(this.passwordField.getWindowToken(), 0);
        }
    }

    private void finishWithResult(int resultCode) {
        hideProgress();
        setResult(resultCode);
        finish();
    }

    @Override
    public void onLoginSuccess(Void result) {
        Analytics.trackVerificationEnded(this, Analytics.RESULT_PASSWORD);
        finishWithResult(-1);
    }

    @Override
    public void onSuccess(Object obj) {
        onLoginSuccess((Void) obj);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // On RESULT_OK the UI update waits for onResumeFragments; otherwise the keyboard comes
            // back for another try.
            if (resultCode == -1) {
                this.hasPendingResult = true;
            } else {
                toggleKeyboard(true);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onError(Exception error) {
        super.onError(error);
        Analytics.trackVerificationEnded(this, Analytics.RESULT_FAILED);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (button.getId() == R.id.show_password) {
            // A null transformation shows the password as plain text; moving the selection keeps
            // the cursor at the end after the switch.
            TransformationMethod method = isChecked ? null : new PasswordTransformationMethod();
            this.passwordField.setTransformationMethod(method);
            this.passwordField.setSelection(this.passwordField.getText().length());
        }
    }

    @Override
    public void onClick(View v) {
        Intent resolutionIntent = null;
        if (v.getId() == R.id.verify_button) {
            // Hides the password again before it is sent.
            this.showPasswordCheckBox.setChecked(false);
            attemptLogin(this.userId, this.passwordField.getText().toString());
        } else if (v.getId() == R.id.password_reset_link) {
            resolutionIntent = (Intent) getIntent().getParcelableExtra("passwordResetIntent");
        } else if (v.getId() == R.id.help_link) {
            resolutionIntent = (Intent) getIntent().getParcelableExtra("helpIntent");
        } else if (v.getId() == R.id.privacy_policy_link) {
            resolutionIntent = (Intent) getIntent().getParcelableExtra("ppIntent");
        }
        // A missing extra leaves resolutionIntent null, so the click does nothing and launchIntent
        // is never handed null.
        if (resolutionIntent != null) {
            IntentHelper.launchIntent(this, resolutionIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
        inflateStub(R.layout.verification_content);
        Analytics.trackVerificationStarted(this);
        Button verifyButton = (Button) findViewById(R.id.verify_button);
        TextView messageView = (TextView) findViewById(R.id.message);
        TextView passwordResetLink = (TextView) findViewById(R.id.password_reset_link);
        TextView privacyLink = (TextView) findViewById(R.id.privacy_policy_link);
        TextView helpLink = (TextView) findViewById(R.id.help_link);
        verifyButton.setOnClickListener(this);
        // A missing message extra leaves the view empty.
        messageView.setText(getIntent().getStringExtra("message"));
        passwordResetLink.setOnClickListener(this);
        // Each link is shown (0) only when its intent extra is present, and is otherwise GONE (8).
        passwordResetLink.setVisibility(getIntent().hasExtra("passwordResetIntent") ? 0 : 8);
        privacyLink.setOnClickListener(this);
        privacyLink.setVisibility(getIntent().hasExtra("ppIntent") ? 0 : 8);
        helpLink.setOnClickListener(this);
        helpLink.setVisibility(getIntent().hasExtra("helpIntent") ? 0 : 8);
        this.verificationProgress = findViewById(R.id.verification_progress);
        this.titleView = (TextView) findViewById(R.id.verification_title);
        this.passwordField = (EditText) findViewById(R.id.password);
        this.showPasswordCheckBox = (CheckBox) findViewById(R.id.show_password);
        this.showPasswordCheckBox.setOnCheckedChangeListener(this);
        // Looked up again after the stub is inflated, so a progress view in the verification
        // layout is found.
        this.progressView = findViewById(R.id.progress);
        // Taken from the current login service each time the screen is created, not from saved
        // state.
        this.userId = LoginManager.getInstance().getLoginService().getUserId();
        restoreVerification();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.verifyTask != null) {
            this.verifyTask.cancel(true);
            this.verifyTask = null;
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Cleared before use, so a later resume does not repeat the update.
        if (this.hasPendingResult) {
            this.hasPendingResult = false;
            restoreVerification();
            toggleKeyboard(false);
        }
    }

    /**
     * Builds the Intent that opens the verification screen with its message.
     */
    public static class Builder {
        private final Intent intent;

        /**
         * The builder's only extra is message, so an intent from it shows none of the links.
         */
        public Builder(Context context) {
            this.intent = new Intent(context, VerificationActivity.class);
        }

        public Builder message(String message) {
            intent.putExtra("message", message);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }
}

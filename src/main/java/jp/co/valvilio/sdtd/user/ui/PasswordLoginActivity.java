package jp.co.valvilio.sdtd.user.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import app.res.R;

/**
 * The login screen for a user id and password.
 */
public class PasswordLoginActivity extends BaseLoginActivity {
    /**
     * The extra keys are private; callers set them only through PasswordLoginIntentBuilder.
     */
    private static final String EXTRA_HELP_LINK = "helpIntent";
    private static final String EXTRA_PRIVACY_POLICY_LINK = "ppIntent";
    private static final String EXTRA_USER_ID = "userId";

    private EditText userIdField;
    private EditText passwordField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
        setTitle(R.string.sign_in_title);
        inflateStub(R.layout.password_login_content);
        userIdField = (EditText) findViewById(R.id.user_id);
        passwordField = (EditText) findViewById(R.id.password);
        // Only on first creation: after recreation the text restored into the field is kept rather
        // than overwritten by the extra.
        if (savedInstanceState == null) {
            userIdField.setText(getIntent().getStringExtra(EXTRA_USER_ID));
        }
        // The user id is trimmed; the password is passed exactly as typed.
        findViewById(R.id.sign_in_button).setOnClickListener(
                v -> attemptLogin(userIdField.getText().toString().trim(), passwordField.getText().toString()));
        bindLink(R.id.help_link, EXTRA_HELP_LINK);
        bindLink(R.id.privacy_policy_link, EXTRA_PRIVACY_POLICY_LINK);
    }

    private void bindLink(int viewId, String extra) {
        Intent intent = (Intent) getIntent().getParcelableExtra(extra);
        // 0 is VISIBLE and 8 is GONE: a link shows only when its intent was supplied.
        findViewById(viewId).setVisibility(intent != null ? 0 : 8);
        // The listener is set even when the intent is null, but a GONE view receives no clicks.
        findViewById(viewId).setOnClickListener(v -> IntentHelper.launchIntent(this, intent));
    }

    /**
     * Builds the Intent that opens the password login screen.
     */
    public static class PasswordLoginIntentBuilder {
        private final Intent intent;

        public PasswordLoginIntentBuilder(Context context) {
            intent = new Intent(context, PasswordLoginActivity.class);
        }

        public PasswordLoginIntentBuilder setHelpIntent(Intent helpIntent) {
            intent.putExtra(EXTRA_HELP_LINK, helpIntent);
            return this;
        }

        public PasswordLoginIntentBuilder setPrivacyPolicyIntent(Intent ppIntent) {
            intent.putExtra(EXTRA_PRIVACY_POLICY_LINK, ppIntent);
            return this;
        }

        public PasswordLoginIntentBuilder setUserId(String userId) {
            intent.putExtra(EXTRA_USER_ID, userId);
            return this;
        }

        public Intent build() {
            // Returns the same Intent each time, so a setter called after build changes Intents
            // already returned.
            return intent;
        }
    }
}

/*
 * Runs the single sign-on screen: it finds a user to offer, shows a "sign in as" button for them,
 * and falls back to the password screen when none is found. With no saved state, onCreate loads
 * device accounts; the first account with a user ID becomes the offered user, otherwise a Smart
 * Lock credential is requested once, and if that yields nothing PasswordLoginActivity is started.
 * Results from the password screen (request 1) and from the Smart Lock resolution (request 2) come
 * back through onActivityResult. Flow flags, the user and any credential are saved in
 * onSaveInstanceState, so a recreated activity resumes without restarting the search.
 */
package jp.co.valvilio.sdtd.user.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import jp.co.valvilio.sdtd.user.account.AccountInfo;
import app.res.R;
import jp.co.valvilio.sdtd.user.login.AccountLoader;
import jp.co.valvilio.sdtd.user.member.NameInfo;

import jp.co.valvilio.sdtd.user.internal.Analytics;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Displays the login screen. If a Smart Lock credential is stored, offers to sign in with it;
 * otherwise launches {@link PasswordLoginActivity}.
 */
public class SsoLoginActivity extends BaseLoginActivity {
    /**
     * Intent extra holding the help link intent; onHelpClick reads the same key as a literal.
     */
    private static final String EXTRA_HELP_LINK = "helpIntent";
    private static final String KEY_SMART_LOCK_REQUESTING = "isSmartLockRequesting";
    private static final String KEY_SMART_LOCK_RESOLVING = "isSmartLockResolving";
    private static final String KEY_SAVED_CREDENTIAL = "smartLockCredential";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_PASSWORD_LOGIN_DISPLAYED = "isShowingPasswordLoginActivity";

    /**
     * True from the moment a Smart Lock request is sent until a credential result arrives.
     */
    private boolean isSmartLockRequesting;
    /**
     * True while the Smart Lock resolution screen is open.
     */
    private boolean isSmartLockResolving;
    /**
     * Set when PasswordLoginActivity is launched and cleared when its result arrives, so a
     * recreated activity does not start a second search on top of it.
     */
    private boolean isShowingPasswordLogin;
    /**
     * Set in onCreate when a client exists and cleared before each request, so Smart Lock is asked
     * at most once per activity instance and later fallbacks go straight to the password screen.
     */
    private boolean hasApiClient;
    /**
     * User ID offered by the sign-in button, taken from a device account or from a Smart Lock
     * credential ID.
     */
    private String userId;
    private NameInfo user;
    private Credential smartLockCredential;
    /**
     * Null when Smart Lock is unsupported.
     */
    private GoogleApiClient apiClient;
    /**
     * Account loading task, kept apart from the base class's login task so that each has its own
     * cancel path.
     */
    private AsyncTask loadTask;

    /**
     * Holds the activity weakly so a pending account load does not keep a destroyed activity
     * alive; results that arrive after the activity is collected are dropped.
     */
    private static class AccountsCallback implements AccountLoader.Callback {
        private final WeakReference activityRef;

        AccountsCallback(SsoLoginActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        public void deliverAccounts(List accounts) {
            SsoLoginActivity activity = (SsoLoginActivity) this.activityRef.get();
            if (activity != null) {
                activity.onAccountsLoaded(accounts);
            }
        }

        @Override
        public void onError(Exception error) {
            SsoLoginActivity activity = (SsoLoginActivity) this.activityRef.get();
            if (activity != null) {
                activity.onAccountsLoadFailed(error);
            }
        }

        @Override
        public void onSuccess(Object obj) {
            deliverAccounts((List) obj);
        }
    }

    /**
     * Uses the same weak-reference pattern for the Smart Lock request result.
     */
    private static class CredentialCallback implements ResultCallback {
        private final WeakReference activityRef;

        CredentialCallback(SsoLoginActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        public void deliverResult(CredentialRequestResult result) {
            SsoLoginActivity activity = (SsoLoginActivity) this.activityRef.get();
            if (activity != null) {
                activity.onCredentialRequestResult(result);
            }
        }

        @Override
        public void onResult(Result result) {
            deliverResult((CredentialRequestResult) result);
        }
    }

    private void cancelAccountLoad() {
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
        hideProgress();
    }

    /**
     * A held credential also counts, so a restored credential stops onCreate from reloading
     * accounts.
     */
    private boolean isSmartLockInProgress() {
        return this.isSmartLockRequesting || this.isSmartLockResolving || this.smartLockCredential != null;
    }

    private void handlePasswordLoginClick(View v) {
        onPasswordLoginClick();
    }

    private void handlePrivacyPolicyClick(View v) {
        onPrivacyPolicyClick();
    }

    private void handleHelpClick(View v) {
        onHelpClick();
    }

    private void handleSignInClick(View v) {
        onSignInClick();
    }

    /**
     * Builds the PasswordLoginActivity intent with whichever help, privacy and user ID values are
     * present. If the caller supplied a passwordInputLoginIntent extra, that intent is launched
     * instead. It carries the builder's extras with the override's own extras put over them, so
     * for any key both carry, the override's value wins.
     */
    private void launchPasswordLogin(String initialUserId, boolean animate) {
        Intent helpIntent = (Intent) getIntent().getParcelableExtra(EXTRA_HELP_LINK);
        Intent ppIntent = (Intent) getIntent().getParcelableExtra("ppIntent");
        PasswordLoginActivity.PasswordLoginIntentBuilder intentBuilder = new PasswordLoginActivity.PasswordLoginIntentBuilder(this);
        if (helpIntent != null) {
            intentBuilder.setHelpIntent(helpIntent);
        }
        if (ppIntent != null) {
            intentBuilder.setPrivacyPolicyIntent(ppIntent);
        }
        if (initialUserId != null) {
            intentBuilder.setUserId(initialUserId);
        }
        Intent loginIntent = intentBuilder.build();
        Intent overrideIntent = (Intent) getIntent().getParcelableExtra("passwordInputLoginIntent");
        Bundle loginExtras = loginIntent.getExtras();
        if (overrideIntent != null) {
            if (loginExtras != null) {
                Bundle overrideExtras = overrideIntent.getExtras();
                if (overrideExtras != null) {
                    loginExtras.putAll(overrideExtras);
                }
                overrideIntent.putExtras(loginExtras);
            }
            loginIntent = overrideIntent;
        }
        // Without animation, the zero resource IDs make a custom animation with no transition, so
        // the password screen appears with no transition.
        Bundle options = animate ? ActivityOptionsCompat.makeBasic().toBundle() : ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), 0, 0).toBundle();
        // Request code 1 routes the result to onPasswordLoginResult.
        startActivityForResult(loginIntent, 1, options);
        this.isShowingPasswordLogin = true;
    }

    private void requestSmartLockCredential() {
        this.hasApiClient = false;
        CredentialRequest request = new CredentialRequest.Builder().setPasswordLoginSupported(true).build();
        showProgress(R.string.loading);
        try {
            PendingResult pendingResult = Auth.CredentialsApi.request(this.apiClient, request);
            CredentialCallback credentialCallback = new CredentialCallback(this);
            // If no result arrives within 15 seconds, the callback gets a timeout status, which
            // takes the non-resolvable path to the password screen.
            pendingResult.setResultCallback(credentialCallback, 15, TimeUnit.SECONDS);
            // Set only once the callback is registered, so a failed request leaves no flag that
            // would block a reload after recreation.
            this.isSmartLockRequesting = true;
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("Could not request Smart Lock credential: ");
            sb.append(e.toString());
            hideProgress();
            launchPasswordLogin("", false);
        }
    }

    /**
     * Any earlier load is cancelled first, so at most one load task is tracked.
     */
    private void loadAccounts() {
        cancelAccountLoad();
        showProgress(R.string.loading);
        AccountsCallback callback = new AccountsCallback(this);
        this.loadTask = AccountLoader.load(callback);
    }

    private void onAccountsLoadFailed(Exception error) {
        cancelAccountLoad();
        Log.w("SsoLoginActivity", "Unable to load list of accounts", error);
        launchPasswordLogin("", false);
    }

    /**
     * Only the first account is used. With a non-empty user ID it becomes the offered user; an
     * empty list or an empty ID falls back to Smart Lock or the password screen.
     */
    private void onAccountsLoaded(List accounts) {
        cancelAccountLoad();
        if (!accounts.isEmpty()) {
            Iterator it = accounts.iterator();
            if (it.hasNext()) {
                AccountInfo account = (AccountInfo) it.next();
                this.userId = account.getUserId();
                if (!TextUtils.isEmpty(this.userId)) {
                    this.user = NameInfo.fromAccountInfo(account);
                    bindUserViews();
                    Analytics.trackSsoCredentialSource(this, Analytics.SOURCE_DEVICE);
                    return;
                }
                showFallbackLogin(null);
                return;
            }
        }
        showFallbackLogin(null);
    }

    /**
     * Ends any Smart Lock phase. A credential becomes the offered user: its ID is the user ID, and
     * the display name uses the given and family names when both are set, else the full name, else
     * the ID. For example, a given name with a null family name and a full name of "A B" yields
     * NameInfo("A B", null). A null credential opens the password screen without animation.
     */
    private void onCredentialReceived(Credential credential) {
        hideProgress();
        this.isSmartLockRequesting = false;
        this.isSmartLockResolving = false;
        this.smartLockCredential = credential;
        if (credential != null) {
            this.userId = credential.getId();
            if (credential.getGivenName() != null && credential.getFamilyName() != null) {
                this.user = new NameInfo(credential.getGivenName(), credential.getFamilyName());
            } else if (credential.getName() != null) {
                this.user = new NameInfo(credential.getName(), null);
            } else {
                this.user = new NameInfo(this.userId, null);
            }
            bindUserViews();
            Analytics.trackSsoCredentialSource(this, Analytics.SOURCE_SMART_LOCK);
            return;
        }
        launchPasswordLogin("", false);
    }

    /**
     * There are three outcomes. Success passes the credential on. Status code 6
     * (CommonStatusCodes.RESOLUTION_REQUIRED) with a resolution opens the system picker under
     * request code 2. Anything else, including a timeout, is treated as no credential.
     */
    private void onCredentialRequestResult(CredentialRequestResult result) {
        Status status = result.getStatus();
        if (status.isSuccess()) {
            onCredentialReceived(result.getCredential());
        } else if (status.getStatusCode() != 6 || !status.hasResolution()) {
            String msg = status.getStatusMessage();
            StringBuilder sb = new StringBuilder();
            sb.append("Non-resolvable SmartLock error: ");
            if (msg == null) {
                msg = status.toString();
            }
            sb.append(msg);
            onCredentialReceived(null);
        } else {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("Starting requested SmartLock resolution for status: ");
            sb2.append(status.getStatusMessage());
            try {
                status.startResolutionForResult(this, 2);
                // The flag is set only once the picker has started; a start failure is treated as
                // no credential.
                this.isSmartLockResolving = true;
            } catch (IntentSender.SendIntentException e) {
                StringBuilder sb3 = new StringBuilder();
                sb3.append("Could not start SmartLock resolution: ");
                sb3.append(e.getLocalizedMessage());
                onCredentialReceived(null);
            }
        }
    }

    private static void removeLayoutListener(ViewTreeObserver vto, ViewTreeObserver.OnGlobalLayoutListener listener) {
        vto.removeOnGlobalLayoutListener(listener);
    }

    private void setTextById(int viewId, CharSequence text) {
        ((TextView) findViewById(viewId)).setText(text);
    }

    /**
     * Fills the title, subtitle and sign-in label from the offered user; with no user those texts
     * stay as they are and the password login button is hidden.
     */
    private void bindUserViews() {
        if (this.user != null) {
            Object[] nameArgs = new Object[1];
            String name = this.user.getDisplayName(this, this.userId);
            setTextById(R.id.title, Html.fromHtml(getString(R.string.welcome_html, new Object[]{name})));
            setTextById(R.id.subtitle, getString(R.string.welcome_subtitle, new Object[]{name}));
            nameArgs[0] = name;
            setTextById(R.id.sign_in_button, getString(R.string.sign_in_as, nameArgs));
            Button signInButton = (Button) findViewById(R.id.sign_in_button);
            // Runs after layout, so the button's real width is known.
            signInButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                // Shortens the name with an ellipsis until the button label fits.
                @Override
                public void onGlobalLayout() {
                    String currentName;
                    // Removed first so the fit runs once per bind, not on every later layout pass.
                    SsoLoginActivity.removeLayoutListener(signInButton.getViewTreeObserver(), this);
                    Paint paint = signInButton.getPaint();
                    float width = paint.measureText(signInButton.getText().toString());
                    // Space for the text is the button width minus its left and right padding.
                    float maxWidth = ((float) (signInButton.getWidth() - signInButton.getPaddingLeft())) - ((float) signInButton.getPaddingRight());
                    if (width >= maxWidth) {
                        currentName = name;
                        int length = currentName.length();
                        // Drops one character per pass and measures the whole label again with an
                        // ellipsis, stopping when it fits or the name is empty. For example,
                        // "Alexandra" is tried as "Alexandr…", then "Alexand…", and so on.
                        while (width >= maxWidth && length != 0) {
                            length--;
                            currentName = currentName.substring(0, length);
                            width = paint.measureText(SsoLoginActivity.this.getString(R.string.sign_in_as, new Object[]{currentName.concat("\u2026")}));
                        }
                        signInButton.setText(SsoLoginActivity.this.getString(R.string.sign_in_as, new Object[]{currentName.concat("\u2026")}));
                    }
                }
            });
        }
        // 8 is View.GONE and 0 is View.VISIBLE.
        findViewById(R.id.password_login_button).setVisibility(this.user == null ? 8 : 0);
    }

    @Override
    public void onError(Exception error) {
        hideProgress();
        super.onError(error);
    }

    /**
     * Request 1 is the password screen and request 2 the Smart Lock resolution; other codes go to
     * the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            onPasswordLoginResult(resultCode, data);
        } else if (requestCode != 2) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            onSmartLockResolved(resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebinding runs the ellipsis fit again against the new button width.
        super.onConfigurationChanged(newConfig);
        bindUserViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null on devices without Smart Lock support, which leaves hasApiClient false.
        this.apiClient = IntentHelper.createApiClient(this, 99992);
        this.hasApiClient = this.apiClient != null;
        // State is restored before the views are bound, so a recreated screen shows the same user.
        if (savedInstanceState != null) {
            this.isSmartLockRequesting = savedInstanceState.getBoolean(KEY_SMART_LOCK_REQUESTING);
            this.isSmartLockResolving = savedInstanceState.getBoolean(KEY_SMART_LOCK_RESOLVING);
            this.smartLockCredential = (Credential) savedInstanceState.getParcelable(KEY_SAVED_CREDENTIAL);
            this.userId = savedInstanceState.getString(KEY_USER_ID);
            this.user = (NameInfo) savedInstanceState.getParcelable(KEY_USER_NAME);
            this.isShowingPasswordLogin = savedInstanceState.getBoolean(KEY_PASSWORD_LOGIN_DISPLAYED);
        }
        setTitle(R.string.sign_in_title);
        inflateStub(R.layout.sso_login_content);
        findViewById(R.id.password_login_link).setOnClickListener(v -> handlePasswordLoginClick(v));
        View ppLink = findViewById(R.id.privacy_policy_link);
        ppLink.setOnClickListener(v -> handlePrivacyPolicyClick(v));
        // Links are hidden when the caller supplied no intent for them.
        if (!getIntent().hasExtra("ppIntent")) {
            ppLink.setVisibility(8);
        }
        View helpLink = findViewById(R.id.help_link);
        helpLink.setOnClickListener(v -> handleHelpClick(v));
        if (!getIntent().hasExtra(EXTRA_HELP_LINK)) {
            helpLink.setVisibility(8);
        }
        findViewById(R.id.sign_in_button).setOnClickListener(v -> handleSignInClick(v));
        bindUserViews();
        // Starts the search only on a fresh start: a known user, a Smart Lock phase or an open
        // password screen means the flow is already under way.
        if (this.userId == null && !isSmartLockInProgress() && !this.isShowingPasswordLogin) {
            loadAccounts();
        }
    }

    @Override
    protected void onDestroy() {
        // The base class cancels its login task; this call cancels the account load.
        super.onDestroy();
        cancelAccountLoad();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_SMART_LOCK_REQUESTING, this.isSmartLockRequesting);
        outState.putBoolean(KEY_SMART_LOCK_RESOLVING, this.isSmartLockResolving);
        outState.putParcelable(KEY_SAVED_CREDENTIAL, this.smartLockCredential);
        outState.putString(KEY_USER_ID, this.userId);
        outState.putParcelable(KEY_USER_NAME, this.user);
        outState.putBoolean(KEY_PASSWORD_LOGIN_DISPLAYED, this.isShowingPasswordLogin);
    }

    private void onHelpClick() {
        IntentHelper.launchIntent(this, (Intent) getIntent().getParcelableExtra("helpIntent"));
        // Reports the click to local receivers after launching the link.
        broadcastEvent("com.valvilio.esd.sdk.events.user.login.help_at_ssologin");
    }

    private void onPasswordLoginResult(int resultCode, Intent data) {
        this.isShowingPasswordLogin = false;
        // Result code 100 reloads the account list
        if (resultCode == 100) {
            loadAccounts();
            return;
        }
        // Any other code, including a cancel, is passed on as this screen's result.
        hideProgress();
        setResult(resultCode);
        finish();
    }

    private void onPasswordLoginClick() {
        launchPasswordLogin("", true);
    }

    private void onPrivacyPolicyClick() {
        IntentHelper.launchIntent(this, (Intent) getIntent().getParcelableExtra("ppIntent"));
        broadcastEvent("com.valvilio.esd.sdk.events.user.login.privacypolicy_at_ssologin");
    }

    /**
     * -1 is RESULT_OK; only then does the data carry the chosen credential under the Credentials
     * API extra key. Any other result opens the password screen.
     */
    private void onSmartLockResolved(int resultCode, Intent data) {
        Credential credential;
        this.isSmartLockRequesting = false;
        this.isSmartLockResolving = false;
        if (resultCode == -1) {
            credential = (Credential) data.getParcelableExtra("com.google.android.gms.credentials.Credential");
        } else {
            credential = null;
        }
        onCredentialReceived(credential);
    }

    /**
     * Priority order: a Smart Lock credential signs in with its ID and password, then a device
     * account's user ID signs in without a password, and with neither the password screen opens.
     */
    private void onSignInClick() {
        if (this.smartLockCredential != null) {
            Credential credential = this.smartLockCredential;
            attemptLogin(credential.getId(), this.smartLockCredential.getPassword());
        } else if (this.userId != null) {
            attemptLoginWithUserId(this.userId);
        } else {
            launchPasswordLogin("", true);
        }
    }

    /**
     * Clears the offered user, then tries Smart Lock once, or else opens the password screen and
     * rebinds the views to hide the user.
     */
    private void showFallbackLogin(AccountInfo account) {
        this.user = null;
        this.userId = null;
        if (this.hasApiClient) {
            requestSmartLockCredential();
        } else {
            launchPasswordLogin("", false);
            bindUserViews();
        }
    }

    /**
     * Builds the Intent that opens the login screen.
     */
    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Plain intent with no extras; without helpIntent or ppIntent extras those links stay
         * hidden.
         */
        public Intent build() {
            return new Intent(context, SsoLoginActivity.class);
        }
    }
}

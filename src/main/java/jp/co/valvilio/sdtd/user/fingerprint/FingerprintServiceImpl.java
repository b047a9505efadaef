/*
 * Runs a biometric prompt and, once the finger is recognized, signs the user in on the server
 * through loginService.ssoLogin, reporting progress and results to the listener. Prompt callbacks
 * and the server call run on the executor, and every listener call from them is posted through
 * mainHandler to the main thread. The biometricPrompt field holds the one active prompt.
 * startAuthentication refuses to run while it is set, and only stopAuthentication clears it, so a
 * caller must stop one session before starting the next.
 */
package jp.co.valvilio.sdtd.user.fingerprint;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.valvilio.sdtd.user.LoginService;
import jp.co.valvilio.sdtd.user.R;
import jp.co.valvilio.sdtd.user.internal.Analytics;
import jp.co.valvilio.sdtd.user.internal.Logger;

class FingerprintServiceImpl implements FingerprintService {

  private static final Logger LOGGER = new Logger("Fingerprint");

  private final Context context;

  private BiometricPrompt biometricPrompt;

  private final Executor executor;

  private final LoginService loginService;

  /**
   * Bound to the main looper, so posted listener calls run on the UI thread whichever thread posts
   * them.
   */
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  FingerprintServiceImpl(@NonNull Context context, @NonNull LoginService loginService, @NonNull ExecutorService executor) {
    this.context = context;
    this.loginService = loginService;
    this.executor = executor;
  }

  FingerprintServiceImpl(@NonNull Context context, @NonNull LoginService loginService) {
    // A single-thread executor runs prompt callbacks and server logins one at a time, in the order
    // they were submitted.
    this(context, loginService, Executors.newSingleThreadExecutor());
  }

  @Override
  public boolean isFingerprintSupported() {
    BiometricManager mgr = BiometricManager.from(context);
    return mgr.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
  }

  @Override
  public void startAuthentication(@NonNull FragmentActivity act, @NonNull String userId, @NonNull Bundle config, FingerprintVerificationCallback listener) {
    // These two early failures call the listener directly on the caller's thread, not through
    // mainHandler.
    if (!isFingerprintSupported()) {
      listener.onFingerprintVerificationError(new IllegalStateException("Fingerprint is not supported"));
      return;
    }
    if (biometricPrompt != null) {
      listener.onFingerprintVerificationError(new IllegalStateException("BiometricPrompt resource was not released properly"));
      return;
    }

    LOGGER.debug("#startAuthentication(userId:", userId, ")");

    // The description comes from the "message" key of config, which is null when that key is
    // absent.
    BiometricPrompt.PromptInfo info = new BiometricPrompt.PromptInfo.Builder()
        .setTitle(act.getString(R.string.user__fingerprint_title))  // title message
        .setSubtitle(System.lineSeparator())  // empty subtitle
        .setDescription(config.getString("message"))
        .setNegativeButtonText(act.getString(R.string.user__use_password)) // negative button message
        .build();
    biometricPrompt = new BiometricPrompt(act, executor, new BiometricPrompt.AuthenticationCallback() {
      @Override
      public void onAuthenticationError(int errorCode, CharSequence errString) {
        super.onAuthenticationError(errorCode, errString);
        LOGGER.error("Error code:", errorCode, ", message", errString, ")");

        // Callbacks run on the executor thread, so the password fallback is posted to the main
        // looper. The cancellation callback in the default branch is posted to the main looper too.
        switch (errorCode) {
          case BiometricPrompt.ERROR_NEGATIVE_BUTTON:             // use alternative method button pressed
            mainHandler.post(() -> listener.onUsePasswordVerification());
            break;
          case BiometricPrompt.ERROR_CANCELED:                    // operation canceled by the system
            // A system cancellation ends the session without any listener callback.
            break;
          default:
            mainHandler.post(() -> listener.onFingerprintVerificationCancelled());
        }
      }

      @Override
      public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        LOGGER.info("Fingerprint recognized");
        // Local recognition alone is not treated as success; the listener hears of success only
        // after the server login passes.
        authenticateOnServer(userId, listener);
      }

      @Override
      public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        LOGGER.error("Fingerprint rejected");
        // A rejected finger is only recorded for analytics; the listener is not notified here.
        Analytics.trackVerificationEnded(context, Analytics.RESULT_FAILED);
      }
    });

    biometricPrompt.authenticate(info);
  }

  private void authenticateOnServer(String userId, FingerprintVerificationCallback listener) {
    LOGGER.debug("Authenticating on server");
    // ssoLogin is a blocking call, so it runs as a separate executor task. onLoading is posted
    // before the call, and any Exception thrown becomes onFingerprintVerificationError.
    executor.execute(() -> {
      try {
        mainHandler.post(() -> listener.onLoading());
        loginService.ssoLogin(userId);
        mainHandler.post(() -> {
          LOGGER.debug("Authentication success");
          listener.onFingerprintVerificationSuccess();
        });
      } catch (Exception e) {
        mainHandler.post(() -> {
          LOGGER.error("Authentication failed", e);
          listener.onFingerprintVerificationError(e);
        });
      }
    });
  }

  @Override
  public void stopAuthentication() {
    // This is a no-op when no prompt is active. Clearing the field is what lets
    // startAuthentication run again.
    if (biometricPrompt != null) {
      biometricPrompt.cancelAuthentication();
      biometricPrompt = null;
    }
  }
}

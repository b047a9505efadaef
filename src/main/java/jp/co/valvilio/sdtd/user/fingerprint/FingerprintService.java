package jp.co.valvilio.sdtd.user.fingerprint;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

/**
 * Used for verifying sensitive transactions with fingerprint.
 */
public interface FingerprintService {
    /**
     * Checks if fingerprint authentication can be used on this device.
     *
     * @return true if the prerequisites are met, false otherwise
     */
    boolean isFingerprintSupported();

    /**
     * Starts fingerprint authentication for user currently signed in.
     *
     * @param act      the activity context; mustn't be null.
     * @param userId   the user id of desired account.
     * @param config   the {@link Bundle} config; mustn't be null.
     * @param listener callback for authentication result.
     */
    void startAuthentication(@NonNull FragmentActivity act, @NonNull String userId, @NonNull Bundle config, FingerprintVerificationCallback listener);

    /**
     * Stops fingerprint authentication in progress. Calling it has no effect when authentication not in progress.
     */
    void stopAuthentication();
}

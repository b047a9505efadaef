/*
 * Implements FingerprintService with no fingerprint support. It reports itself unsupported, fails
 * every start request through the listener with UnsupportedOperationException, and does nothing on
 * stop.
 */
package jp.co.valvilio.sdtd.user.fingerprint;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

final class FingerprintServiceNull implements FingerprintService {

    @Override
    public void startAuthentication(@NonNull FragmentActivity act,
                                    @NonNull String userId,
                                    @NonNull Bundle config, FingerprintVerificationCallback listener) {
        listener.onFingerprintVerificationError(new UnsupportedOperationException());
    }

    @Override
    public boolean isFingerprintSupported() {
        return false;
    }

    @Override
    public void stopAuthentication() {
    }
}

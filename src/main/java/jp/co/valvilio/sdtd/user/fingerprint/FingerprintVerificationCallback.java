package jp.co.valvilio.sdtd.user.fingerprint;

/**
 * Outcome of a fingerprint login started with {@link FingerprintService#startAuthentication}.
 */
public interface FingerprintVerificationCallback {
    void onLoading();

    void onFingerprintVerificationSuccess();

    /**
     * Carries the failure itself; a cancellation comes through onFingerprintVerificationCancelled
     * instead.
     */
    void onFingerprintVerificationError(Exception error);

    void onFingerprintVerificationCancelled();

    void onUsePasswordVerification();
}

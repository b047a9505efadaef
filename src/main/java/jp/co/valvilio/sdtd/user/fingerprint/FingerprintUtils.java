package jp.co.valvilio.sdtd.user.fingerprint;

import android.content.Context;
import android.os.Build;

import jp.co.valvilio.sdtd.user.LoginService;

/**
 * Callers get a FingerprintService in every case and never need their own API level check.
 */
public final class FingerprintUtils {
    private FingerprintUtils() {
    }

    /**
     * The biometric service where the platform has biometric prompts (API 23+), else the null one.
     */
    public static FingerprintService createFingerprintService(Context context, LoginService loginService) {
        // Below API 23 the null service is returned instead of FingerprintServiceImpl.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? new FingerprintServiceImpl(context, loginService)
                : new FingerprintServiceNull();
    }
}

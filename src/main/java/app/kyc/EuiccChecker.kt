/*
 * Reports whether the device's eUICC service exists and is enabled, keeping the fetched
 * EuiccManager in manager.
 */
package app.kyc

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.euicc.EuiccManager

class EuiccChecker {
    /**
     * Assigned only after both checks in isEuiccEnabled pass; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var manager: EuiccManager

    fun isEuiccEnabled(context: Context): Boolean {
        if (Build.VERSION.SDK_INT > 28 && context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY_EUICC)) {
            manager = (context.getSystemService(Context.EUICC_SERVICE) as EuiccManager)
            if (manager.isEnabled) {
                return true
            }
        }
        return false
    }
}

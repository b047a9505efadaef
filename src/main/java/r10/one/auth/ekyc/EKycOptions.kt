/*
 * Settings for the eKYC flow; only the client id is optional, defaulting to null.
 */
package r10.one.auth.ekyc

import androidx.fragment.app.FragmentActivity

data class EKycOptions(
    val jpkiUrl: String,
    val languageUrl: String,
    val callingActivity: FragmentActivity,
    val redeemerClientId: String? = null
)

package r10.one.auth.ekyc

import androidx.fragment.app.FragmentActivity

/**
 * Builder for [EKycOptions].
 */
class EKycOptionsBuilder {
    private var jpkiUrl: String? = ""
    private var languageUrl: String? = ""
    private var callingActivity: FragmentActivity? = null
    private var redeemerClientId: String? = null

    /**
     * Validation order decides which message is thrown when several fields are missing: JPKI url,
     * then language url, then activity, then client id.
     */
    fun build(): EKycOptions {
        if (jpkiUrl.isNullOrEmpty()) throw IllegalArgumentException("JPKI url cannot be null or empty")

        if (languageUrl.isNullOrEmpty()) throw IllegalArgumentException("Language file url cannot be null or empty")

        if (callingActivity == null) throw IllegalArgumentException("Activity cannot be null")

        // A null client id is allowed and passed as null; only a non-null value that trims to
        // empty, such as "  ", is rejected.
        if (redeemerClientId != null && redeemerClientId?.trim()?.isNotEmpty() == false) throw java.lang.IllegalArgumentException("Redeemer ClientId cannot be empty")

        // The non-null assertions cannot fail here because each field was checked above; the
        // client id reaches the options already trimmed.
        return EKycOptions(jpkiUrl!!, languageUrl!!, callingActivity!!, redeemerClientId?.trim())
    }

    /**
     * Base url of the JPKI service.
     */
    fun jpkiUrl(jpkiUrl: String) {
        this.jpkiUrl = jpkiUrl
    }

    /**
     * Url where SDK can load language content from.
     */
    fun languageUrl(languageUrl: String) {
        this.languageUrl = languageUrl
    }

    /**
     * Activity reference required from where the e-KYC is initiated.
     */
    fun callingActivity(activity: FragmentActivity) {
        this.callingActivity = activity
    }

    /**
     * Client id of the redeeming app; it is trimmed and must not be blank.
     */
    fun redeemerClientId(clientId: String) {
        this.redeemerClientId = clientId
    }
}

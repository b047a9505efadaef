package mapper

import jp.co.valvilio.mobile.selletia.data.model.DocumentType
import jp.co.valvilio.mobile.selletia.data.model.SyncStatusData
import monitor.SecurityMonitor

/** Where an interrupted verification resumes, from what the backend already holds. */
enum class SyncStatusResult {
    START,
    RESUME_FROM_SELFIE_INSTRUCTION,
    RESUME_FROM_UPLOAD_FORM,
    FLOW_COMPLETED,
    MISMATCH,
}

object SyncStatusMapper {
    private val cardDocs = setOf(
        DocumentType.MY_NUMBER_CARD, DocumentType.DRIVERS_LICENSE,
        DocumentType.RESIDENCE_CARD, DocumentType.SPECIAL_PERMANENT_RESIDENT_CERTIFICATE,
    )

    /**
     * A completed session ends the flow; uploaded selfie and video lead to the consent upload; an
     * uploaded card to the selfie. An id without a session on the backend is a mismatch unless the
     * caller continues from the start.
     */
    fun map(response: SyncStatusData?, continueOnMismatch: Boolean, idExist: Boolean): SyncStatusResult {
        // No backend data: a mismatch only when an id exists and the caller must not continue;
        // otherwise start over.
        if (response == null) {
            return if (idExist && !continueOnMismatch) SyncStatusResult.MISMATCH else SyncStatusResult.START
        }
        val docs = response.docs.toSet()
        return when {
            // Checked first, so a completed session ends the flow whatever documents it lists.
            response.status.equals("COMPLETED", ignoreCase = true) -> SyncStatusResult.FLOW_COMPLETED
            // Both selfie and video are needed; a face alone falls through to the card check.
            DocumentType.FACE in docs && DocumentType.BLINK_VIDEO in docs -> SyncStatusResult.RESUME_FROM_UPLOAD_FORM
            // Any one of the card types is enough.
            docs.any { it in cardDocs } -> SyncStatusResult.RESUME_FROM_SELFIE_INSTRUCTION
            else -> SyncStatusResult.START
        }
    }

    /** The route the result resumes at; a mismatch on a device without NFC ends at the NFC notice. */
    fun toMessage(result: SyncStatusResult, style: SecurityMonitor.SyncDisplayStyle): String = when (result) {
        // START and MISMATCH share the last branch: verifyIdentity when NFC is on, and DISABLED
        // leads to the NFC notice just like NOT_SUPPORTED.
        SyncStatusResult.FLOW_COMPLETED -> "CompletionScreen"
        SyncStatusResult.RESUME_FROM_UPLOAD_FORM -> "MideVia"
        SyncStatusResult.RESUME_FROM_SELFIE_INSTRUCTION -> "RecordingFacialExpressionsScreen"
        else -> if (style == SecurityMonitor.SyncDisplayStyle.AVAILABLE) "verifyIdentity" else "nfcUnavailableScreen"
    }
}

/*
 * Deserializes an error whose code is read from the error_code key and maps that code to an
 * ErrorCode.
 */
package r10.one.auth.ekyc.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import r10.one.auth.ErrorCode

@Serializable
data class JpkiError(
    @SerialName("error_code")
    val errorCode: String,
    val description: String,
) {
    fun toIdSdkErrorCode(): ErrorCode {
        // Codes "10" through "18" all map to IDVE0003, each already-linked code has its own value,
        // and any other string yields IDNE0011.
        return when (this.errorCode) {
            "10",
            "11",
            "12",
            "13",
            "14",
            "15",
            "16",
            "17",
            "18",
            -> ErrorCode.IDVE0003
            "input_easy_id_already_linked" -> ErrorCode.IDVE0005
            "input_ekyc_link_id_already_linked" -> ErrorCode.IDVE0001
            else -> ErrorCode.IDNE0011
        }
    }
}

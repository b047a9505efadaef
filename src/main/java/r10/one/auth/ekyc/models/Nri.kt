package r10.one.auth.ekyc.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized keys are short codes that differ from the property names, so renaming a property is
 * safe but changing a SerialName breaks decoding of existing payloads. Only stateParam and shs may
 * be absent.
 */
@Parcelize
@Serializable
data class Nri(
    @SerialName("url") val destinationUrl: String,
    @SerialName("sfn") val sourceFqdn: String,
    @SerialName("ric") val usageCode: String,
    @SerialName("ked") val keyId: String,
    @SerialName("epr") val encryptionParameters: String,
    @SerialName("itv") val initialVector: String,
    @SerialName("hav") val hash: String,
    @SerialName("spm") val stateParam: String? = null,
    @SerialName("shs") val shs: String? = null,
) : Parcelable

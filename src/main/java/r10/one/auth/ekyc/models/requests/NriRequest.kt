/*
 * Holds the data for an NRI request, which kotlinx.serialization writes under the snake_case keys
 * below.
 */
package r10.one.auth.ekyc.models.requests

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * NriServiceCategory must itself be serializable for this class to compile.
 */
@Serializable
data class NriRequest(
    @SerialName("easy_id")
    val easyId: Int,
    @SerialName("destination_path")
    val destinationPath: String,
    @SerialName("kyc_link_method")
    val linkMethod: String,
    @SerialName("service_category")
    val serviceCategory: NriServiceCategory
)

/*
 * Serializable record request whose fields use snake_case wire names, with easy_id an integer and
 * sso_data an NriSSO value.
 */
package r10.one.auth.ekyc.models.requests

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class NriRecordRequest(@SerialName("easy_id") val easyId: Int,
                            @SerialName("kyc_link_method") val linkMethod: String,

                            @SerialName("sso_data") val ssoData: NriSSO)

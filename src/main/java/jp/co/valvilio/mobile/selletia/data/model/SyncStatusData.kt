/*
 * Gson fills this from sync status JSON, reading the identification_id key into identificationId.
 */
package jp.co.valvilio.mobile.selletia.data.model

import com.google.gson.annotations.SerializedName

data class SyncStatusData(
    @SerializedName("status")
    val status: String,
    @SerializedName("docs")
    val docs: List<DocumentType>,
    @SerializedName("identification_id")
    val identificationId: String
)

/*
 * Upload body pairing jpki data with a docsType that Gson writes as docs_type.
 */
package jp.co.valvilio.mobile.selletia.data.model

import com.google.gson.annotations.SerializedName

data class UploadJpkiDocsRequest(
    @SerializedName("docs_type")
    val docsType: String,
    val jpki: JpkiData
)

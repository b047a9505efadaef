package jp.co.valvilio.mobile.selletia.data.model

import w9.SerializedName

/**
 * Upload request carrying a document type with its JpkiData payload.
 */
data class UploadJpkiDocsRequest(
    @SerializedName("docs_type")
    val docsType: String,
    val jpki: JpkiData
)

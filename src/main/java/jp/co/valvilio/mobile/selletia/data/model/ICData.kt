/*
 * Gson model for one document's fields: docType is required, and the rest default to null so a
 * caller sets only what a given document provides. @SerializedName maps camelCase properties to
 * snake_case JSON keys, while unannotated ones such as birthday, histories and signature keep
 * their property names as keys.
 */
package jp.co.valvilio.mobile.selletia.data.model

import com.google.gson.annotations.SerializedName

data class ICData(
    @SerializedName("doc_type") val docType: String,
    @SerializedName("full_name") val fullName: String? = null,
    @SerializedName("full_name_kana") val fullNameKana: String? = null,
    val birthday: String? = null,
    val address: String? = null,
    @SerializedName("registration_number") val registrationNumber: String? = null,
    @SerializedName("effective_date") val effectiveDate: String? = null,
    val histories: List<String>? = null,
    @SerializedName("signed_data") val signedData: List<String>? = null,
    @SerializedName("check_code") val checkCode: String? = null,
    @SerializedName("public_key") val publicKey: String? = null,
    val signature: String? = null,
    val certificate: String? = null,
    @SerializedName("raw_data_ref") val rawDataRef: String? = null,
    val others: String? = null,
)

/*
 * Upload body holding images and IC data under a docs_type key; actions and special_chars default
 * to null when not passed.
 */
package jp.co.valvilio.mobile.selletia.data.model

import com.google.gson.annotations.SerializedName

data class UploadICDocsRequest(
    @SerializedName("docs_type")
    val docsType: String,
    val images: List<ImageData>,
    val ic: ICData,
    val actions: List<String>? = null,
    val special_chars: Map<String, String>? = null
)

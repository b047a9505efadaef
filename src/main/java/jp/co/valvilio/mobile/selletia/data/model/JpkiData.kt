/*
 * Gson model of three required strings, sent under snake_case JSON keys.
 */
package jp.co.valvilio.mobile.selletia.data.model

import com.google.gson.annotations.SerializedName

data class JpkiData(
    @SerializedName("easy_id") val easyId: String,
    @SerializedName("exchange_token") val exchangeToken: String,
    @SerializedName("client_id") val clientId: String
)

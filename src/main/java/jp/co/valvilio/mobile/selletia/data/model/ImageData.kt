/*
 * Pairs an image's base64 text with its file extension.
 */
package jp.co.valvilio.mobile.selletia.data.model

data class ImageData(
    val base64: String,
    val extension: String
)

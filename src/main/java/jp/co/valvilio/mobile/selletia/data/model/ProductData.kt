/*
 * Holds a product's year, price, CPU model and disk size as plain values.
 */
package jp.co.valvilio.mobile.selletia.data.model

data class ProductData(
    val year: Int,
    val price: Double,
    val CPU_model: String,
    val Hard_disk_size: String
)

/*
 * Plain data holder pairing an id and a name with a ProductData payload.
 */
package jp.co.valvilio.mobile.selletia.data.model

data class ResponseModel(val id : String, val name : String, val data: ProductData)

/*
 * Holds one push registration's credentials and tokens as an immutable Serializable value;
 * userIdentifier and options may be null.
 */
package com.valvilio.tech.mobile.push.model

import java.io.Serializable

data class RegistrationModel(
    val accessToken: String,
    val pnpClientIdentifier: String,
    val pnpClientSecret: String,
    val userIdentifier: String?,
    val deviceToken: String,
    val options: Map<String, Any>?
) : Serializable {
    companion object
}

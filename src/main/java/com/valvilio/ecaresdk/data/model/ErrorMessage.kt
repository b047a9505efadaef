/*
 * Wraps one mutable error text, and as a data class it compares by that text.
 */
package com.valvilio.ecaresdk.data.model

data class ErrorMessage(
    var errorMessage: String
)

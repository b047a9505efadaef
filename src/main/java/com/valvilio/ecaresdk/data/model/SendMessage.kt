/*
 * Holds six required strings: display text, nvaaId, nvaaType and three selection fields.
 */
package com.valvilio.ecaresdk.data.model

data class SendMessage(
    val displayText: String,

    val nvaaId: String,

    val nvaaType: String,

    val selected: String,

    val selectedText: String,

    val selectedValue: String
)

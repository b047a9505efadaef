/*
 * Describes a named move from a state to a To value, together with its trigger.
 */
package com.valvilio.ecaresdk.data.model

data class Transition(
    val from: String,

    val name: String,

    val to: To,

    val trigger: String
)

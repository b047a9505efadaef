/*
 * Groups four styling strings for border, color, text color and text style.
 */
package com.valvilio.ecaresdk.data.model

data class Context(
    val border: String,

    val color: String,

    val textColor: String,

    val textStyle: String
)

/*
 * Describes one button, with its label, color, style, visibility and an optional nested Action.
 */
package com.valvilio.tech.mobile.push.model.richcomponent

import com.google.gson.annotations.SerializedName

class Button {
    @SerializedName("action")
    @JvmField
    var action: Action? = null

    @SerializedName("color")
    @JvmField
    var color: String? = null

    @SerializedName("label")
    @JvmField
    var label: String? = null

    /**
     * A primitive Boolean, so a missing visible key leaves it false rather than null.
     */
    @SerializedName("visible")
    @JvmField
    var isVisible: Boolean = false

    @SerializedName("style")
    @JvmField
    var style: String? = null
}

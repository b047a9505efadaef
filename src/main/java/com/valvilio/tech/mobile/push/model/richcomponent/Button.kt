package com.valvilio.tech.mobile.push.model.richcomponent

import com.google.gson.annotations.SerializedName as c_2

/**
 * isVisible defaults to false, so a button without a visible key stays hidden.
 */
class Button {
    @c_2("action")
    @JvmField
    var action: Action? = null

    @c_2("color")
    @JvmField
    var color: String? = null

    @c_2("label")
    @JvmField
    var label: String? = null

    @c_2("visible")
    @JvmField
    var isVisible: Boolean = false

    @c_2("style")
    @JvmField
    var style: String? = null
}

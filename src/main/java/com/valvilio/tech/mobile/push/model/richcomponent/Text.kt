/*
 * Styles one text slot: its content, font style and size, and a color and background that each
 * have a dark-mode variant.
 */
package com.valvilio.tech.mobile.push.model.richcomponent

import com.google.gson.annotations.SerializedName

class Text {
    @SerializedName("style")
    @JvmField
    var style: String? = null

    /**
     * Size and colors stay raw strings; nothing here parses them or checks their format.
     */
    @SerializedName("size")
    @JvmField
    var size: String? = null

    @SerializedName("color")
    @JvmField
    var color: String? = null

    @SerializedName("color_dark_mode")
    @JvmField
    var colorDarkMode: String? = null

    @SerializedName("background")
    @JvmField
    var background: String? = null

    @SerializedName("background_dark_mode")
    @JvmField
    var backgroundDarkMode: String? = null

    @SerializedName("content")
    @JvmField
    var content: String? = null
}

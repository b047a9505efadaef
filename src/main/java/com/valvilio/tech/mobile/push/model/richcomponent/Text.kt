package com.valvilio.tech.mobile.push.model.richcomponent

import com.google.gson.annotations.SerializedName as c_2

/**
 * size and color stay strings as sent; no parsing happens here, so callers must handle bad values.
 * Each dark mode field may be null.
 */
class Text {
    @c_2("style")
    @JvmField
    var style: String? = null

    @c_2("size")
    @JvmField
    var size: String? = null

    @c_2("color")
    @JvmField
    var color: String? = null

    @c_2("color_dark_mode")
    @JvmField
    var colorDarkMode: String? = null

    @c_2("background")
    @JvmField
    var background: String? = null

    @c_2("background_dark_mode")
    @JvmField
    var backgroundDarkMode: String? = null

    @c_2("content")
    @JvmField
    var content: String? = null
}

package com.valvilio.tech.mobile.push.model.richcomponent

import com.google.gson.annotations.SerializedName as c_2

/**
 * Each dark mode field pairs with a light one, such as source with source_dark_mode, and is null
 * when the key is absent. preload defaults to false when missing. Only type, source and action are
 * plain keys; the alternative text fields apply their own color and size.
 */
class Media {
    @c_2("type")
    @JvmField
    var type: String? = null

    @c_2("background")
    @JvmField
    var background: String? = null

    @c_2("background_dark_mode")
    @JvmField
    var backgroundDarkMode: String? = null

    @c_2("action")
    @JvmField
    var action: Action? = null

    @c_2("alternative_text")
    @JvmField
    var alternativeText: String? = null

    @c_2("alternative_text_color")
    @JvmField
    var alternativeTextColor: String? = null

    @c_2("alternative_text_color_dark_mode")
    @JvmField
    var alternativeTextColorDarkMode: String? = null

    @c_2("alternative_text_size")
    @JvmField
    var alternativeTextSize: String? = null

    @c_2("placeholder")
    @JvmField
    var placeholder: String? = null

    @c_2("source")
    @JvmField
    var source: String? = null

    @c_2("source_dark_mode")
    @JvmField
    var sourceDarkMode: String? = null

    @c_2("preload")
    @JvmField
    var preload: Boolean = false
}

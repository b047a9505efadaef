/*
 * Describes one media element with light and dark-mode variants of its source, background and
 * alternative text color, plus an optional Action and a preload flag.
 */
package com.valvilio.tech.mobile.push.model.richcomponent

import com.google.gson.annotations.SerializedName

class Media {
    @SerializedName("type")
    @JvmField
    var type: String? = null

    @SerializedName("background")
    @JvmField
    var background: String? = null

    /**
     * Each DarkMode field is a separate string beside its light twin; nothing here chooses between
     * the two.
     */
    @SerializedName("background_dark_mode")
    @JvmField
    var backgroundDarkMode: String? = null

    @SerializedName("action")
    @JvmField
    var action: Action? = null

    @SerializedName("alternative_text")
    @JvmField
    var alternativeText: String? = null

    @SerializedName("alternative_text_color")
    @JvmField
    var alternativeTextColor: String? = null

    @SerializedName("alternative_text_color_dark_mode")
    @JvmField
    var alternativeTextColorDarkMode: String? = null

    @SerializedName("alternative_text_size")
    @JvmField
    var alternativeTextSize: String? = null

    @SerializedName("placeholder")
    @JvmField
    var placeholder: String? = null

    @SerializedName("source")
    @JvmField
    var source: String? = null

    @SerializedName("source_dark_mode")
    @JvmField
    var sourceDarkMode: String? = null

    /**
     * A primitive Boolean, so an absent preload key leaves it false.
     */
    @SerializedName("preload")
    @JvmField
    var preload: Boolean = false
}

/*
 * Models the extended part of a template, reusing Media, Text and Button for two media, two text
 * and three button slots read from fixed keys.
 */
package com.valvilio.tech.mobile.push.model.richcomponent

import com.google.gson.annotations.SerializedName

class Extended {
    @SerializedName("id")
    @JvmField
    var id: String? = null

    @SerializedName("button_layout")
    @JvmField
    var buttonLayout: String? = null

    @SerializedName("media_01")
    @JvmField
    var media01: Media? = null

    @SerializedName("media_02")
    @JvmField
    var media02: Media? = null

    @SerializedName("text_01")
    @JvmField
    var text01: Text? = null

    @SerializedName("text_02")
    @JvmField
    var text02: Text? = null

    /**
     * The three buttons are separate fields, not a list, so each one maps to its own fixed key.
     */
    @SerializedName("button_01")
    @JvmField
    var button01: Button? = null

    @SerializedName("button_02")
    @JvmField
    var button02: Button? = null

    @SerializedName("button_03")
    @JvmField
    var button03: Button? = null
}
